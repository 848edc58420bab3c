/*
 * Passes the extras of every broadcast it receives, with the receiving context, to the shared
 * NotificationHandler.
 */
package com.zalnovio.app.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationHandler.getInstance().handleMessage(context, intent.getExtras());
	}
}
