/*
 * Hosts a Cordova web view inside a page fragment and passes the fragment's pause, resume and
 * destroy events on to it. A URL given before the view exists is held and loaded once
 * onViewCreated runs, while later URLs load at once. onCreateView builds and configures the view,
 * reading plugin entries, whitelists and preferences from the Cordova config parsed with the
 * attached activity, which must itself implement CordovaInterface. Link taps pass through an inner
 * client that drops quick repeats and lets Utils.Navigation handle action URIs first. The view
 * field is shared by every method and becomes null after onDestroyView, so each later use checks
 * it.
 */
package com.zalnovio.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalnovio.app.DeviceSettings;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.cplugins.AppManager;
import com.zalnovio.app.pages.ConduitFragment;
import com.zalnovio.app.pages.IPageEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class AppWebViewFragment extends ConduitFragment implements CordovaInterface  {
    private CordovaWebView mCordovaWebView;
    /**
     * Set in onAttach; onCreateView parses the config from it and casts it to CordovaInterface, so
     * the fragment must be attached first.
     */
    private Activity mActivity;
    
    /**
     * One cached pool per fragment instance; it creates threads on demand, reuses idle ones, and
     * is handed out by getThreadPool.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    /**
     *  In case you created the fragment and you set the url before
     *  the view was created, the Url is only cached here.
     */
    private String mInitialUrl = null;
    /**
     * Read only in buildActions, so it must be set before actions are built for the refresh button
     * to appear.
     */
    private boolean mHasRefreshButton = false;

    /**
     * Loads right away when the view exists and clears the cache; otherwise the URL waits in
     * mInitialUrl for onViewCreated, and if this is called twice before then only the last URL is
     * kept.
     */
    public void setArgUrl(String argUrl) {
        mInitialUrl = argUrl;
        if (mCordovaWebView != null) {
            mCordovaWebView.loadUrl(argUrl);
            mInitialUrl = null;
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        /**
         * Added Support for kindle devices
         */
        mCordovaWebView = (CordovaWebView)inflater.inflate(R.layout.cordova_webview, container, false);
        mCordovaWebView.bindButton(true);
        mCordovaWebView.setBackgroundColor(Color.TRANSPARENT);
        // When DeviceSettings reports a Kindle device, the view draws with a software layer
        // instead of hardware acceleration.
        if (DeviceSettings.isKindle()){
            mCordovaWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = mCordovaWebView.getSettings();
        
        // The package name, used below to build the database folder
        // /data/data/<package>/databases/.
        String dbPath = getActivity().getApplicationContext().getPackageName();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
           

        settings.setDatabaseEnabled(true);
        settings.setDatabasePath("/data/data/" + dbPath + "/databases/");

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Only on versions before Honeycomb does the view take focus, and it takes it again on
        // every touch down or up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            /**
             *  Prevents keyboard from disappearing 
             */
            mCordovaWebView.requestFocus(View.FOCUS_DOWN);
            mCordovaWebView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    /**
                     * prevents the view from losing focus when clicking the screen
                     */
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    }
                    // Returning false leaves the event unconsumed, so the web view still handles
                    // the tap itself.
                    return false;
                }
            });
        }
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mActivity);
        // Throws ClassCastException if the host activity does not implement CordovaInterface; the
        // fragment itself goes only to the link client.
        CordovaInterface cordovaInterface = (CordovaInterface)mActivity;
        mCordovaWebView.init(cordovaInterface, new AppViewWebModuleClient(this, mCordovaWebView), new CordovaChromeClient(cordovaInterface, mCordovaWebView), parser.getPluginEntries(), parser.getInternalWhitelist(), parser.getExternalWhitelist(), parser.getPreferences());
        return mCordovaWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Picks up a URL that setArgUrl cached before the view existed; clearing it keeps the URL
        // from loading a second time.
        if (mInitialUrl != null)
        {
            mCordovaWebView.loadUrl(mInitialUrl);
            mInitialUrl = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The finally block runs even when the catch returns, so the field is always nulled and
        // any error from handleDestroy is swallowed; onDestroy then skips its own handleDestroy.
        try {
            mCordovaWebView.handleDestroy();
        } catch (Throwable e) {
            return;
        } finally {
            mCordovaWebView = null;
        }
    }

    private class AppViewWebModuleClient extends CordovaWebViewClient {
        /**
         * Last pressed resources. Used for preventing
         * double clicking on links.
         */
        private long mPrevPressedTime = 0;
        private String mPrevPressedLink = null;

        public AppViewWebModuleClient(CordovaInterface cordova, CordovaWebView appView) {
            super(cordova, appView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean retVal = true;

            long pressedTime  = System.currentTimeMillis();
            /**
             * Ignores a repeated press on the same link within 500 ms
             */
            if (!url.equalsIgnoreCase(mPrevPressedLink) || pressedTime - mPrevPressedTime >= 500) {
                // When the action URI is handled here, retVal stays true, so the web view does not
                // load the URL itself.
                if (!Utils.Navigation.handleActionUri(url, view, AppWebViewFragment.this)) {
                    mPrevPressedTime = pressedTime;
                    mPrevPressedLink = url;
                    retVal = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return retVal;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCordovaWebView != null) {
            mCordovaWebView.handlePause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null while no view exists, for example before onCreateView or after onDestroyView.
        if (mCordovaWebView != null) {
            mCordovaWebView.handleResume(true, false);
        }
        rerender();
    }
    
    public void rerender()
    {
        // Only a visible fragment with a live view is redrawn; the invalidation runs now, after 1
        // s and after 2 s, and each run checks the field again because the view may be destroyed
        // between posts.
        if (mCordovaWebView != null && isVisible()) {
            final Runnable invalidateView = new Runnable() {
                @Override
                public void run() {
                    if (mCordovaWebView != null) {
                        mCordovaWebView.invalidate();
                    }
                }
            };
            
            mCordovaWebView.post(invalidateView);
            mCordovaWebView.postDelayed(invalidateView, 1000);
            mCordovaWebView.postDelayed(invalidateView, 2000);
        }
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object to stop propagation or null
     */
    public Object onMessage(String id, Object data) {
        // Null lets the message keep propagating.
        return null;
    }
    /**
     * Launch an activity for which you would like a result when it finished. When this activity exits,
     * your onActivityResult() method will be called.
     *
     * @param command           The command object
     * @param intent            The intent to start
     * @param requestCode       The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
    }

    /**
     * Set the plugin to be called when a sub-activity exits.
     *
     * @param plugin            The plugin on which onActivityResult is to be called
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
    }

    /**
     * Returns the same pool for the fragment's whole lifetime.
     */
    public ExecutorService getThreadPool()
    {
        return mThreadPool;
    }
    
    @Override
    public void onDestroy() {
        // Skipped after onDestroyView, which has already destroyed and nulled the view.
        if (mCordovaWebView != null) {
            mCordovaWebView.handleDestroy();
        }
        super.onDestroy();
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

    @Deprecated
    public Context getContext() {
        // Null when the fragment is not attached to an activity.
        return getActivity();
    }
    
    @Deprecated
    public void cancelLoadUrl() {
    }

    public void setHasRefreshButton(boolean hasRefreshButton)
    {
        mHasRefreshButton = hasRefreshButton;
    }

	@Override
	protected void buildActions(IPageEnvironment pageEnvironment) {
		// The refresh button is added after the base actions, and only when
		// setHasRefreshButton(true) was called beforehand.
		super.buildActions(pageEnvironment);
        if (mHasRefreshButton) {
            AppManager.addRefreshButton();
        }
	}
}
