package com.zalnovio.app.utils.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoaderCallbackWrapper
{
	/**
	 * @param pathType the ordinal of the uri's scheme (ImageDownloader.Scheme)
	 */
	void success(String uri, ImageView imageView, Bitmap loadedImage, int pathType);

	/**
	 * ex carries the failure type as its message, with the loader's cause.
	 */
	void fail(Exception ex, Drawable imageDrawable);
}
