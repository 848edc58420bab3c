/* Stand-in for Apache Cordova 3.x (not served by the registry): only the members this app calls. */
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient
{
	/**
	 * Ignores both arguments, unlike Cordova's client, which keeps them.
	 */
	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view)
	{
	}
}
