/*
 * Sets a new Facebook session as active only when none is, so repeat init calls keep the first.
 */
package com.zalnovio.app.pages.facebook;

import android.content.Context;

import com.facebook.Session;

public class FacebookManager
{
	public static void init(Context context)
	{
		if (Session.getActiveSession() == null)
		{
			Session.setActiveSession(new Session(context));
		}
	}
}
