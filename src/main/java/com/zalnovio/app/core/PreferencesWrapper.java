/*
 * Static access to one private preferences file. init must run before any get or set, and
 * ConduitApplication.onCreate calls it.
 */
package com.zalnovio.app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesWrapper
{
	private static SharedPreferences sPreferences;

	public static void init(Context context)
	{
		sPreferences = context.getSharedPreferences("conduit", Context.MODE_PRIVATE);
	}

	public static String getStringValue(String key)
	{
		return getStringValue(key, null);
	}

	public static String getStringValue(String key, String defaultValue)
	{
		return sPreferences.getString(key, defaultValue);
	}

	public static void setStringValue(String key, String value)
	{
		// commit writes synchronously and blocks until the file is saved; Services calls this from
		// its worker thread.
		sPreferences.edit().putString(key, value).commit();
	}
}
