/* Stand-in for the downloader of older Universal Image Loader releases, which 1.8.2 lacks. */
package com.nostra13.universalimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class URLConnectionImageDownloader implements ImageDownloader
{
	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException
	{
		return new URL(imageUri).openConnection().getInputStream();
	}
}
