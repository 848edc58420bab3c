/*
 * Drives the app's launch through the AppRunner helpers: the splash dialog, loading the app data
 * from the BackEnd server, the first page, the load-failure dialog and translation lookups. Each
 * test sets up the start with intent extras (appId, url, launchedFromUrl) or with preferences
 * written before launch. It then polls with waitUntil until views or dialogs change. Files written
 * under stubs/server/data change what BackEnd answers, and finally blocks delete them so later
 * tests see the original data.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.data.IAppData;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppRunner
{
	/**
	 * Preference key for the cached app response of the default app id. Seeding it lets a test
	 * tell a cached label apart from the label BackEnd serves.
	 */
	private static final String DEFAULT_APP_CACHE = "cache:AMS_APP_GET:{\"appId\":\"f22524b9e6174434b5580970f0a2320b\"}";

	private View application()
	{
		return mActivity.findViewById(R.id.application);
	}

	private String appLabel()
	{
		// Reads the label from the IAppData instance the Injector hands out, so it shows which
		// response, cached or served, the app used.
		return Injector.getInstance().inject(IAppData.class).getApplicationLabel();
	}

	@Test
	public void startShowsSplashThenTheFirstPage()
	{
		launch();
		// Right after launch the splash is the latest dialog, and it must still be showing before
		// the app view turns visible.
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// The app view turns visible while the splash still covers it. The header, four navigation
		// buttons, background colour and the bundled index.html are already set, but the web view
		// fragment stays hidden.
		waitUntil(() -> application().getVisibility() == View.VISIBLE);
		assertEquals("Zalnovio Radio", headerTitle());
		assertEquals(4, navigation().getChildCount());
		assertEquals("Events", ((Button) navigation().getChildAt(1)).getText().toString());
		assertEquals(0xff1e3a8a, ((ColorDrawable) application().getBackground()).getColor());
		assertEquals("file:///android_asset/www/index.html", webViewUrl());
		assertFalse(mActivity.getWebViewFrag().isVisible());

		// Once the splash closes, the fragment shows, the first page's /files/ URL from BackEnd
		// replaces index.html, and the first navigation button is selected.
		waitUntil(() -> !splash.isShowing());
		assertTrue(mActivity.getWebViewFrag().isVisible());
		assertEquals("http://127.0.0.1:8765/files/home.html", webViewUrl());
		assertEquals("Home", headerTitle());
		assertTrue(navigation().getChildAt(0).isSelected());
	}

	@Test
	public void appIdExtraIsLoadedFromTheNetworkAndStored()
	{
		// A cached label is present, but an explicit appId extra makes the app take BackEnd's
		// label and store the id under the appId preference.
		PreferencesWrapper.setStringValue(DEFAULT_APP_CACHE, "{\"label\":\"Cached\"}");
		launchShown("appId", "f22524b9e6174434b5580970f0a2320b");
		assertEquals("Zalnovio Radio", appLabel());
		assertEquals("f22524b9e6174434b5580970f0a2320b", PreferencesWrapper.getStringValue("appId"));
	}

	@Test
	public void withoutAppIdTheDefaultIdIsLoadedCacheFirst()
	{
		// With no extra, the default id's cached label wins over the served one.
		PreferencesWrapper.setStringValue(DEFAULT_APP_CACHE, "{\"label\":\"Cached\"}");
		launchShown();
		assertEquals("Cached", appLabel());
	}

	@Test
	public void urlExtraIsTheStartPage()
	{
		launch("url", "file:///android_asset/www/other.html");
		waitUntil(() -> application().getVisibility() == View.VISIBLE);
		assertEquals("file:///android_asset/www/other.html", webViewUrl());
	}

	@Test
	public void launchedFromUrlShowsTheProviderStripThenTheApp()
	{
		// launchedFromUrl shows a provider strip on the splash, with the app name filled into the
		// text and an icon. The app view stays invisible until the splash closes.
		launch(intent().putExtra("launchedFromUrl", true));
		Dialog splash = ShadowDialog.getLatestDialog();
		View strip = splash.findViewById(R.id.splash_provider_strip);
		waitUntil(() -> strip.getVisibility() == View.VISIBLE);
		assertEquals("Zalnovio Radio is brought to you by",
				((TextView) splash.findViewById(R.id.splash_text)).getText().toString());
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_icon)).getDrawable());
		assertEquals(View.INVISIBLE, application().getVisibility());
		waitUntil(() -> !splash.isShowing() && application().getVisibility() == View.VISIBLE);
	}

	@Test
	public void launchedFromUrlWithoutBrandOpensAtOnce()
	{
		// For homeapp the test expects the strip to stay GONE, with the app view becoming visible.
		launch(intent().putExtra("launchedFromUrl", true).putExtra("appId", "homeapp"));
		waitUntil(() -> application().getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.splash_provider_strip).getVisibility());
	}

	@Test
	public void loadFailureOffersRetryAndClose() throws Exception
	{
		// The first load of "late" is expected to fail, since BackEnd answers 404 when
		// data/AMS_APP_GET/late.json is absent. The app then shows the Error dialog with Retry and
		// Close.
		launch("appId", "late");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertEquals("The app could not be loaded.", shadowOf(dialog).getMessage().toString());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		File late = new File("stubs/server/data/AMS_APP_GET/late.json");
		try
		{
			// The file is written before Retry is pressed, so the next request for "late" succeeds
			// and its label becomes the header title.
			Files.write(late.toPath(), "{\"label\":\"Late\"}".getBytes("UTF-8"));
			assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> application().getVisibility() == View.VISIBLE);
			assertEquals("Late", headerTitle());
		}
		finally
		{
			// Removing the file again keeps "late" failing for other tests that rely on it.
			late.delete();
		}
	}

	@Test
	public void closeOnTheFailureDialogClosesTheApp()
	{
		launch("appId", "unknown");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> mActivity.isFinishing());
	}

	@Test
	public void cancellingTheSplashClosesTheApp()
	{
		launch();
		// Cancelling the splash dialog must finish the activity.
		ShadowDialog.getLatestDialog().cancel();
		waitUntil(() -> mActivity.isFinishing());
	}

	@Test
	public void translationsFallBackAndFillParameters()
	{
		ILocalization localization = Injector.getInstance().inject(ILocalization.class);
		// A known key gives its translation over the fallback. An unknown key gives the fallback,
		// or the key itself when the fallback is null. The params map fills named placeholders
		// such as appName.
		assertEquals("Retry", localization.getTranslatedString("{$ButtonRetry}", "Again", null));
		assertEquals("Again", localization.getTranslatedString("{$NoSuchText}", "Again", null));
		assertEquals("{$NoSuchText}", localization.getTranslatedString("{$NoSuchText}", null, null));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appName", "Guide");
		assertEquals("Guide is brought to you by", localization.getTranslatedString("{$SplashScreenText}", null, params));
	}
}
