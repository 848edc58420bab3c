/*
 * Keeps one shared instance holding the application context, not the context passed to init, so an
 * activity given to init is not retained.
 */
package com.zalnovio.app.geoFence.geoFenceManager;

import android.content.Context;

public class GeoFencingManagerImpl
{
	private static final GeoFencingManagerImpl sManager = new GeoFencingManagerImpl();
	private Context mContext;

	public static GeoFencingManagerImpl getManager()
	{
		return sManager;
	}

	public void init(Context context)
	{
		mContext = context.getApplicationContext();
	}
}
