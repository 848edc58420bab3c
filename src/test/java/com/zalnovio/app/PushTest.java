/*
 * Covers push notifications from three entry points. The first is actions passed as a
 * notificationActions extra on launch. The second is a push receive broadcast while the activity
 * is in front or paused. The third is a notificationActions broadcast before the app data has
 * loaded. A JumpToPage action opens a page and tab, and an OpenAdmin action starts a view intent
 * on the admin path. Results are read from the header, the web view URL, started intents, the
 * notification manager, the notificationDialog fragment and BackEnd's analytics bodies.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;

import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.gcm.Notification;
import com.zalnovio.app.gcm.NotificationDialogFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackEnd;

public class PushTest extends AppRunner
{
	/**
	 * Actions JSON as carried in a push's actions extra: a jump to page p2, tab 1, the same target
	 * the JumpToPage tests use.
	 */
	private static final String JUMP = "[{\"type\":\"NAVIGATE_TO_PAGE\",\"page\":\"p2\",\"tab\":\"1\"}]";

	private Intent launchWith(Notification.Action action)
	{
		ArrayList<Notification.Action> actions = new ArrayList<Notification.Action>();
		actions.add(action);
		return intent().putParcelableArrayListExtra("notificationActions", actions);
	}

	private void push()
	{
		// Sends a push as a receive broadcast with messageId m7, a title, a message and the JUMP
		// actions.
		mActivity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messageId", "m7")
				.putExtra("title", "Sale").putExtra("message", "Today only").putExtra("actions", JUMP));
	}

	private AlertDialog shownDialog()
	{
		// The dialog fragment appears by tag only after the broadcast is handled, so the helper
		// waits for it before taking its AlertDialog.
		waitUntil(() -> mActivity.getSupportFragmentManager().findFragmentByTag("notificationDialog") != null);
		return (AlertDialog) ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(
				"notificationDialog")).getDialog();
	}

	private JSONObject lastReport() throws Exception
	{
		return new JSONObject(BackEnd.analytics().get(BackEnd.analytics().size() - 1));
	}

	@Test
	public void launchJumpActionOpensThatPageAndTabAndReportsThePush() throws Exception
	{
		// On a launch from a notification, the stored messageId preference supplies pushMessageId
		// in the page report, with referrer type 1.
		PreferencesWrapper.setStringValue("messageId", "m5");
		launch(launchWith(new Notification.Action.JumpToPage("p2", "1")));
		waitUntilSplashGone();
		// Tab 1 of p2 leads to calendar.html, not the events.html that p2 shows on a plain press.
		assertEquals("http://127.0.0.1:8765/files/calendar.html", webViewUrl());
		assertEquals("Events", headerTitle());
		waitUntil(() -> lastReport().optString("pageId").equals("p2"));
		assertEquals("m5", lastReport().getString("pushMessageId"));
		assertEquals(1, lastReport().getInt("pushMessageReferrerType"));
	}

	@Test
	public void launchOpenAdminActionOpensTheAdminSite()
	{
		launch(launchWith(new Notification.Action.OpenAdmin("/x")));
		waitUntil(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The action's relative path is appended to the server's /admin/ base.
		assertEquals("http://127.0.0.1:8765/admin/x", view.getDataString());
	}

	@Test
	public void pushInFrontShowsTheDialogAndViewRunsItsActions() throws Exception
	{
		launchShown();
		push();
		AlertDialog dialog = shownDialog();
		assertEquals("Sale", shadowOf(dialog).getTitle().toString());
		assertEquals("Today only", shadowOf(dialog).getMessage().toString());
		// Showing the dialog sends a report carrying the push's messageId m7.
		waitUntil(() -> "m7".equals(lastReport().optString("pushMessageId")));
		assertEquals("View", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Events".equals(headerTitle()));
		assertEquals("http://127.0.0.1:8765/files/calendar.html", webViewUrl());
	}

	@Test
	public void viewBeforeTheAppLoadsOpensThePageOnceLoaded() throws Exception
	{
		launch("appId", "late");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		ArrayList<Notification.Action> actions = new ArrayList<Notification.Action>();
		actions.add(new Notification.Action.JumpToPage("p2", "1"));
		// The actions arrive while the failure dialog is up and must be kept until a load
		// succeeds.
		mActivity.sendBroadcast(new Intent("notificationActions").putParcelableArrayListExtra("notificationActions", actions));
		shadowOf(Looper.getMainLooper()).idle();
		File late = new File("stubs/server/data/AMS_APP_GET/late.json");
		try
		{
			// Copying the default id's data to late.json lets Retry load a full app, which then
			// runs the kept jump.
			Files.copy(new File(late.getParent(), "f22524b9e6174434b5580970f0a2320b.json").toPath(), late.toPath());
			retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> "Events".equals(headerTitle()));
			assertEquals("http://127.0.0.1:8765/files/calendar.html", webViewUrl());
		}
		finally
		{
			late.delete();
		}
	}

	@Test
	public void pushWhileAwayIsNotifiedAndShownOnceOnResume()
	{
		launchShown();
		mController.pause();
		push();
		// While paused, the app posts a system notification and stores the push under
		// notification_inapp. The notification's intent reopens ConduitFragAct with the one
		// action.
		waitUntil(() -> PreferencesWrapper.getStringValue("notification_inapp") != null);
		NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification posted = shadowOf(manager).getNotification(0);
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(ConduitFragAct.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getParcelableArrayListExtra("notificationActions").size());

		// On resume the stored push appears as the dialog and the system notification is removed.
		mController.resume();
		AlertDialog dialog = shownDialog();
		assertNull(shadowOf(manager).getNotification(0));
		// The negative button must clear the stored push, so a second pause and resume shows no
		// dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> mActivity.getSupportFragmentManager().findFragmentByTag("notificationDialog") == null);
		mController.pause().resume();
		assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("notificationDialog"));
	}

	@Test
	public void pushDataRules()
	{
		// The unknown SHAKE type is dropped, leaving only OPEN_ADMIN. The title and path survive a
		// Parcel round trip.
		Notification notification = Notification.parse("{\"title\":\"T\",\"actions\":"
				+ "\"[{\\\"type\\\":\\\"SHAKE\\\"},{\\\"type\\\":\\\"OPEN_ADMIN\\\",\\\"path\\\":\\\"/a\\\"}]\"}");
		assertEquals(1, notification.getActions().size());
		Parcel parcel = Parcel.obtain();
		notification.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Notification read = Notification.CREATOR.createFromParcel(parcel);
		assertEquals("T", read.getTitle());
		assertEquals("/a", ((Notification.Action.OpenAdmin) read.getActions().get(0)).getRelativePath());
		// Broken actions JSON makes newInstance return null, while a push without actions still
		// gets a dialog.
		assertNull(NotificationDialogFragment.newInstance("{\"actions\":\"[oops\"}"));
		assertNotNull(NotificationDialogFragment.newInstance("{\"title\":\"T\"}"));
	}
}
