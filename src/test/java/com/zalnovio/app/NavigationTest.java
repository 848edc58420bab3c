/*
 * Checks how navigation presses, back presses and configuration changes move the main activity
 * between pages. Each test starts from a launched app. It reads the result from the header title,
 * the selected navigation button and the web view URL, and reads reports from BackEnd's recorded
 * ANALYTICS_REPORT bodies.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import backend.BackEnd;

public class NavigationTest extends AppRunner
{
	@Test
	public void pressOpensThePageAndReportsIt() throws Exception
	{
		launchShown();
		// Counting the bodies first lets the wait below spot the report this press adds, since
		// reports sent during launch stay in the list.
		int reports = BackEnd.analytics().size();
		navigation().getChildAt(1).performClick();
		assertEquals("http://127.0.0.1:8765/files/events.html", webViewUrl());
		assertTrue(navigation().getChildAt(1).isSelected());
		assertFalse(navigation().getChildAt(0).isSelected());
		assertEquals("Events", headerTitle());
		waitUntil(() -> BackEnd.analytics().size() > reports);
		List<String> sent = BackEnd.analytics();
		// The newest body is the report for this press: page id, label, type, category 0 and
		// action 1. It has no push fields because no notification led here.
		JSONObject record = new JSONObject(sent.get(sent.size() - 1));
		assertEquals("p2", record.getString("pageId"));
		assertEquals("Events", record.getString("pageLabel"));
		assertEquals("web", record.getString("pageType"));
		assertEquals(0, record.getInt("category"));
		assertEquals(1, record.getInt("action"));
		assertFalse(record.has("pushMessageId") || record.has("pushMessageReferrerType"));

		// Pressing the page that is already open returns false.
		assertFalse(mActivity.onPageClicked(1));
	}

	@Test
	public void pressWhilePausedOpensOnResume()
	{
		launchShown();
		mController.pause();
		// While paused, the press returns false and changes nothing yet; resume then opens the
		// pending page.
		assertFalse(mActivity.onPageClicked(1));
		assertEquals("Home", headerTitle());
		mController.resume();
		assertEquals("Events", headerTitle());
	}

	@Test
	public void homePageListsThePagesAndBackReturnsToIt()
	{
		// homeapp shows a home page listing its pages. Opening one hides the navigation, and a
		// back press with no web view history returns to the list instead of finishing.
		launchShown("appId", "homeapp");
		assertEquals(View.VISIBLE, navigation().getVisibility());
		assertEquals(2, navigation().getChildCount());
		assertEquals("Zalnovio Guide", headerTitle());
		navigation().getChildAt(1).performClick();
		assertEquals("http://127.0.0.1:8765/files/parks.html", webViewUrl());
		assertEquals(View.GONE, navigation().getVisibility());
		assertEquals("Parks", headerTitle());

		shadowOf(webView()).setCanGoBack(false);
		mActivity.onBackPressed();
		assertFalse(mActivity.isFinishing());
		assertEquals(View.VISIBLE, navigation().getVisibility());
		assertEquals("Zalnovio Guide", headerTitle());
	}

	@Test
	public void backGoesThroughTheWebViewHistoryThenFinishes()
	{
		launchShown();
		// The first back press is spent on WebView.goBack. Only when the view can no longer go
		// back does the activity finish.
		shadowOf(webView()).setCanGoBack(true);
		mActivity.onBackPressed();
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
		assertFalse(mActivity.isFinishing());
		shadowOf(webView()).setCanGoBack(false);
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backButtonPopsTheBackStackBeforeFinishing()
	{
		launchShown();
		// An extra back-stack entry makes backButtonClicked pop it instead of finishing.
		// executePendingTransactions makes the pop take effect before the count is checked.
		mActivity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "extra").addToBackStack(null)
				.commit();
		mActivity.getSupportFragmentManager().executePendingTransactions();
		mActivity.backButtonClicked();
		mActivity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(0, mActivity.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(mActivity.isFinishing());
		mActivity.backButtonClicked();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void configurationChangeRebuildsTheNavigationKeepingTheSelection()
	{
		launchShown();
		navigation().getChildAt(2).performClick();
		ViewGroup before = navigation();
		// The change replaces the navigation view group with a new one, which must still mark the
		// third button selected and stay visible.
		mActivity.onConfigurationChanged(new Configuration(mActivity.getResources().getConfiguration()));
		assertNotSame(before, navigation());
		assertTrue(navigation().getChildAt(2).isSelected());
		assertEquals(View.VISIBLE, navigation().getVisibility());
	}
}
