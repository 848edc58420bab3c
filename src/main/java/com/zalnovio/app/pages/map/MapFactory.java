package com.zalnovio.app.pages.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class MapFactory
{
	/**
	 * Opens the first marker in the device's map app, its title or else its address as the query.
	 */
	public static IMapDisplay getExternalMapDisplay()
	{
		return new IMapDisplay()
		{
			@Override
			public Object showMap(Activity activity, String title, ArrayList<MapMarker> markers)
			{
				// Only the first marker is shown; an empty list throws IndexOutOfBoundsException.
				MapMarker marker = markers.get(0);
				String uri = "geo:" + marker.mLatitude + "," + marker.mLongitude;
				String query = marker.mTitle != null ? marker.mTitle : marker.mAddress;
				if (query != null)
				{
					// Encoded so spaces, "&" and "?" stay inside the query value.
					uri += "?q=" + Uri.encode(query);
				}
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				return null;
			}
		};
	}
}
