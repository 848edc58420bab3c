/*
 * Handles each received push. Both paths first copy the known keys from the extras into JSON,
 * store the message id under two preference keys and parse the JSON into a Notification. If an
 * activity is registered through setMainActivity, the push goes out as a "gotNotification"
 * broadcast. If not, the JSON is stored as "notification_inapp" and a system notification is
 * posted that opens ConduitFragAct with the actions. The second key stays set until
 * sendPushIndicationToAnalyticsIfHaveAny reports and clears it.
 */
package com.zalnovio.app.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;

import org.json.JSONObject;

/**
 * Shows each push: in the app when it is in front, else as a system notification whose push is
 * kept to be shown in the app on its next resume.
 */
public class NotificationHandler
{
	/**
	 * One shared instance, so the activity set through setMainActivity is what handleMessage
	 * checks for every push.
	 */
	private static final NotificationHandler sInstance = new NotificationHandler();
	private static final String[] PUSH_KEYS = { "messageId", "title", "message", "actions" };
	private static final String KEY_PENDING_INDICATION = "pushIndication";
	/**
	 * Only a null value here leads to the system notification path.
	 */
	private Activity mMainActivity;

	public static NotificationHandler getInstance()
	{
		return sInstance;
	}

	public void setMainActivity(Activity activity)
	{
		mMainActivity = activity;
	}

	public void handleMessage(Context context, Bundle extras)
	{
		JSONObject push = new JSONObject();
		for (String key : PUSH_KEYS)
		{
			try
			{
				// putOpt skips null values, so a key missing from the extras is left out of the
				// JSON. A failure on one key is ignored and the loop goes on.
				push.putOpt(key, extras.getString(key));
			}
			catch (Exception e)
			{
			}
		}
		String messageId = extras.getString("messageId");
		// "messageId" keeps the last id, while the pending indication key is cleared once it has
		// been reported.
		PreferencesWrapper.setStringValue("messageId", messageId);
		PreferencesWrapper.setStringValue(KEY_PENDING_INDICATION, messageId);
		Notification notification = Notification.parse(push.toString());
		if (mMainActivity != null)
		{
			// notification is null when parsing failed and is sent as is;
			// NotificationDialogFragment.newInstance gives null for it.
			context.sendBroadcast(new Intent("gotNotification").putExtra("inAppData", notification));
			return;
		}
		// Kept so the app can show the push in-app on its next resume; NotificationDialogFragment
		// clears it on dismiss.
		PreferencesWrapper.setStringValue("notification_inapp", push.toString());
		Intent open = new Intent(context, ConduitFragAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (notification != null)
		{
			open.putParcelableArrayListExtra("notificationActions", notification.getActions());
		}
		// The title and text come straight from the extras, not from the parsed push. Request code
		// 0 with FLAG_UPDATE_CURRENT and notify id 0 mean each new push replaces the previous
		// notification and its actions.
		android.app.Notification systemNotification = new android.app.Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(extras.getString("title"))
				.setContentText(extras.getString("message")).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, systemNotification);
	}

	/**
	 * Reports the last push's message id to analytics, once.
	 */
	public void sendPushIndicationToAnalyticsIfHaveAny()
	{
		// The key is cleared before the record is sent, so a repeated call reports the same id at
		// most once.
		String messageId = PreferencesWrapper.getStringValue(KEY_PENDING_INDICATION);
		if (messageId != null)
		{
			PreferencesWrapper.setStringValue(KEY_PENDING_INDICATION, null);
			Injector.getInstance().inject(IAnalytics.class).addGlobalAnalyticsRecord(
					new AnalyticsBuilderObject.Builder().category(1).action(0).pushMessageId(messageId).build());
		}
	}

	/**
	 * handleMessage posts with no tag and id 0, so cancel(null, 0) removes that notification.
	 */
	public void removeNotificationFromNotificationCenter(Context context, String tag, int id)
	{
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, id);
	}
}
