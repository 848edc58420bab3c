/*
 * Exercises the main activity's secondary features. These are the settings screen, URL handling in
 * the web view client, header actions and map intents. They also include the input box, the custom
 * page background, keyboard detection by content height, and routing of activity results to
 * Cordova plugins and the Facebook session. Outgoing intents are checked as ACTION_VIEW and read
 * through nextViewed.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenTest extends AppRunner
{
	private String nextViewed()
	{
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void settingsShowsTheAppLabelAndId()
	{
		launchShown();
		shadowOf(mActivity).clickMenuItem(R.id.menu_settings);
		Intent settings = shadowOf(mActivity).getNextStartedActivity();
		// The settings intent from the menu is fed to a separately built SettingsScreen, whose
		// first content child shows the label and id on two lines.
		Activity screen = Robolectric.buildActivity(SettingsScreen.class, settings).setup().get();
		TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Zalnovio Radio\nf22524b9e6174434b5580970f0a2320b", shown.getText().toString());
	}

	@Test
	public void webViewSendsActionUrisOutAndIgnoresADoublePress()
	{
		launchShown();
		WebViewClient client = shadowOf(webView()).getWebViewClient();
		// Each of these schemes goes to the system as a view intent and never loads in the web
		// view; geo URIs go out the same way.
		for (String uri : new String[] { "tel:123", "mailto:a@b.c", "sms:123", "market://details?id=x" })
		{
			assertTrue(client.shouldOverrideUrlLoading(webView(), uri));
			assertEquals(uri, nextViewed());
		}
		assertTrue(client.shouldOverrideUrlLoading(webView(), "geo:1.5,2.5"));
		assertEquals("geo:1.5,2.5", nextViewed());
		// The first load of a server page is let through, but an immediate second request for the
		// same URL is swallowed as a double press.
		assertFalse(client.shouldOverrideUrlLoading(webView(), "http://127.0.0.1:8765/files/a.html"));
		assertTrue(client.shouldOverrideUrlLoading(webView(), "http://127.0.0.1:8765/files/a.html"));
	}

	@Test
	public void refreshPageGetsARefreshActionThatReloads()
	{
		launchShown();
		ViewGroup actions = (ViewGroup) mActivity.findViewById(R.id.header_actions);
		assertEquals(0, actions.getChildCount());
		// Only the page on the second button has a Refresh action, which calls reload; going back
		// to the first page empties the header actions.
		navigation().getChildAt(1).performClick();
		Button refresh = (Button) actions.getChildAt(0);
		assertEquals("Refresh", refresh.getText().toString());
		refresh.performClick();
		assertEquals(1, shadowOf(webView()).getReloadInvocations());
		navigation().getChildAt(0).performClick();
		assertEquals(0, actions.getChildCount());
	}

	@Test
	public void showMapOpensTheFirstMarker()
	{
		launchShown();
		// Spaces in the label are percent-encoded into q. With arrays only the first marker is
		// used, its coordinates written as doubles (1.0,2.0).
		mActivity.showMap(1.5, 2.5, "Town hall", null);
		assertEquals("geo:1.5,2.5?q=Town%20hall", nextViewed());
		mActivity.showMap(new double[] { 1, 3 }, new double[] { 2, 4 }, null, new String[] { "Main st" });
		assertEquals("geo:1.0,2.0?q=Main%20st", nextViewed());
	}

	@Test
	public void inputBoxSendsItsTextAndHides()
	{
		launchShown();
		List<String> sent = new ArrayList<String>();
		// The callback gets the box's text, here its initial Hi, when Send is pressed. The box's
		// views appear and disappear only after pending fragment transactions run.
		mActivity.showInputBox("Say", "Hi", "Send", sent::add);
		mActivity.getSupportFragmentManager().executePendingTransactions();
		EditText text = (EditText) mActivity.findViewById(R.id.input_box_text);
		assertEquals("Say", text.getHint().toString());
		Button send = (Button) mActivity.findViewById(R.id.input_box_send);
		assertEquals("Send", send.getText().toString());
		send.performClick();
		assertEquals("[Hi]", sent.toString());
		mActivity.hideInputBox();
		mActivity.getSupportFragmentManager().executePendingTransactions();
		assertNull(mActivity.findViewById(R.id.input_box_text));
	}

	@Test
	public void customBackgroundShowsTheImageUntilBlankOrNavigationPage()
	{
		launchShown();
		ImageView background = (ImageView) mActivity.findViewById(R.id.custom_page_background);
		// A URL shows the image view at once and fills the drawable later. A blank string hides
		// it, and so does showing the navigation page.
		mActivity.displayCustomBackground("http://127.0.0.1:8765/files/background.png");
		assertEquals(View.VISIBLE, background.getVisibility());
		waitUntil(() -> background.getDrawable() != null);
		mActivity.displayCustomBackground(" ");
		assertEquals(View.GONE, background.getVisibility());
		mActivity.displayCustomBackground("http://127.0.0.1:8765/files/background.png");
		mActivity.onNavigationPageDisplay();
		assertEquals(View.GONE, background.getVisibility());
	}

	private void layoutContent(View content, int height)
	{
		// Laying out at the given height and firing the global layout listeners is what the
		// keyboard check reacts to.
		content.layout(0, 0, 480, height);
		content.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	@Test
	public void keyboardHidesTheBottomBarPastAQuarterDrop()
	{
		launchShown();
		View content = mActivity.findViewById(R.id.application);
		layoutContent(content, 2000);
		// From 2000, a drop to 1500 (exactly a quarter) keeps the navigation, and 1499 (just past
		// a quarter) hides it. Back at 2000 it shows again.
		layoutContent(content, 1500);
		assertEquals(View.VISIBLE, navigation().getVisibility());
		layoutContent(content, 1499);
		assertEquals(View.GONE, navigation().getVisibility());
		layoutContent(content, 2000);
		assertEquals(View.VISIBLE, navigation().getVisibility());
	}

	@Test
	public void cordovaHostHandsResultsToThePluginAndFacebook()
	{
		launchShown();
		List<Integer> pluginResults = new ArrayList<Integer>();
		List<Integer> sessionResults = new ArrayList<Integer>();
		CordovaPlugin plugin = new CordovaPlugin()
		{
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent)
			{
				pluginResults.add(requestCode);
			}
		};
		Session.setActiveSession(new Session(mActivity)
		{
			@Override
			public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
			{
				sessionResults.add(requestCode);
				return false;
			}
		});
		// Results for 7 and 64206 reach the plugin, and only 64206 also reaches the Facebook
		// session; QR_ACTIVITY_CODE reaches neither.
		for (int requestCode : new int[] { 7, ConduitFragAct.QR_ACTIVITY_CODE, 64206 })
		{
			Intent request = new Intent("pick" + requestCode);
			mActivity.startActivityForResult(plugin, request, requestCode);
			shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, null);
		}
		assertEquals("[7, 64206]", pluginResults.toString());
		assertEquals("[64206]", sessionResults.toString());
		// The Cordova host and the web view fragment must share one thread pool.
		assertSame(mActivity.getWebViewFrag().getThreadPool(), mActivity.getThreadPool());
	}
}
