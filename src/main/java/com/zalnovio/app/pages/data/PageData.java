/*
 * Reads each page setting on demand from the wrapped JSON object; nothing is copied or cached.
 */
package com.zalnovio.app.pages.data;

import com.zalnovio.app.ParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageData implements IPageData
{
	private final JSONObject mPage;

	public PageData(JSONObject page)
	{
		mPage = page;
	}

	@Override
	public String getId()
	{
		return ParseUtils.getStringValueNotNull(mPage, "id");
	}

	@Override
	public String getType()
	{
		return ParseUtils.getStringValueNotNull(mPage, "type");
	}

	@Override
	public String getLabel()
	{
		return ParseUtils.getStringValueNotNull(mPage, "label");
	}

	/**
	 * The url of that tab when there is one, else the first url, else null.
	 */
	@Override
	public String getUrl(int tab)
	{
		JSONArray urls = mPage.optJSONArray("urls");
		if (urls == null || urls.length() == 0)
		{
			return null;
		}
		// Example with urls [a, b]: tab 1 gives b, while tab 5 or tab -1 falls back to index 0 and
		// gives a.
		return urls.optString(tab >= 0 && tab < urls.length() ? tab : 0);
	}

	@Override
	public boolean hasRefreshButton()
	{
		// A missing "refresh" key means no refresh button.
		return mPage.optBoolean("refresh", false);
	}
}
