/* Stand-in for Apache Cordova 3.x (not served by the registry): only the members this app calls. */
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient
{
	/**
	 * Ignores both arguments, unlike Cordova's client, which keeps them.
	 */
	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view)
	{
	}
}
