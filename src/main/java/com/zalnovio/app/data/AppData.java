/*
 * Holds the parsed app document in memory and the app id in preferences. Each parse call replaces
 * the label, background, navigation type, colours and page list, building a fresh list so that a
 * reader holding the old list keeps it unchanged. It also tracks which page controller has focus
 * and hands out the external map display.
 */
package com.zalnovio.app.data;

import android.content.Context;
import android.graphics.Color;

import com.zalnovio.app.ParseUtils;
import com.zalnovio.app.R;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.pages.IController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.data.PageData;
import com.zalnovio.app.pages.map.IMapDisplay;
import com.zalnovio.app.pages.map.MapFactory;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app document: label, background, navigation type, colours and pages.
 */
public class AppData implements IAppData
{
	private static final String KEY_APP_ID = "appId";
	private final String mDefaultAppId;
	private LinkedList<IPageData> mPages = new LinkedList<IPageData>();
	private String mLabel;
	private String mBackgroundImage;
	private int mNavigationType;
	private JSONObject mColors = new JSONObject();
	/**
	 * The page controller last marked as in focus; null until set.
	 */
	private IController mControllerInFocus;

	public AppData(Context context)
	{
		// Built-in id, used until setAppId stores one in preferences.
		mDefaultAppId = context.getString(R.string.app_id);
	}

	@Override
	public void setAppId(String appId)
	{
		PreferencesWrapper.setStringValue(KEY_APP_ID, appId);
	}

	@Override
	public String getAppId()
	{
		return PreferencesWrapper.getStringValue(KEY_APP_ID, mDefaultAppId);
	}

	@Override
	public void parse(JSONObject appDocument)
	{
		// Missing or JSON-null text fields become empty strings rather than null.
		mLabel = ParseUtils.getStringValueNotNull(appDocument, "label");
		mBackgroundImage = ParseUtils.getStringValueNotNull(appDocument, "backgroundImage");
		// Defaults to 0, which NavigationProvider shows as a tab bar; 1 means a home page.
		mNavigationType = appDocument.optInt("navigationType", 0);
		JSONObject colors = appDocument.optJSONObject("colors");
		// A missing colours object becomes an empty one, so getColor then returns null for every
		// name.
		mColors = colors != null ? colors : new JSONObject();
		LinkedList<IPageData> pages = new LinkedList<IPageData>();
		JSONArray pagesJson = appDocument.optJSONArray("pages");
		// A missing pages array yields an empty list; an entry that is not an object is passed to
		// PageData as null.
		for (int i = 0; pagesJson != null && i < pagesJson.length(); i++)
		{
			pages.add(new PageData(pagesJson.optJSONObject(i)));
		}
		mPages = pages;
	}

	@Override
	public LinkedList<IPageData> getPages()
	{
		return mPages;
	}

	@Override
	public String getBackgroundImage()
	{
		return mBackgroundImage;
	}

	@Override
	public String getApplicationLabel()
	{
		return mLabel;
	}

	@Override
	public int getNavigationType()
	{
		return mNavigationType;
	}

	/**
	 * The colour of that name as an int, or null when the document gives none.
	 */
	@Override
	public Integer getColor(String name)
	{
		// The null fallback is returned only when the name is absent; any string that is found
		// goes to Color.parseColor.
		String color = mColors.optString(name, null);
		return color == null ? null : Color.parseColor(color);
	}

	@Override
	public IMapDisplay getMapDisplayer()
	{
		return MapFactory.getExternalMapDisplay();
	}

	@Override
	public IController getCurrentPageControllerInFocus()
	{
		return mControllerInFocus;
	}

	@Override
	public void setCurrentPageControllerInFocus(IController controller)
	{
		mControllerInFocus = controller;
	}
}
