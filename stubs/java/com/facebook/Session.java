/* Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt): keeps the active session only. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Session
{
	private static Session sActiveSession;

	public Session(Context context)
	{
	}

	public static Session getActiveSession()
	{
		return sActiveSession;
	}

	public static void setActiveSession(Session session)
	{
		sActiveSession = session;
	}

	/**
	 * Always false and ignores the result, unlike the SDK's Session.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}
}
