/*
 * Fetches the app document for the stored app id through the AMS_APP_GET service and parses it
 * into IAppData. It then tells every registered observer whether loading succeeded. Each setAppId
 * or retry starts a new request. The observer list is guarded by the instance lock, while the id
 * and flags are plain fields.
 */
package com.zalnovio.app.data.initialization;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.data.IAppData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app document of the current app id and tells the observers when it is there.
 */
public class AppEngine
{
	private static final String AMS_APP_GET = "AMS_APP_GET";
	private static final AppEngine sInstance = new AppEngine();

	public interface AppEngineObserver
	{
		void updateFinishUploadData();

		void appLoadingFailed();
	}

	private final ArrayList<AppEngineObserver> mObservers = new ArrayList<AppEngineObserver>();
	private String mAppId;
	/**
	 * When false, the request prefers the cached reply; when true, it always goes to the network
	 * and refreshes the cache.
	 */
	private boolean mForceNetworkOnAms = false;
	private boolean mWebViewFinishedLoading = false;

	public static AppEngine getInstance()
	{
		return sInstance;
	}

	public synchronized void registerObserver(AppEngineObserver observer)
	{
		// Adding an observer twice has no effect, so it is notified once per load.
		if (!mObservers.contains(observer))
		{
			mObservers.add(observer);
		}
	}

	public synchronized void unregisterObserver(AppEngineObserver observer)
	{
		mObservers.remove(observer);
	}

	public void resetAppId()
	{
		// Does not start a load. The next retry sends params without appId, because JSONObject.put
		// with a null value removes the key.
		mAppId = null;
	}

	public void setForceNetworkOnAms(boolean forceNetworkOnAms)
	{
		mForceNetworkOnAms = forceNetworkOnAms;
	}

	public void setAppId(String appId)
	{
		mAppId = appId;
		loadApp();
	}

	public String getAppId()
	{
		return mAppId;
	}

	public void startRetryProcess()
	{
		loadApp();
	}

	public void setWebViewFinishedLoading(boolean finishedLoading)
	{
		mWebViewFinishedLoading = finishedLoading;
	}

	private void loadApp()
	{
		JSONObject params = new JSONObject();
		try
		{
			// put throws only for a null name or a non-finite number, and neither can occur here.
			params.put("appId", mAppId);
		}
		catch (JSONException e)
		{
		}
		Injector.getInstance().inject(IServices.class).executeService(AMS_APP_GET, params, new CallBack<JSONObject>()
		{
			@Override
			public void success(JSONObject result)
			{
				Injector.getInstance().inject(IAppData.class).parse(result);
				// Parsing happens before notification, so observers already see the new pages;
				// both run on the main thread because Services posts there.
				notifyObservers(true);
			}

			@Override
			public void fail(String errMsg)
			{
				notifyObservers(false);
			}
		}, null, mForceNetworkOnAms ? IServices.ExecType.FORCE_NETWORK : IServices.ExecType.CACHE_FIRST, null);
	}

	private void notifyObservers(boolean loaded)
	{
		ArrayList<AppEngineObserver> observers;
		synchronized (this)
		{
			// Observers are copied under the lock and called outside it, so an observer can
			// unregister itself during its own callback without disturbing the loop.
			observers = new ArrayList<AppEngineObserver>(mObservers);
		}
		for (AppEngineObserver observer : observers)
		{
			if (loaded)
			{
				observer.updateFinishUploadData();
			}
			else
			{
				observer.appLoadingFailed();
			}
		}
	}
}
