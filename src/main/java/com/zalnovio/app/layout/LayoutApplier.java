/*
 * Takes colours from IAppData. The background colour goes on the given view itself. The text
 * colour goes on every TextView found by walking ViewGroup children recursively, at any depth.
 * Either colour is skipped when IAppData returns null for it.
 */
package com.zalnovio.app.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;

/**
 * Applies the app's colours: "background" on the view, "text" on the text views in it.
 */
public class LayoutApplier
{
	private static final LayoutApplier sInstance = new LayoutApplier();

	public static LayoutApplier getInstance()
	{
		return sInstance;
	}

	public void applyColors(View view)
	{
		IAppData appData = Injector.getInstance().inject(IAppData.class);
		Integer background = appData.getColor("background");
		if (background != null)
		{
			view.setBackgroundColor(background);
		}
		applyTextColor(view, appData.getColor("text"));
	}

	/**
	 * A null colour returns at once, so no view in the tree is changed.
	 */
	private void applyTextColor(View view, Integer color)
	{
		if (color == null)
		{
			return;
		}
		// Any view that is neither a TextView nor a ViewGroup is left as it is.
		if (view instanceof TextView)
		{
			((TextView) view).setTextColor(color);
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				applyTextColor(group.getChildAt(i), color);
			}
		}
	}
}
