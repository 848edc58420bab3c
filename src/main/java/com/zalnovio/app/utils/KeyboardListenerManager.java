/*
 * Keeps three maps under one key: the watched content view, the layout listener added to it, and
 * the keyboard listener to notify. addContentView installs a layout listener that compares each
 * height with the tallest seen so far. It calls the keyboard listener only when the shown state
 * flips. clear removes all three entries and detaches the layout listener from its view.
 */
package com.zalnovio.app.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

/**
 * Tells the soft keyboard shown when a content view's height drops by over a quarter of the
 * tallest height seen, and hidden when it comes back.
 */
public class KeyboardListenerManager
{
	private static final KeyboardListenerManager sInstance = new KeyboardListenerManager();

	public interface SoftKeyboardListener
	{
		void onKeyboardHidden();

		void onKeyBoardShown();
	}

	private final HashMap<String, View> mViews = new HashMap<String, View>();
	private final HashMap<String, ViewTreeObserver.OnGlobalLayoutListener> mLayoutListeners = new HashMap<String, ViewTreeObserver.OnGlobalLayoutListener>();
	private final HashMap<String, SoftKeyboardListener> mListeners = new HashMap<String, SoftKeyboardListener>();

	public static KeyboardListenerManager getInstance()
	{
		return sInstance;
	}

	public void addContentView(final View view, final String key)
	{
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			// State is per installed listener, so calling addContentView again under a key starts
			// over from height 0.
			private int mMaxHeight = 0;
			private boolean mShown = false;

			@Override
			public void onGlobalLayout()
			{
				int height = view.getHeight();
				mMaxHeight = Math.max(mMaxHeight, height);
				// Integer division is used. Example: with a tallest height of 1600 the limit is
				// 400. A height of 1100 drops by 500, which counts as shown; a height of 1300
				// drops by 300, which counts as hidden.
				boolean shown = mMaxHeight - height > mMaxHeight / 4;
				SoftKeyboardListener listener = mListeners.get(key);
				// The listener is looked up on every layout, so one added later is still called.
				// mShown is updated even without a listener, so a listener added while the
				// keyboard is up gets no shown call.
				if (shown != mShown && listener != null)
				{
					if (shown)
					{
						listener.onKeyBoardShown();
					}
					else
					{
						listener.onKeyboardHidden();
					}
				}
				mShown = shown;
			}
		};
		// Clearing first detaches any layout listener left on an earlier view under this key. It
		// also drops the keyboard listener for the key, so addSoftKeyboardListener has to come
		// after addContentView.
		clear(key);
		mViews.put(key, view);
		mLayoutListeners.put(key, layoutListener);
		view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public void addSoftKeyboardListener(SoftKeyboardListener listener, String key)
	{
		mListeners.put(key, listener);
	}

	public void clear(String key)
	{
		View view = mViews.remove(key);
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = mLayoutListeners.remove(key);
		if (view != null)
		{
			view.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		mListeners.remove(key);
	}
}
