package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppRunner
{
	@Test
	public void startShowsSplashThenTheFirstPage()
	{
		launch(null);
		final Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());

		waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return mActivity.findViewById(R.id.application).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Zalnovio Radio", headerTitle());
		System.out.println("DBG " + com.zalnovio.app.core.Injector.getInstance().inject(com.zalnovio.app.data.IAppData.class).getPages().size() + " " + navigation() + " " + ((android.view.ViewGroup) mActivity.findViewById(R.id.app_content)).getChildCount());
		assertEquals(4, navigation().getChildCount());
		assertEquals("Events", ((Button) navigation().getChildAt(1)).getText().toString());
		assertEquals(0xff1e3a8a, ((android.graphics.drawable.ColorDrawable) mActivity.findViewById(R.id.application)
				.getBackground()).getColor());
		assertEquals("file:///android_asset/www/index.html", webViewUrl());
		assertFalse(mActivity.getWebViewFrag().isVisible());

		waitUntil(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return !splash.isShowing();
			}
		});
		assertTrue(mActivity.getWebViewFrag().isVisible());
		assertEquals("http://127.0.0.1:8765/files/home.html", webViewUrl());
		assertEquals("Home", headerTitle());
		assertTrue(navigation().getChildAt(0).isSelected());
	}
}
