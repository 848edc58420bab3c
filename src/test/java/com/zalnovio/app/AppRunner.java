package com.zalnovio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnovio.app.data.initialization.AppEngine;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackEnd;

/**
 * Launches ConduitFragAct as the launcher does, against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner
{
	protected ActivityController<ConduitFragAct> mController;
	protected ConduitFragAct mActivity;

	@BeforeClass
	public static void startBackEnd() throws Exception
	{
		BackEnd.start();
	}

	protected ConduitFragAct launch(Intent extras)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), ConduitFragAct.class);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		mController = Robolectric.buildActivity(ConduitFragAct.class, intent).setup();
		mActivity = mController.get();
		return mActivity;
	}

	/** Launches and waits until the splash is gone. */
	protected ConduitFragAct launchShown(Intent extras)
	{
		launch(extras);
		final Dialog splash = ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !splash.isShowing();
			}
		});
		return mActivity;
	}

	/** Runs the main looper, in steps of 100 ms, until the condition holds (10 s real time at most). */
	protected static void waitUntil(Callable<Boolean> condition)
	{
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		try
		{
			while (!condition.call())
			{
				if (System.nanoTime() > end)
				{
					fail("timed out");
				}
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				Thread.sleep(10);
			}
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	protected static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	protected ViewGroup navigation()
	{
		return (ViewGroup) mActivity.findViewById(R.id.bottom_tabs_container);
	}

	protected String headerTitle()
	{
		return ((TextView) mActivity.findViewById(R.id.header_title)).getText().toString();
	}

	protected String webViewUrl()
	{
		return shadowOf(webView()).getLastLoadedUrl();
	}

	protected WebView webView()
	{
		return (WebView) mActivity.findViewById(R.id.cordova_webview);
	}

	@After
	public void finishActivity()
	{
		if (mActivity != null)
		{
			AppEngine.getInstance().unregisterObserver(mActivity);
			if (!mActivity.isDestroyed())
			{
				mController.pause().stop().destroy();
			}
		}
	}
}
