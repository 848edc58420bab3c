/*
 * Shows a single text view holding the app label and, on the next line, the app id, both read from
 * the IAppData in the Injector.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;

/**
 * Shows the app label and the app id.
 */
public class SettingsScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IAppData appData = Injector.getInstance().inject(IAppData.class);
		TextView text = new TextView(this);
		// The id comes from preferences or the built-in default, so it reflects any earlier
		// setAppId call.
		text.setText(appData.getApplicationLabel() + "\n" + appData.getAppId());
		setContentView(text);
	}
}
