package com.zalnovio.app.pages;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.fragments.AppWebViewFragment;
import com.zalnovio.app.pages.data.IPageData;

/**
 * A web page: shows the web view fragment with the page's url.
 */
public class BasePageController implements IController
{
	private final IPageData mPageData;

	public BasePageController(IPageData pageData)
	{
		mPageData = pageData;
	}

	public IPageData getIPageData()
	{
		return mPageData;
	}

	@Override
	public String getControllerId()
	{
		return mPageData.getId();
	}

	@Override
	public String getControllerType()
	{
		return mPageData.getType();
	}

	public int getPageIndex()
	{
		// -1 when the app's page list has no equal page data.
		return Injector.getInstance().inject(IAppData.class).getPages().indexOf(mPageData);
	}

	/**
	 * Shows the web view fragment with this page's url (that of tabId when there is one); a page
	 * without a url shows the start page already loaded. The header actions are built anew.
	 */
	public boolean selectPage(FragmentActivity activity, int tabId)
	{
		FragmentManager fm = activity.getSupportFragmentManager();
		// Runs pending commits first, so a fragment added by one is found below.
		fm.executePendingTransactions();
		AppWebViewFragment fragment = (AppWebViewFragment) fm.findFragmentById(R.id.webview_container);
		fragment.setHasRefreshButton(mPageData.hasRefreshButton());
		String url = mPageData.getUrl(tabId);
		if (url != null)
		{
			// A page without a url keeps whatever url the fragment already has.
			fragment.setArgUrl(url);
		}
		// Showing a hidden fragment builds the actions through onHiddenChanged; otherwise they are
		// built here, so each selection builds once.
		if (fragment.isHidden())
		{
			fm.beginTransaction().show(fragment).commit();
		}
		else
		{
			((ConduitFragment) fragment).buildActions(Injector.getInstance().inject(IPageEnvironment.class));
		}
		// True: the page shown changes (AudioController returns false).
		return true;
	}
}
