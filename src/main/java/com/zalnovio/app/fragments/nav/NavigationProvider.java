/*
 * Builds the navigation as one button per app page inside a given container, laid out as a
 * vertical home-page list or a horizontal tab bar depending on the navigation type. It tracks the
 * selected page index, with -1 for none, and markSelected turns that index into the buttons'
 * selected state and the layout's visibility. Taps go to the listener, and on a home-page app back
 * returns from a page to the list.
 */
package com.zalnovio.app.fragments.nav;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.INavigationProvider;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.data.IPageData;

import java.util.List;

/**
 * One button per page: type 0 is a bar of tabs, type 1 a home page that lists the pages.
 */
public class NavigationProvider implements INavigationProvider
{
	private static final int TYPE_HOME_PAGE = 1;
	private NavigationListener mListener;
	private int mContainerId;
	private LinearLayout mLayout;
	/**
	 * Index into the page list of the page shown, or -1 while none is, as after loading or on the
	 * home page.
	 */
	private int mSelectedPage = -1;

	@Override
	public void createNavigationLayout(FragmentActivity activity, final NavigationListener listener, int containerId)
	{
		mListener = listener;
		mContainerId = containerId;
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		// Clears the container so that a rebuild, as on a configuration change, does not stack a
		// second layout.
		container.removeAllViews();
		mLayout = new LinearLayout(activity);
		mLayout.setId(R.id.bottom_tabs_container);
		mLayout.setOrientation(hasHomePage() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// Stays hidden until markSelected runs.
		mLayout.setVisibility(View.GONE);
		List<IPageData> pages = Injector.getInstance().inject(IAppData.class).getPages();
		for (int i = 0; i < pages.size(); i++)
		{
			final int pageIndex = i;
			Button button = new Button(activity);
			button.setText(pages.get(i).getLabel());
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onPageClicked(pageIndex);
				}
			});
			// Tabs get zero width and weight 1 so they share the row equally; with 4 pages each
			// takes a quarter. Home-page rows fill the width instead.
			mLayout.addView(button, new LinearLayout.LayoutParams(hasHomePage() ? ViewGroup.LayoutParams.MATCH_PARENT
					: 0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		container.addView(mLayout);
		LayoutApplier.getInstance().applyColors(mLayout);
	}

	@Override
	public int getNavigationType()
	{
		return Injector.getInstance().inject(IAppData.class).getNavigationType();
	}

	@Override
	public boolean hasHomePage()
	{
		return getNavigationType() == TYPE_HOME_PAGE;
	}

	@Override
	public void applicationLoaded()
	{
		// Resets to no selection, so a home-page app shows its list and a tab bar shows no tab
		// selected.
		mSelectedPage = -1;
		markSelected();
	}

	@Override
	public void applicationShown()
	{
		// A home-page app opens on its list, and a tab app opens on the first page, index 0.
		if (hasHomePage())
		{
			mListener.onNavigationPageDisplay();
		}
		else
		{
			mListener.onPageClicked(0);
		}
	}

	@Override
	public void onPageRendered(int pageIndex)
	{
		mSelectedPage = pageIndex;
		markSelected();
	}

	/**
	 * With a home page, back from a page shows the home page again.
	 */
	@Override
	public boolean handleBackPressed(Activity activity)
	{
		// Back is consumed only while a page is open on a home-page app; tab apps and the list
		// itself let the caller handle it.
		if (hasHomePage() && mSelectedPage >= 0)
		{
			mSelectedPage = -1;
			markSelected();
			mListener.onNavigationPageDisplay();
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChange(Activity activity, Configuration newConfig)
	{
		if (mLayout != null)
		{
			// Rebuilds the buttons from the current pages with the stored listener and container,
			// then restores the selection and the visibility that the fresh, hidden layout would
			// otherwise lack.
			createNavigationLayout((FragmentActivity) activity, mListener, mContainerId);
			markSelected();
		}
	}

	/**
	 * Marks the selected tab; the home page shows only while no page is selected.
	 */
	private void markSelected()
	{
		if (mLayout == null)
		{
			return;
		}
		for (int i = 0; i < mLayout.getChildCount(); i++)
		{
			mLayout.getChildAt(i).setSelected(i == mSelectedPage);
		}
		// Example: on a home page with page 2 selected the list is hidden, and with -1 it is
		// shown; a tab bar is always visible once marked.
		mLayout.setVisibility(hasHomePage() && mSelectedPage >= 0 ? View.GONE : View.VISIBLE);
	}
}
