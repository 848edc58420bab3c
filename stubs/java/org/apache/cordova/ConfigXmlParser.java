/* Stand-in for Apache Cordova 3.x (not served by the registry): only the members this app calls. */
package org.apache.cordova;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ConfigXmlParser
{
	/**
	 * Reads nothing, unlike Cordova's parser, which parses res/xml/config.xml.
	 */
	public void parse(Activity action)
	{
	}

	public List<PluginEntry> getPluginEntries()
	{
		return new ArrayList<PluginEntry>();
	}

	public Whitelist getInternalWhitelist()
	{
		return new Whitelist();
	}

	public Whitelist getExternalWhitelist()
	{
		return new Whitelist();
	}

	public CordovaPreferences getPreferences()
	{
		return new CordovaPreferences();
	}
}
