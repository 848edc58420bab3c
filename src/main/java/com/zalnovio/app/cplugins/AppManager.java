/*
 * Adds a translated Refresh action to the current page header; tapping it reloads the web view of
 * the hosting activity.
 */
package com.zalnovio.app.cplugins;

import android.view.View;
import android.webkit.WebView;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.pages.IPageEnvironment;

public class AppManager
{
	/**
	 * Adds a header action that reloads the web view.
	 */
	public static void addRefreshButton()
	{
		// Goes to the IPageEnvironment last registered. HeaderFragment registers itself on attach,
		// so a header must be attached before this call.
		Injector.getInstance().inject(IPageEnvironment.class).addAction(
				Utils.Strings.getTranslatedText("{$ButtonRefresh}", "Refresh", null), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((WebView) ((ConduitFragAct) v.getContext()).getWebViewFrag().getView().findViewById(R.id.cordova_webview))
								.reload();
					}
				});
	}
}
