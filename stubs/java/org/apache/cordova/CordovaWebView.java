/* Stand-in for Apache Cordova 3.x (not served by the registry): only the members this app calls. */
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;

public class CordovaWebView extends WebView
{
	public CordovaWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Sets only the two clients; Cordova also sets up plugins, whitelists and preferences.
	 */
	public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient,
			List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
			CordovaPreferences preferences)
	{
		setWebViewClient(webViewClient);
		setWebChromeClient(webChromeClient);
	}

	public void bindButton(boolean override)
	{
	}

	public void handlePause(boolean keepRunning)
	{
		onPause();
	}

	public void handleResume(boolean keepRunning, boolean activityResultKeepRunning)
	{
		onResume();
	}

	public void handleDestroy()
	{
		destroy();
	}
}
