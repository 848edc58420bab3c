package com.zalnovio.app;

import android.widget.Button;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;

import org.junit.Test;

/**
 * The start: `mvn -q test -Dtest=StartApp` launches the app against the stand-in back end and
 * prints what the screen shows.
 */
public class StartApp extends AppRunner
{
	@Test
	public void start()
	{
		// Waits until the app is shown, so the printed header and buttons are the first page's.
		launchShown();
		System.out.println("App: " + Injector.getInstance().inject(IAppData.class).getApplicationLabel());
		System.out.println("Header: " + headerTitle());
		for (int i = 0; i < navigation().getChildCount(); i++)
		{
			Button button = (Button) navigation().getChildAt(i);
			System.out.println("Page button: " + button.getText() + (button.isSelected() ? " (selected)" : ""));
		}
		System.out.println("Web view: " + webViewUrl());
	}
}
