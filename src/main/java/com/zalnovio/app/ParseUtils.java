package com.zalnovio.app;

import org.json.JSONObject;

public class ParseUtils
{
	/**
	 * The string value of the key, or "" when it is absent or null.
	 */
	public static String getStringValueNotNull(JSONObject json, String key)
	{
		// isNull is true for a missing key as well as for an explicit JSON null.
		return json == null || json.isNull(key) ? "" : json.optString(key);
	}
}
