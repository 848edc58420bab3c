/*
 * Contract for app-wide data: the app id, the parsed app document with its pages, colours and
 * navigation type, and the page controller currently in focus.
 */
package com.zalnovio.app.data;

import com.zalnovio.app.pages.IController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.map.IMapDisplay;

import java.util.LinkedList;

import org.json.JSONObject;

public interface IAppData
{
	void setAppId(String appId);

	String getAppId();

	/**
	 * Pages, label and colours reflect the last document parsed here; AppEngine calls this on each
	 * successful load.
	 */
	void parse(JSONObject appDocument);

	LinkedList<IPageData> getPages();

	String getBackgroundImage();

	String getApplicationLabel();

	int getNavigationType();

	Integer getColor(String name);

	IMapDisplay getMapDisplayer();

	IController getCurrentPageControllerInFocus();

	void setCurrentPageControllerInFocus(IController controller);
}
