package com.zalnovio.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.zalnovio.app.core.Injector;

import java.util.HashMap;

public class Utils
{
	/**
	 * Thin wrappers over android.util.Log with the same arguments.
	 */
	public static class Log
	{
		public static void i(String tag, String msg)
		{
			android.util.Log.i(tag, msg);
		}

		public static void v(String tag, String msg)
		{
			android.util.Log.v(tag, msg);
		}

		public static void w(String tag, String msg, Throwable tr)
		{
			android.util.Log.w(tag, msg, tr);
		}

		public static void e(String tag, String msg, Throwable tr)
		{
			android.util.Log.e(tag, msg, tr);
		}
	}

	public static class Images
	{
		/**
		 * The largest power of two that keeps both sides at or above the requested size.
		 */
		public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
		{
			// Example: a 4000x3000 image with a 1000x700 request. A sample size of 2 gives
			// 2000x1500 and 4 gives 1000x750. 8 would give 375 high, so the result is 4.
			int inSampleSize = 1;
			while ((options.outHeight / (inSampleSize * 2)) >= reqHeight
					&& (options.outWidth / (inSampleSize * 2)) >= reqWidth)
			{
				inSampleSize *= 2;
			}
			return inSampleSize;
		}
	}

	public static class UI
	{
		/**
		 * The screen size, each side capped by its maximum when one is given.
		 */
		public static Point getScreenDimensions(Activity activity, Integer maxWidth, Integer maxHeight)
		{
			// Pixel size from the current display metrics.
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			Point size = new Point(metrics.widthPixels, metrics.heightPixels);
			if (maxWidth != null)
			{
				size.x = Math.min(size.x, maxWidth);
			}
			if (maxHeight != null)
			{
				size.y = Math.min(size.y, maxHeight);
			}
			return size;
		}
	}

	public static class Strings
	{
		public static boolean isBlankString(String str)
		{
			return str == null || str.trim().length() == 0;
		}

		public static String getTranslatedText(String key, String defaultValue, HashMap<String, String> params)
		{
			return Injector.getInstance().inject(ILocalization.class).getTranslatedString(key, defaultValue, params);
		}
	}

	public static class Navigation
	{
		/**
		 * Matched by prefix against the lower-cased url.
		 */
		private static final String[] VIEW_SCHEMES = { "tel:", "mailto:", "sms:", "market:" };

		/**
		 * Opens the admin site at the relative path.
		 */
		public static void openComoToGo(Activity activity, String relativePath)
		{
			// A null path opens the admin url itself.
			String url = activity.getString(R.string.admin_url) + (relativePath == null ? "" : relativePath);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

		/**
		 * geo:lat,lon shows the map; tel:, mailto:, sms: and market: go out as view intents.
		 * Returns false for any other url, which the web view then loads.
		 */
		public static boolean handleActionUri(String url, WebView view, Fragment fragment)
		{
			// Lower-cased only for the scheme test; the original url is what gets parsed and sent.
			String lower = url.toLowerCase();
			if (lower.startsWith("geo:"))
			{
				// Example: geo:32.1,34.8?z=10 gives 32.1 and 34.8, and anything after ? or ; is
				// dropped. The fragment's activity must be a ConduitFragAct.
				String[] latLon = url.substring(4).split("[?;]")[0].split(",");
				((ConduitFragAct) fragment.getActivity()).showMap(Double.parseDouble(latLon[0]),
						Double.parseDouble(latLon[1]), null, null);
				return true;
			}
			for (String scheme : VIEW_SCHEMES)
			{
				if (lower.startsWith(scheme))
				{
					fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
			}
			return false;
		}
	}
}
