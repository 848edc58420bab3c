/*
 * Wraps the shared Universal Image Loader instance behind this app's own singleton. Callers pass
 * an ImageView and a url and may add an ImageLoaderCallbackWrapper, which is told of success or
 * failure.
 */
package com.zalnovio.app.utils.ImageLoader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Loads images into image views through Universal Image Loader.
 */
public class ImageLoader
{
	private static final ImageLoader sInstance = new ImageLoader();

	public static ImageLoader getInstance()
	{
		return sInstance;
	}

	public void loadImage(ImageView imageView, String url)
	{
		// No listener is passed, so nothing is reported back to the caller.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void loadImage(ImageView imageView, String url, final ImageLoaderCallbackWrapper callback)
	{
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						// pathType is the ordinal of the scheme detected from the uri, such as
						// HTTP, FILE or UNKNOWN. It follows the enum's declaration order.
						callback.success(imageUri, (ImageView) view, loadedImage,
								ImageDownloader.Scheme.ofUri(imageUri).ordinal());
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						// The failure type's name becomes the exception message and its cause the
						// exception's cause. The drawable is whatever the view shows when the load
						// fails.
						callback.fail(new Exception(String.valueOf(failReason.getType()), failReason.getCause()),
								((ImageView) view).getDrawable());
					}
				});
	}
}
