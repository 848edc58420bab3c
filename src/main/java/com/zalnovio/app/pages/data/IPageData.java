/*
 * What a page controller reads about a page: id, type, label, tab url, refresh button.
 */
package com.zalnovio.app.pages.data;

public interface IPageData
{
	String getId();

	String getType();

	String getLabel();

	String getUrl(int tab);

	boolean hasRefreshButton();
}
