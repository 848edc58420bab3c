/*
 * Contract for turning a key and optional parameters into display text; ConduitApplication binds
 * Localization to it.
 */
package com.zalnovio.app;

import java.util.HashMap;

public interface ILocalization
{
	String getTranslatedString(String key, String defaultValue, HashMap<String, String> params);
}
