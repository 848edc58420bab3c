package com.zalnovio.app.pages;

import android.support.v4.app.Fragment;

import com.zalnovio.app.core.Injector;

/**
 * A page fragment that adds its own actions to the header whenever it is shown.
 */
public class ConduitFragment extends Fragment
{
	/**
	 * Builds nothing here; subclasses add their header actions.
	 */
	protected void buildActions(IPageEnvironment pageEnvironment)
	{
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Runs on every show, so actions must be built anew each time.
		if (!hidden)
		{
			buildActions(Injector.getInstance().inject(IPageEnvironment.class));
		}
	}
}
