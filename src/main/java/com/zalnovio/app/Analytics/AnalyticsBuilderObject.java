/*
 * Builds one analytics record: each Builder setter writes a key into a JSONObject and returns the
 * builder for chaining, and build wraps that same object for Analytics to send as is.
 */
package com.zalnovio.app.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics record; a field left null is not reported.
 */
public class AnalyticsBuilderObject
{
	private final JSONObject mRecord;

	private AnalyticsBuilderObject(JSONObject record)
	{
		mRecord = record;
	}

	public JSONObject toJSONObject()
	{
		return mRecord;
	}

	public static class Builder
	{
		private final JSONObject mRecord = new JSONObject();

		/**
		 * putOpt skips a null value, so an unset Integer referrer type leaves its key out, while
		 * the int setters always write. The JSONException is swallowed so the chain keeps going.
		 */
		private Builder put(String key, Object value)
		{
			try
			{
				mRecord.putOpt(key, value);
			}
			catch (JSONException e)
			{
			}
			return this;
		}

		public Builder category(int category)
		{
			return put("category", category);
		}

		public Builder action(int action)
		{
			return put("action", action);
		}

		public Builder pageId(String pageId)
		{
			return put("pageId", pageId);
		}

		public Builder pageLabel(String pageLabel)
		{
			return put("pageLabel", pageLabel);
		}

		public Builder pageType(String pageType)
		{
			return put("pageType", pageType);
		}

		public Builder pushMessageId(String pushMessageId)
		{
			return put("pushMessageId", pushMessageId);
		}

		public Builder pushMessageReferrerType(Integer referrerType)
		{
			return put("pushMessageReferrerType", referrerType);
		}

		public AnalyticsBuilderObject build()
		{
			// The builder's object is handed over, not copied, so setters called after build still
			// change the built record.
			return new AnalyticsBuilderObject(mRecord);
		}
	}
}
