/*
 * Maps a page type string to a controller class and builds each controller reflectively, falling
 * back to a plain BasePageController. The map stays empty until registerPages runs, so before that
 * every page gets the base controller.
 */
package com.zalnovio.app;

import android.content.Context;

import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.audio.AudioController;
import com.zalnovio.app.pages.data.IPageData;

import java.util.HashMap;

/**
 * Maps page types to their controller classes; other types get a BasePageController.
 */
public class PagesRegistery
{
	private static final PagesRegistery sInstance = new PagesRegistery();
	private final HashMap<String, Class<? extends BasePageController>> mControllers = new HashMap<String, Class<? extends BasePageController>>();

	public static PagesRegistery getInstance()
	{
		return sInstance;
	}

	public void registerPages(Context context)
	{
		mControllers.put("audio", AudioController.class);
	}

	public BasePageController getPageController(IPageData page)
	{
		Class<? extends BasePageController> controllerClass = mControllers.get(page.getType());
		if (controllerClass != null)
		{
			try
			{
				// Needs a public constructor that takes exactly one IPageData. A missing
				// constructor, or one that throws, is logged, and the page falls through to the
				// base controller.
				return controllerClass.getConstructor(IPageData.class).newInstance(page);
			}
			catch (Exception e)
			{
				Utils.Log.e("PagesRegistery", "Cannot build the controller of " + page.getType(), e);
			}
		}
		return new BasePageController(page);
	}
}
