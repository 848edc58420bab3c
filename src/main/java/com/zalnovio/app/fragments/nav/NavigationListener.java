/*
 * Callbacks from the navigation UI: a page chosen by index, or the navigation page to be shown.
 */
package com.zalnovio.app.fragments.nav;

public interface NavigationListener
{
	boolean onPageClicked(int pageIndex);

	void onNavigationPageDisplay();
}
