/*
 * Contract for the navigation UI: building it into a container, reacting to load, show and render
 * events, and handling back presses and configuration changes.
 */
package com.zalnovio.app.data;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

import com.zalnovio.app.fragments.nav.NavigationListener;

public interface INavigationProvider
{
	void createNavigationLayout(FragmentActivity activity, NavigationListener listener, int containerId);

	int getNavigationType();

	/**
	 * True when the navigation is a home page that lists the pages, rather than a tab bar.
	 */
	boolean hasHomePage();

	void applicationLoaded();

	void applicationShown();

	void onPageRendered(int pageIndex);

	boolean handleBackPressed(Activity activity);

	void onConfigurationChange(Activity activity, Configuration newConfig);
}
