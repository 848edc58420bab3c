/*
 * Static probes of the device: the screen size class from the system configuration, and the
 * manufacturer string.
 */
package com.zalnovio.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

public class DeviceSettings
{
	public static boolean isTablet()
	{
		// The mask keeps only the size bits, so both the LARGE and the XLARGE size classes count
		// as a tablet.
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isKindle()
	{
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
