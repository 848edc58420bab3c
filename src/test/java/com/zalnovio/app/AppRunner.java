/*
 * Base for Robolectric tests of ConduitFragAct. BackEnd starts once per test class, and each
 * launch builds the activity from a launcher intent. The helpers read the header title, the
 * navigation bar and the web view. waitUntil steps the main looper until a condition holds;
 * launchShown uses it to wait for the first shown dialog to close. After each test the activity is
 * unregistered from AppEngine and destroyed, unless the test already destroyed it.
 */
package com.zalnovio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
	/**
	 * Set by launch; they stay null in a test that never launches, which finishActivity checks.
	 */
	protected ActivityController<ConduitFragAct> mController;
	protected ConduitFragAct mActivity;

	@BeforeClass
	public static void startBackEnd() throws Exception
	{
		BackEnd.start();
	}

	/** Launches with these extras (key, value pairs). */
	protected ConduitFragAct launch(String... extras)
	{
		Intent intent = intent();
		// Extras come as key, value pairs: ("tab", "2") puts tab=2. An odd count throws on the
		// last key.
		for (int i = 0; i < extras.length; i += 2)
		{
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return launch(intent);
	}

	protected static Intent intent()
	{
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), ConduitFragAct.class);
	}

	protected ConduitFragAct launch(Intent intent)
	{
		// setup runs create, start, postCreate, resume and visible, so the activity is in the
		// foreground when this returns.
		mController = Robolectric.buildActivity(ConduitFragAct.class, intent).setup();
		mActivity = mController.get();
		return mActivity;
	}

	/** Launches and waits until the splash is gone. */
	protected ConduitFragAct launchShown(String... extras)
	{
		launch(extras);
		waitUntilSplashGone();
		return mActivity;
	}

	protected void waitUntilSplashGone()
	{
		// The first dialog shown so far is taken to be the splash; get(0) throws if no dialog has
		// been shown.
		Dialog splash = ShadowDialog.getShownDialogs().get(0);
		waitUntil(() -> !splash.isShowing());
	}

	/** Runs the main looper in steps of 100 ms until the condition holds (10 s real time at most). */
	protected static void waitUntil(Callable<Boolean> condition)
	{
		// The limit counts real elapsed time, not looper time.
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		try
		{
			while (!condition.call())
			{
				if (System.nanoTime() > end)
				{
					// fail throws AssertionError, which is an Error, so it passes the catch below
					// unchanged.
					fail("timed out");
				}
				// idleFor moves the main looper's clock 100 ms ahead and runs the tasks that fall
				// due. The sleep gives other threads real time to make progress.
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				Thread.sleep(10);
			}
		}
		catch (Exception e)
		{
			// An exception from the condition, or from an interrupted sleep, becomes a test
			// failure.
			throw new AssertionError(e);
		}
	}

	protected ViewGroup navigation()
	{
		return (ViewGroup) mActivity.findViewById(R.id.bottom_tabs_container);
	}

	protected String headerTitle()
	{
		return ((TextView) mActivity.findViewById(R.id.header_title)).getText().toString();
	}

	protected WebView webView()
	{
		return (WebView) mActivity.findViewById(R.id.cordova_webview);
	}

	protected String webViewUrl()
	{
		// The last url the shadow recorded as loaded, not the page the view shows now.
		return shadowOf(webView()).getLastLoadedUrl();
	}

	@After
	public void finishActivity()
	{
		if (mActivity != null)
		{
			// This runs even when the activity is already destroyed, so the shared AppEngine never
			// keeps an activity from a finished test.
			AppEngine.getInstance().unregisterObserver(mActivity);
			// Skips the lifecycle calls when the test has already destroyed the activity itself.
			if (!mActivity.isDestroyed())
			{
				mController.pause().stop().destroy();
			}
		}
	}
}
