package com.zalnovio.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A key {$Name} is the string resource Name, else the default value, else the key itself; each
 * {$param} in the text is then replaced by its value.
 */
public class Localization implements ILocalization
{
	private static final Pattern KEY = Pattern.compile("\\{\\$(\\w+)\\}");
	private final Context mContext;

	public Localization(Context context)
	{
		mContext = context;
	}

	@Override
	public String getTranslatedString(String key, String defaultValue, HashMap<String, String> params)
	{
		// Fallback used when the key is not {$Name} or names no string resource.
		String text = defaultValue != null ? defaultValue : key;
		Matcher matcher = KEY.matcher(key);
		if (matcher.matches())
		{
			// getIdentifier returns 0 when no string resource of that name exists.
			int id = mContext.getResources().getIdentifier(matcher.group(1), "string", mContext.getPackageName());
			if (id != 0)
			{
				text = mContext.getString(id);
			}
		}
		if (params != null)
		{
			for (Map.Entry<String, String> param : params.entrySet())
			{
				// Every occurrence is replaced, and a null value becomes the text null. Example:
				// "Hi {$name}" with name=Ann gives "Hi Ann".
				text = text.replace("{$" + param.getKey() + "}", String.valueOf(param.getValue()));
			}
		}
		return text;
	}
}
