/*
 * Contract for showing markers on a map from an activity; MapMarker holds a coordinate, title and
 * address.
 */
package com.zalnovio.app.pages.map;

import android.app.Activity;

import java.util.ArrayList;

public interface IMapDisplay
{
	/**
	 * What the returned object is depends on the implementation; the external display in
	 * MapFactory returns null.
	 */
	Object showMap(Activity activity, String title, ArrayList<MapMarker> markers);

	class MapMarker
	{
		public final double mLatitude;
		public final double mLongitude;
		public final String mTitle;
		public final String mAddress;

		public MapMarker(double latitude, double longitude, String title, String address)
		{
			mLatitude = latitude;
			mLongitude = longitude;
			mTitle = title;
			mAddress = address;
		}
	}
}
