/*
 * Draws the header, a title and a row of action buttons. It also serves as the IPageEnvironment
 * that page code reaches through the Injector, registering itself on attach, so the most recently
 * attached header receives every action. Back handling steps the app web view back through its
 * history while that view is visible.
 */
package com.zalnovio.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.IPageEnvironment;

/**
 * The header: the title and the actions of the page shown.
 */
public class HeaderFragment extends Fragment implements IPageEnvironment
{
	private TextView mTitle;
	private ViewGroup mActions;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Replaces any earlier environment binding; AppManager and other page code look it up
		// here.
		Injector.getInstance().register(IPageEnvironment.class, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.header, container, false);
		mTitle = (TextView) view.findViewById(R.id.header_title);
		mActions = (ViewGroup) view.findViewById(R.id.header_actions);
		return view;
	}

	public void applyHeader()
	{
		// Needs the view created and the app document parsed; it also reapplies the colour scheme
		// to the whole header.
		mTitle.setText(Injector.getInstance().inject(IAppData.class).getApplicationLabel());
		LayoutApplier.getInstance().applyColors(getView());
	}

	@Override
	public boolean handleBackAction()
	{
		// Returns true only when the web view fragment is visible and has history to go back to;
		// otherwise the caller handles back itself.
		AppWebViewFragment webViewFragment = ((ConduitFragAct) getActivity()).getWebViewFrag();
		if (webViewFragment != null && webViewFragment.isVisible())
		{
			WebView webView = (WebView) webViewFragment.getView().findViewById(R.id.cordova_webview);
			if (webView.canGoBack())
			{
				webView.goBack();
				return true;
			}
		}
		return false;
	}

	@Override
	public void emptyActions()
	{
		mActions.removeAllViews();
	}

	@Override
	public void onPageChanged(String title)
	{
		mTitle.setText(title);
	}

	@Override
	public void onNavigationPageDisplaying()
	{
		// Clears page actions before showing the navigation page, so the last page's actions do
		// not linger.
		emptyActions();
		mTitle.setText(Injector.getInstance().inject(IAppData.class).getApplicationLabel());
	}

	@Override
	public void addAction(String label, View.OnClickListener listener)
	{
		Button action = new Button(getActivity());
		action.setText(label);
		action.setOnClickListener(listener);
		mActions.addView(action);
		// Colours each new button as it is added, since applyHeader coloured only the buttons
		// present at the time it ran.
		LayoutApplier.getInstance().applyColors(action);
	}
}
