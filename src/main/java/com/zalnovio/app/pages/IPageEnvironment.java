/*
 * Calls a page makes on its host: back handling, clearing and adding header actions, and page
 * change notices.
 */
package com.zalnovio.app.pages;

import android.view.View;

public interface IPageEnvironment
{
	boolean handleBackAction();

	void emptyActions();

	void onPageChanged(String title);

	void onNavigationPageDisplaying();

	void addAction(String label, View.OnClickListener listener);
}
