/*
 * Hosts the app's single main screen: it shows a splash dialog, waits for AppEngine to report that
 * loading finished, then builds the page controllers, navigation, header, background, audio panel
 * and a hidden Cordova web view, and removes the splash. AppEngine drives startup through the
 * observer callbacks updateFinishUploadData and appLoadingFailed, and showApplication waits for
 * onResume if the activity is not in front. Navigation runs through onPageClicked, which tracks
 * mCurrentPage and the controller in focus in IAppData. Push notification actions from the launch
 * intent or a broadcast are kept in mActions until a page navigation consumes them.
 */
package com.zalnovio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.app.Analytics.AnalyticsBuilderObject;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.audioplayer.AudioPanelFragment;
import com.zalnovio.app.audioplayer.AudioService;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.core.services.CallBack;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.INavigationProvider;
import com.zalnovio.app.data.initialization.AppEngine;
import com.zalnovio.app.fragments.AppWebViewFragment;
import com.zalnovio.app.fragments.HeaderFragment;
import com.zalnovio.app.fragments.nav.NavigationListener;
import com.zalnovio.app.gcm.Notification;
import com.zalnovio.app.gcm.NotificationDialogFragment;
import com.zalnovio.app.gcm.NotificationHandler;
import com.zalnovio.app.geoFence.geoFenceManager.GeoFencingManagerImpl;
import com.zalnovio.app.layout.LayoutApplier;
import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.IController;
import com.zalnovio.app.pages.IPageEnvironment;
import com.zalnovio.app.pages.audio.AudioController;
import com.zalnovio.app.pages.data.IPageData;
import com.zalnovio.app.pages.facebook.FacebookManager;
import com.zalnovio.app.pages.inbox.InputBoxFrag;
import com.zalnovio.app.pages.map.IMapDisplay;
import com.zalnovio.app.pages.map.MapFactory;
import com.zalnovio.app.social.LinkedInSocialProvider;
import com.zalnovio.app.utils.ImageLoader.ImageLoaderCallbackWrapper;
import com.zalnovio.app.utils.KeyboardListenerManager;
import com.facebook.Session;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.URLConnectionImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Cordova host (thread pool, activity results, plugin messages) and as the navigation
 * listener for the injected INavigationProvider, besides observing AppEngine.
 */
public class ConduitFragAct extends FragmentActivity implements NavigationListener, CordovaInterface,
		AppEngine.AppEngineObserver
{
	public static final String KEY_APP_ID = "appId";
	public static final String KEY_URL = "url";
	public static final String KEY_LAUNCHED_FROM_URL = "launchedFromUrl";
	
	private static final String TAG = "ConduitFragAct";
	public static final String LMS_KEY_SPLASH_SCREEN_TEXT = "{$SplashScreenText}";
	public static final String LMS_PARAM_APP_NAME = "appName";
	private static final String CPMS_BRAND_GET = "CPMS_BRAND_GET";

	/**
	 * Milliseconds the splash stays up at least, and also the delay before showing the app after a
	 * provider logo loads.
	 */
	private static final int SPLASH_SCREEN_MIN_DISPLAY = 2000;
	/**
	 * Sentinel for mPageToOpenOnResume; it has to differ from -1 because onPageClicked reads -1 as
	 * "home", which is a valid request to replay.
	 */
	private static final int DO_NOT_OPEN = -1234235;
	/**
	 * Results for this request code are not forwarded to the Cordova plugin callback in
	 * onActivityResult.
	 */
	public static final int QR_ACTIVITY_CODE = 12345;
	
	/**
	 * Built in showApplication in the same order as IAppData's pages, and indexed by the page
	 * indexes that onPageClicked receives; null until then.
	 */
	private ArrayList<BasePageController> mPageControllers;
	/**
	 * The plugin that gets the next onActivityResult; set by setActivityResultCallback or the
	 * plugin overload of startActivityForResult.
	 */
	private CordovaPlugin mActivityResultCallback;
	private AppWebViewFragment mCordovaWvFragment;
	/**
	 * Default page for the web view fragment; onCreate replaces it when the launch intent carries
	 * KEY_URL.
	 */
	private String mCordovaUrl = "file:///android_asset/www/index.html";
	
	private InputBoxFrag.InputBoxListener mInputBoxListener;
	private ImageView mCustomBackground;
	private Dialog mSplashDialog;
	private ImageView mSplashIcon;
	private TextView mSplashText;
	private View mSplashProviderStripLayout;
	private long mSplashScreenDisplayTime;
	private Dialog mRetryDialog;
	/**
	 * Rich push actions pending execution, taken from the "notificationActions" extra; a
	 * jump-to-page entry stays until onPageClicked consumes it.
	 */
	private List<Notification.Action> mActions;
	// Broadcast receiver to receive the data for In App notifications
	private final BroadcastReceiver mReceiveNotificationsActions = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Utils.Log.i(TAG, "InApp Notification action");
			// Storing first matters: executeAndRemoveRichPushActions only works on what is in
			// mActions.
			getRichPushActions(intent); // store intent data for potential jump to page.
			// Passes false, so a jump-to-page runs right away when page controllers exist, even if
			// there is no home page.
			executeAndRemoveRichPushActions(false);
		}
	};
	
	// Broadcast receiver to receive the data for notifications
	private final BroadcastReceiver mReceiveNotification = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Parcelable notificationData = intent.getParcelableExtra("inAppData");
			displayNotificationDialogFragment(notificationData);
		}
	};
	/**
	 * True only between onResume and onPause; showApplication defers itself while this is false.
	 */
	private boolean mIsActive = false;
	/**
	 * Starts true so the first onResume after onCreate does not run the rich push actions;
	 * showApplication runs them instead, with isAppLaunching set.
	 */
	private boolean mIsOnCreateCalled = true;
	private boolean mShouldShowAppOnResume = false;
    /**
     * Index of the page shown now, or -1 before any page was selected.
     */
    private int mCurrentPage = -1;
    /**
     * While set, onPageClicked only records the index in mPageToOpenOnResume, and onPostResume
     * replays it.
     */
    private boolean mActivityPaused = false;
	private int mPageToOpenOnResume = DO_NOT_OPEN;
	private boolean mLaunchedFromUrl = false;
	
	public static void registerLinkedInProvider(LinkedInSocialProvider linkedInProvider)
	{
	}

    /**
     * Returns the splash resource only when it resolves to a LayerDrawable; any other drawable, or
     * any failure while loading, gives null so the caller decodes a scaled bitmap instead.
     */
    private static Drawable getSplashScreen(Resources res, int imageResource)
    {
        Drawable dr = null;
        try
        {
            dr = res.getDrawable(imageResource);

            if (dr instanceof LayerDrawable)
            {
                return dr;
            }
        }
        catch (Throwable t)
        {

        }

        return null;
    }

    /**
     * Decodes the resource down-sampled to about the requested size. Doubling happens before every
     * attempt, so the first real decode already uses twice the computed sample size (for example 2
     * becomes 4), and each OutOfMemoryError doubles it again and retries.
     */
    private static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int imageResource,
                                                         int reqWidth,
                                                         int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so
        // calculateInSampleSize can compare them with the screen size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, imageResource, options);

        // Calculate inSampleSize
        int bestSampleSize = Utils.Images.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inSampleSize = bestSampleSize;
        // Must be reset, or the decodes in the loop would also return no bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bgImage = null;
        while (bgImage == null)
        {
            bestSampleSize = bestSampleSize * 2;
            try
            {
                options.inSampleSize = bestSampleSize;
                bgImage = BitmapFactory.decodeResource(res, imageResource, options);

            }
            catch (OutOfMemoryError ex)
            {
                Utils.Log.w("", "Error decoding image (sample size: " + bestSampleSize + "): ", ex);
            }
        }

        return bgImage;
    }

	/**
	 * Startup order: reset and register with AppEngine first, register pages, init the Facebook
	 * and geofencing managers, show the splash, then pick the app id from the intent or storage.
	 * The app itself is built later, when AppEngine calls updateFinishUploadData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		AppEngine.getInstance().resetAppId();
		AppEngine.getInstance().registerObserver(this);
		PagesRegistery.getInstance().registerPages(this);
		FacebookManager.init(this);
		GeoFencingManagerImpl.getManager().init(this);
		mIsOnCreateCalled = true;
		// The inflated root is kept because the keyboard listener below watches this same view.
		View view = getLayoutInflater().inflate(R.layout.main, null);
		setContentView(view);

		// The splash goes up right after setContentView, so the layout under it is covered until
		// removeSplashScreen runs.
		showSplashScreen();

		mCustomBackground = (ImageView) findViewById(R.id.custom_page_background);
		if (mCustomBackground != null)
		{
			// The per-page background stays hidden until displayCustomBackground gets a non-blank
			// URL.
			mCustomBackground.setVisibility(View.GONE);
		}

		KeyboardListenerManager keyboardListenerManager = KeyboardListenerManager.getInstance();
		keyboardListenerManager.addContentView(view, TAG);
		keyboardListenerManager.addSoftKeyboardListener(new KeyboardListenerManager.SoftKeyboardListener()
		{
			@Override
			public void onKeyboardHidden()
			{
				// The keyboard hides the bottom tab bar while shown and brings it back when
				// hidden.
				setBottomBarVisibility(true);
			}

			@Override
			public void onKeyBoardShown()
			{
				setBottomBarVisibility(false);
			}
		}, TAG);

		// Universal Image Loader settings: priority NORM_PRIORITY - 2 (that is 3), a 2 MB memory
		// cache with one size per image, MD5-named disk cache files, and LIFO order so the most
		// recently requested image loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(2 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(new URLConnectionImageDownloader())
				.tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging().build();
		ImageLoader.getInstance().init(config);

		String appId = this.getIntent().getStringExtra(KEY_APP_ID);
		mLaunchedFromUrl = this.getIntent().getBooleanExtra(KEY_LAUNCHED_FROM_URL, false);
		// An app id given in the intent makes AppEngine force network loading of AMS data rather
		// than rely on what is stored.
		AppEngine.getInstance().setForceNetworkOnAms(appId != null);
		
		if (appId != null)
		{
			// The id from the intent is saved into IAppData, so later launches without the extra
			// fall back to it through the else branch.
			Injector.getInstance().inject(IAppData.class).setAppId(appId);
		}
		else
		{
			appId = Injector.getInstance().inject(IAppData.class).getAppId();
		}
		AppEngine.getInstance().setAppId(appId);
		
		// sets this activity to be restored on resume for audio controls.
		Application app = this.getApplication();
		if(app instanceof ConduitApplication)
		{
			ConduitApplication conApp = (ConduitApplication)app;
			// Only the first activity to register becomes the audio resume target; later instances
			// leave it as is.
			if(conApp.getAudioResumeActivityClass() == null)
			{
				conApp.setAudioResumeActivityClass(this.getClass());
			}
		}

		String overrideUrl = this.getIntent().getStringExtra(KEY_URL);
		if (overrideUrl != null)
		{
			mCordovaUrl = overrideUrl;
		}
	}

	/**
	 * finish is overridden, so the navigation provider can still intercept this close.
	 */
	public void closeApp()
	{
		removeSplashScreen();
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the intent lets the next onResume read rich push actions from the new launch
		// rather than the first one.
		this.setIntent(intent);
	}

	/**
	 * The splash is a translucent, title-less Dialog over the activity; cancelling it with back
	 * calls closeApp. The shown time is recorded for the minimum display check in
	 * removeSplashScreen.
	 */
	private void showSplashScreen()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.splash_layout, null);
		ImageView root = (ImageView)view.findViewById(R.id.root_image);
		mSplashProviderStripLayout =  view.findViewById(R.id.splash_provider_strip);
		mSplashIcon = (ImageView) view.findViewById(R.id.splash_icon);
		mSplashText = (TextView) view.findViewById(R.id.splash_text);

        Resources res = getResources();

        // Looked up by name, so the resource id is 0 if the app has no "splash_screen" drawable.
        int imageResource = res.getIdentifier("splash_screen", "drawable", getPackageName());

        Drawable dr = getSplashScreen(res, imageResource);

        if (dr != null)
        {
            root.setBackgroundDrawable(dr);
        }
        else
        {
            // Screen size sets the decode target, so a large splash image is not loaded at full
            // resolution.
            Point size = Utils.UI.getScreenDimensions(this, null, null);

            Bitmap bgImage = decodeSampledBitmapFromResource(res, imageResource ,size.x ,size.y);

            // lets set the bitmap to the image view
            root.setImageBitmap(bgImage);
        }

		mSplashDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		// Keep the dialog fullscreen when the activity is fullscreen
		if (((this.getWindow().getAttributes().flags) & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
		{
			mSplashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		mSplashDialog.setContentView(view);
		mSplashDialog.setCancelable(true);
		mSplashDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				closeApp();
			}
		});
		mSplashDialog.show();
		mSplashScreenDisplayTime = System.currentTimeMillis();

		Utils.Log.i(TAG, "showSplashScreen");
	}

	/**
	 * Dismisses the splash only after SPLASH_SCREEN_MIN_DISPLAY. If shown for 500 ms, a message
	 * fires after 1500 ms and calls this method again, which then dismisses and tells the
	 * navigation provider that the application is shown.
	 */
	private void removeSplashScreen()
	{
		if (mSplashDialog != null && mSplashDialog.isShowing())
		{
			long timeDisplayed = System.currentTimeMillis() - mSplashScreenDisplayTime;
			Utils.Log.i(TAG, "removeSplashScreen: " + timeDisplayed);
			if (timeDisplayed < SPLASH_SCREEN_MIN_DISPLAY)
			{
				// A Handler built with only a callback binds to the calling thread's Looper, so
				// this needs a thread with a Looper, as the UI thread has.
				Handler h = new Handler(new Handler.Callback()
				{

					@Override
					public boolean handleMessage(Message msg)
					{
						if (msg == null)
						{
							return false;
						}

						switch (msg.what)
						{
						case 1:
							removeSplashScreen();
							break;
						default:
							break;
						}
						return false;
					}
				});

				h.sendEmptyMessageDelayed(1, SPLASH_SCREEN_MIN_DISPLAY - timeDisplayed);

			}
			else
			{
				mSplashDialog.dismiss();
				// Clearing the field makes repeat calls do nothing, so applicationShown is
				// reported only once per splash.
				mSplashDialog = null;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Injector.getInstance().inject(INavigationProvider.class).applicationShown();
					}
				});
			}
		}
	}

	/**
	 * Replacing, rather than adding, keeps one audio panel in the container when this runs more
	 * than once.
	 */
	private void showMusicControls()
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		Fragment f = new AudioPanelFragment();

		trans.replace(R.id.music_layout_container, f);
		trans.commit();
	}

	/**
	 * Rebuilds the list from scratch each time, one controller per page from PagesRegistery,
	 * keeping page order so list index and page index match.
	 */
	private void createPageControllers()
	{
		mPageControllers = new ArrayList<BasePageController>();

		LinkedList<IPageData> pages = Injector.getInstance().inject(IAppData.class).getPages();

		for (IPageData page : pages)
		{
			BasePageController pageController = PagesRegistery.getInstance().getPageController(page);
			mPageControllers.add(pageController);
		}
	}

	private void setNavigationView()
	{
		// The provider builds its navigation UI inside R.id.app_content and reports page clicks
		// back to this activity as the NavigationListener.
		Injector.getInstance().inject(INavigationProvider.class).createNavigationLayout(this, this, R.id.app_content);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Injector.getInstance().inject(INavigationProvider.class).onConfigurationChange(this, newConfig);
	}

	/*
	 * Set the general background image for all pages in the app
	 */
	private void setBackgroundImage()
	{
		com.zalnovio.app.utils.ImageLoader.ImageLoader.getInstance().loadImage((ImageView) findViewById(R.id.background_img),
				Injector.getInstance().inject(IAppData.class).getBackgroundImage());
	}

	@Override
	protected void onDestroy()
	{
		unBindAudio();
		KeyboardListenerManager.getInstance().clear(TAG);
		super.onDestroy();
	}

	/**
	 * Synchronized because it walks mPageControllers, which showApplication replaces; only
	 * AudioController instances hold a service binding.
	 */
	private synchronized void unBindAudio()
	{
		if (this.mPageControllers != null)
		{
			for (BasePageController pc : this.mPageControllers)
			{
				if (pc instanceof AudioController)
				{
					((AudioController) pc).unbindAudioService(this);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// For request code 64206 the result goes to the active Facebook Session; other request
		// codes skip this step.
		if (requestCode == 64206)
		{
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
		}
		// Everything except the QR scan result also goes to the stored Cordova plugin; exceptions
		// from the plugin are swallowed so they cannot break the activity.
		if (requestCode != QR_ACTIVITY_CODE)
		{
			CordovaPlugin callback = this.mActivityResultCallback;
			if (callback != null)
			{
				try
				{
					callback.onActivityResult(requestCode, resultCode, intent);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Matches the id without regard to case against each controller's id and returns that
	 * controller's page index; returns -1 for a blank id, before controllers exist, or when
	 * nothing matches.
	 */
	private int findPageIndexById(String pageId)
	{
		int retValue = -1;

		if ((mPageControllers != null) && !Utils.Strings.isBlankString(pageId))
		{
			for (BasePageController pageController : mPageControllers)
			{
				if (pageId.equalsIgnoreCase(pageController.getControllerId()))
				{
					retValue = pageController.getPageIndex();
					break;
				}
			}
		}

		return retValue;
	}
	
	/**
	 * Selects a page and returns whether it was shown. -1 means home: the current page is
	 * re-selected, and if none was ever selected the call returns false. A pending jump-to-page
	 * rich push action replaces the requested index. When selectPage fails, the previous page
	 * index and focused controller are restored.
	 */
	@Override
	public boolean onPageClicked(int pageIndex)
	{
		boolean retValue = false;
		if (mActivityPaused)
		{
			// Returns false here; onPostResume replays the index once the activity is visible
			// again.
			mPageToOpenOnResume = pageIndex;
		}
		else
		{
			Utils.Log.v(TAG, "PageIndex: " + pageIndex + ", currentPage: " + mCurrentPage);
			// Noted before pageIndex is replaced, because a home request may re-select the current
			// page even when there is no home page.
			boolean isHome = (pageIndex == -1);
			if (pageIndex == -1)
			{
				pageIndex = mCurrentPage;
			}
			if (pageIndex == -1)
			{
				retValue = false;
			}
			else
			{
				int pageIndexFrom = mCurrentPage;
				int tabId = -1;
				Integer pageChangedReferrerType = 0;
				
				if (mActions != null)
				{
					// Only the first NAVIGATE_TO_PAGE action in mActions is used per call.
					Notification.Action actionOfTypeNavigateToPage = getNotificationActionOfType(Notification.Action.ActionType.NAVIGATE_TO_PAGE);

					if (actionOfTypeNavigateToPage != null && 
							actionOfTypeNavigateToPage instanceof Notification.Action.JumpToPage)
					{
						Notification.Action.JumpToPage jumpToPageAction = (Notification.Action.JumpToPage) actionOfTypeNavigateToPage;
						if (!Utils.Strings.isBlankString(jumpToPageAction.getPageId()))
						{
							// If it is called by a rich push action OVERRIDE
							// the page ID provided.
							int pageToOpen = findPageIndexById(jumpToPageAction.getPageId());
							Utils.Log.i(TAG, "onPageClicked - Rich Push Override. from: " + pageIndex
											+ ", to: " + pageToOpen);
							// An unknown page id keeps the requested index, yet the action is
							// still removed below.
							if (pageToOpen >= 0)
							{
								pageIndex = pageToOpen;
								pageChangedReferrerType = jumpToPageAction.getActionPageChangedReferrerType();
							}
	
							// Example: tab "3" gives tabId 3, "-1" leaves it at -1 (no tab), and
							// "x" only logs the parse error.
							if (!Utils.Strings.isBlankString(jumpToPageAction.getTabId()))
							{
								// Tab ID is an int.

								try
								{
									int tab = Integer.parseInt(jumpToPageAction.getTabId());
									if (tab >= 0)
									{
										tabId = tab;
									}
								}
								catch (NumberFormatException e)
								{
									Utils.Log.e(TAG, "Parsing tab index from rich push exception", e);
								}
							}
						}
						// finished using the action; REMOVE
						mActions.remove(actionOfTypeNavigateToPage);
					}
				}

				// Example: current page 2, clicking 2 again returns false unless it was a home
				// request (-1) or the provider has a home page.
				if (pageIndex == mCurrentPage && !isHome
						&& !Injector.getInstance().inject(INavigationProvider.class).hasHomePage())
				{
					retValue = false;
				}
				else
				{
					// Indexes at or beyond the controller count are ignored and return false
					// without changing state.
					if (pageIndex < mPageControllers.size())
					{
						// Set before selectPage so controller code sees the new index; it is
						// undone below if selection fails.
						mCurrentPage = pageIndex;
						BasePageController controller = mPageControllers.get(pageIndex);

						IController oldController = Injector.getInstance().inject(IAppData.class).getCurrentPageControllerInFocus();
						Injector.getInstance().inject(IAppData.class).setCurrentPageControllerInFocus(controller);

						if (controller != null)
						{
							String title = null;
							if(controller.getIPageData() != null){
								title = controller.getIPageData().getLabel();
							}
							IPageEnvironment ins = Injector.getInstance().inject(IPageEnvironment.class);
							// Page actions are cleared before the new page adds its own.
							ins.emptyActions();
							retValue = controller.selectPage(this, tabId);
							
							// On selectPage call Catch the un-selectable
							// controllers.
							if (!retValue)
							{
								mCurrentPage = pageIndexFrom;
							}
							else
							{
								reportUsageForPage(controller.getIPageData(), pageChangedReferrerType);
							}
							
							if(title != null && retValue){
								ins.onPageChanged(title);
							}
						}

						if (retValue)
						{
							// The provider is told about the index that was really rendered, which
							// may come from a rich push action rather than from the click.
							Injector.getInstance().inject(INavigationProvider.class).onPageRendered(pageIndex);
						}
						else
						{
							Injector.getInstance().inject(IAppData.class).setCurrentPageControllerInFocus(oldController);
						}
					}
				}
			}
		}
		return retValue;
	}

	/**
	 * Sends one global analytics record with the page's id, label and type. Push data is added
	 * only for a positive referrer type; then the stored "messageId" preference is attached.
	 */
	protected void reportUsageForPage(IPageData iPageData, Integer referrerType)
	{
		String pageTypeId = null;
		String pageId = null;
		String pageTitle = null;
		String pushMessageId = null;
		if (iPageData != null)
		{
			pageTypeId = iPageData.getType();
			pageTitle = iPageData.getLabel();
			pageId = iPageData.getId();
		}
		// referrerType is unboxed here, so callers pass 0 rather than null when there was no push.
		if (referrerType > 0)
		{
			pushMessageId = PreferencesWrapper.getStringValue("messageId", null);
		}
		else
		{
			referrerType = null; // prevent reporting referrerType if there is no push message.
		}
		Injector.getInstance().inject(IAnalytics.class)
				.addGlobalAnalyticsRecord(
						new AnalyticsBuilderObject.Builder().category(0)
								.action(1)
								.pageId(pageId).pageLabel(pageTitle)
								.pageType(pageTypeId)
								.pushMessageId(pushMessageId)
								.pushMessageReferrerType(referrerType).build());
	}

	/**
	 * Portrait and landscape lock to that orientation, and any other value lets the sensor decide.
	 */
	private void lockOrientation(int lockOrientation)
	{
		switch (lockOrientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// all
			break;
		}

	}

	@Override
	public void onNavigationPageDisplay()
	{
		// The per-page custom background is hidden while the navigation page is displayed.
		mCustomBackground.setVisibility(View.GONE);
		Injector.getInstance().inject(IPageEnvironment.class).onNavigationPageDisplaying();
	}

	public BasePageController getController(int index)
	{
		return mPageControllers.get(index);
	}

	/**
	 * A page is selectable unless its controller type is one of two fixed ids.
	 */
	public boolean isSelectable(int index)
	{
		String controllerType = mPageControllers.get(index).getControllerType();

		return !("308af5fa-e91b-d7e7-1926-acfea8f266dc".equals(controllerType) || "ec79d314-f6aa-f396-a651-3f9b3344dd99"
				.equals(controllerType));
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Deprecated
	public Context getContext()
	{
		return this;
	}

	/**
	 * Cordova plugin messages are forwarded to the web view fragment; the result is null before
	 * showApplication has found that fragment.
	 */
	@Override
	public Object onMessage(String id, Object data)
	{
		Object object = null;
		if (mCordovaWvFragment != null)
		{
			object = mCordovaWvFragment.onMessage(id, data);
		}
		return object;
	}

	// Show header
	private void showHeader()
	{
		HeaderFragment headerFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(
				R.id.header_container);
		if (headerFragment != null)
		{
			headerFragment.applyHeader();
		}
	}

	public HeaderFragment getHeaderFrag()
	{
		return (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.header_container);
	}

	/**
	 * Requires showApplication to have run, since mCordovaWvFragment is assigned there.
	 */
	@Override
	public ExecutorService getThreadPool()
	{
		return mCordovaWvFragment.getThreadPool();
	}

	/**
	 * Pops one fragment back stack entry; with an empty stack it calls finish, which the
	 * navigation provider may still intercept.
	 */
	public void backButtonClicked()
	{
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
		{
			getSupportFragmentManager().popBackStack();
		}
		else
		{
			finish();
		}
	}

	public AppWebViewFragment getWebViewFrag()
	{
		return mCordovaWvFragment;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue = false;
		if (item.getItemId() == R.id.menu_settings)
		{
			Intent settingsScreenIntent = new Intent(this, SettingsScreen.class);
			startActivity(settingsScreenIntent);
			retValue = true;
		}
		else
		{
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin)
	{
		this.mActivityResultCallback = plugin;
	}

	/**
	 * The plugin is stored before the launch so onActivityResult can route this request's result
	 * back to it.
	 */
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode)
	{
		this.mActivityResultCallback = command;
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the app UI after loading finishes. If the activity is not in front, it only sets
	 * mShouldShowAppOnResume and onResume calls it again. The header comes before the controllers,
	 * and the navigation view needs createPageControllers first because the provider selects pages
	 * by index. The splash is removed and rich push actions run last, once pages exist.
	 */
	public void showApplication()
	{
		if (!mIsActive)
		{
			mShouldShowAppOnResume = true;
		}
		else
		{
			// Creation of controllers
			showHeader();
			createPageControllers();
			
			View application = findViewById(R.id.application);
			LayoutApplier.getInstance().applyColors(application);
			setBackgroundImage();
			setNavigationView();
			application.setVisibility(View.VISIBLE);
			Injector.getInstance().inject(INavigationProvider.class).applicationLoaded();
			
			// The audio panel is shown only while the audio service is bound; otherwise its
			// notification is dismissed.
			if (AudioService.getBinder() != null)
			{
				showMusicControls();
			}
			else
			{
				AudioService.dismissNotification(this);
			}
			
			// The web view fragment comes from the layout, gets the start URL, and stays hidden
			// until some page shows it.
			mCordovaWvFragment = (AppWebViewFragment)getSupportFragmentManager().findFragmentById(R.id.webview_container);
			mCordovaWvFragment.setArgUrl(mCordovaUrl);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.hide(mCordovaWvFragment);
			trans.commit();
			
			removeSplashScreen();

			// isAppLaunching is true, so a jump-to-page action runs now only when a home page
			// exists; otherwise it stays in mActions for a later onPageClicked.
			executeAndRemoveRichPushActions(true);

		}
	}
	
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		if (mPageToOpenOnResume != DO_NOT_OPEN)
		{
			onPageClicked(mPageToOpenOnResume);
			mPageToOpenOnResume = DO_NOT_OPEN;
		}
	}

	public boolean showMap(double latitude, double longitude, String addressTitle, String address)
	{
		return showMap(new double[] { latitude }, new double[] { longitude }, new String[] { addressTitle },
				new String[] { address });
	}

	/**
	 * Shows one marker per coordinate pair; nothing happens when the latitude and longitude arrays
	 * are empty or of different lengths. Titles and addresses are optional per index: with 2
	 * coordinates and 1 title, the second marker has a null title. The return value is false in
	 * every case.
	 */
	public boolean showMap(double[] latitude, double[] longitude, String[] addressTitle, String[] address)
	{
		if ((latitude != null) && (latitude.length > 0) && (longitude != null) && (longitude.length > 0))
		{
			if (latitude.length == longitude.length)
			{
				String title = null;
				// Uses mCurrentPage, so a page must already be selected for the map title lookup.
				BasePageController controller = mPageControllers.get(mCurrentPage);
				if (controller != null)
				{
					if (controller.getIPageData() != null)
					{
						title = controller.getIPageData().getLabel();
					}
				}

				ArrayList<IMapDisplay.MapMarker> markers = new ArrayList<IMapDisplay.MapMarker>();
				for (int i = 0, size = latitude.length; i < size; ++i)
				{
					String mapTitle = (addressTitle != null && addressTitle.length > i) ? addressTitle[i] : null;
					String mapAddress = (address != null && address.length > i) ? address[i] : null;
					markers.add(new IMapDisplay.MapMarker(latitude[i], longitude[i], mapTitle, mapAddress));
				}

				IMapDisplay displayer = Injector.getInstance().inject(IAppData.class).getMapDisplayer();

				Object mapResult = displayer.showMap(this, title, markers);

				// When the configured displayer returns a Fragment, the same markers are also
				// passed to MapFactory's external map display.
				if ((mapResult != null) && (mapResult instanceof Fragment))
				{
					displayer = MapFactory.getExternalMapDisplay();
					displayer.showMap(this, title, markers);
				}
			}
		}
		return false;
	}

	/**
	 * The listener is kept for inputSendClicked; the texts go to InputBoxFrag as arguments under
	 * the keys "hintTxt", "initialTxt" and "sendBtnTxt".
	 */
	public void showInputBox(String hintTxt, String initialTxt, String sendBtnTxt, InputBoxFrag.InputBoxListener listener)
	{
		mInputBoxListener = listener;

		Bundle extras = new Bundle();
		extras.putString("hintTxt", hintTxt);
		extras.putString("initialTxt", initialTxt);
		extras.putString("sendBtnTxt", sendBtnTxt);

		InputBoxFrag inputBoxFragment = new InputBoxFrag();
		inputBoxFragment.setArguments(extras);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.add(R.id.input_box_container, inputBoxFragment);
		fragmentTransaction.commit();
	}

	public void hideInputBox()
	{
		FragmentManager fm = getSupportFragmentManager();
		// Removes whatever fragment sits in the input box container, so it only needs the
		// container id and no stored reference.
		Fragment inputBoxFragment = fm.findFragmentById(R.id.input_box_container);

		if (inputBoxFragment != null)
		{
			FragmentTransaction fragmentTransaction = fm.beginTransaction();

			fragmentTransaction.remove(inputBoxFragment);
			fragmentTransaction.commit();
		}

	}

	/**
	 * Hides the background first, so a blank URL leaves it hidden instead of showing the previous
	 * image.
	 */
	public void displayCustomBackground(String backImageUrl)
	{
		mCustomBackground.setVisibility(View.GONE);

		if (!Utils.Strings.isBlankString(backImageUrl))
		{
			mCustomBackground.setVisibility(View.VISIBLE);
			com.zalnovio.app.utils.ImageLoader.ImageLoader.getInstance().loadImage(mCustomBackground, backImageUrl);
		}
	}

	/**
	 * Requires showInputBox to have set the listener first.
	 */
	public void inputSendClicked(String txt)
	{
		mInputBoxListener.sendButtonClicked(txt);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mIsActive = false;
		mActivityPaused = true;
		// Unregisters the two receivers that onResume registers, so they only get broadcasts while
		// the activity is in front.
		unregisterReceiver(mReceiveNotification);
		unregisterReceiver(mReceiveNotificationsActions);
		NotificationHandler.getInstance().setMainActivity(null);
		// Marks the web view as not loaded while paused.
		AppEngine.getInstance().setWebViewFinishedLoading(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Orientation is forced on each resume: landscape on tablets, portrait on other devices.
		if(DeviceSettings.isTablet()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// This code registers for NOTIFICATIONS when in front.
		IntentFilter filter = new IntentFilter("gotNotification");
		registerReceiver(mReceiveNotification, filter);

		IntentFilter actionsFilter = new IntentFilter("notificationActions");
		registerReceiver(mReceiveNotificationsActions, actionsFilter);

		NotificationHandler.getInstance().setMainActivity(this);

		mIsActive = true;
		mActivityPaused = false;
	    // Completes a showApplication that was deferred while the activity was not active.
	    if(mShouldShowAppOnResume)
		{
			mShouldShowAppOnResume = false;
			showApplication();
		}
		checkIfThereNotificationToShow();

		// Picks up actions from the current intent, which onNewIntent may have replaced.
		getRichPushActions(this.getIntent());

		// On the first resume after onCreate, showApplication runs the actions instead; later
		// resumes run them here with isAppLaunching false.
		if (!mIsOnCreateCalled)
		{
			executeAndRemoveRichPushActions(false);
		}
		mIsOnCreateCalled = false;

	}
	
	/**
	 * AppEngine reports that loading finished. Unregistering first means a later notification does
	 * not rebuild the app. A launch from a URL first fetches the provider strip for the splash.
	 */
	@Override
	public void updateFinishUploadData()
	{
		AppEngine.getInstance().unregisterObserver(this);
		if(mLaunchedFromUrl){
			populateProviderStrip();
		}else{
			runShowApplication();
		}	
	}
	
	/**
	 * Asks the CPMS_BRAND_GET service, over the network, for brand data for this app id. With a
	 * company logo, the splash shows the translated text and the logo, then waits
	 * SPLASH_SCREEN_MIN_DISPLAY before showing the app. A null response, missing data, blank logo,
	 * image failure or service failure shows the app at once.
	 */
	private void populateProviderStrip()
	{
		try
		{
			Injector.getInstance().inject(IServices.class).executeService(CPMS_BRAND_GET, getCpmsParams(), new CallBack<JSONObject>()
			{
				@Override
				public void success(JSONObject jsonObject)
				{
					if(jsonObject != null){
						JSONObject data = jsonObject.optJSONObject("data");
						if(data != null){
							//Set provider text
							String appName = Injector.getInstance().inject(IAppData.class).getApplicationLabel();
							HashMap<String, String> lmsParams = new HashMap<String,String>();
							lmsParams.put(LMS_PARAM_APP_NAME, appName);
							// The splash text key is translated with the app label filled in for
							// the appName parameter.
							String splashText = Utils.Strings.getTranslatedText(LMS_KEY_SPLASH_SCREEN_TEXT, null, lmsParams);
							mSplashText.setText(splashText);
							
							//Set provider icon
							final String companyLogo = ParseUtils.getStringValueNotNull(data, "companyLogo");
							if(Utils.Strings.isBlankString(companyLogo)){
								runShowApplication();
							}else{
								com.zalnovio.app.utils.ImageLoader.ImageLoader.getInstance().loadImage(mSplashIcon, companyLogo, new ImageLoaderCallbackWrapper()
								{
									@Override
									public void success(String uri, ImageView imageView, Bitmap loadedImage, int pathType)
									{
										mSplashProviderStripLayout.setVisibility(View.VISIBLE);
										imageView.setImageBitmap(loadedImage);
										runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												Handler h = new Handler();
												// The loaded logo is kept on the splash for
												// SPLASH_SCREEN_MIN_DISPLAY before the app is
												// shown. This handler is created on the UI thread
												// by runOnUiThread.
												h.postDelayed(new Runnable()
							                    {										
													@Override
													public void run()
													{
														showApplication();
													}
												}, SPLASH_SCREEN_MIN_DISPLAY);
											}
										});
									}
									
									@Override
									public void fail(Exception ex, Drawable imageDrawable)
									{
										runShowApplication();
									}		
								});
							}
						}else{
							runShowApplication();
						}
					}else{
						runShowApplication();
					}
				}

				@Override
				public void fail(String errMsg)
				{
					runShowApplication();
				}
			}, null, IServices.ExecType.FORCE_NETWORK, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Service and image callbacks may arrive off the UI thread, so showApplication is posted to
	 * it.
	 */
	private void runShowApplication()
	{
		runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				showApplication();
			}		
		});
	}

	/**
	 * Builds the service parameters {"appId": <current AppEngine id>}; a JSONException leaves the
	 * object empty.
	 */
	private JSONObject getCpmsParams()
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("appId", AppEngine.getInstance().getAppId());
		}
		catch (JSONException e)
		{
		}

		return params;
	}
	
	/**
	 * Called when loading fails. The dialog is built once and reused, cannot be cancelled, and is
	 * shown only if not already on screen. Retry restarts AppEngine's loading; close goes through
	 * closeApp.
	 */
	@Override
	public void appLoadingFailed()
	{
		if (mRetryDialog == null)
		{
			mRetryDialog = new AlertDialog.Builder(this)
					.setTitle(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$DialogCaptionError}", null, null))
					.setMessage(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$DialogMessageFailGetAppNormal}", null, null))
					.setCancelable(false)
					.setPositiveButton(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$ButtonRetry}", null, null),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									AppEngine.getInstance().startRetryProcess();
								}
							})
					.setNegativeButton(Injector.getInstance().inject(ILocalization.class).getTranslatedString("{$ButtonClose}", null, null),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									closeApp();
								}
							}).create();
		}
		if (!mRetryDialog.isShowing())
		{
			mRetryDialog.show();
		}
	}

	// Check for any NOTIFICATIONS that have been registered when the app was not running
	private void checkIfThereNotificationToShow()
	{
		// An in-app notification saved while the app was not running is shown on each resume while
		// the preference holds a non-blank value.
		String notificationInApp = PreferencesWrapper.getStringValue("notification_inapp", null);

		if (!Utils.Strings.isBlankString(notificationInApp))
		{
			displayNotificationDialogFragment(notificationInApp);
		}
	}

	// Display NOTIFICATION after receiving it in broadcastreceiver
	private void displayNotificationDialogFragment(Parcelable inAppData)
	{
		// Analytics for any pending push indication are sent, and the system notification is
		// cleared before the dialog appears.
		NotificationHandler.getInstance().sendPushIndicationToAnalyticsIfHaveAny();
		NotificationHandler.getInstance().removeNotificationFromNotificationCenter(this, null, 0);
		NotificationDialogFragment newFragment = NotificationDialogFragment.newInstance(inAppData);
		displayNotificationDialog(newFragment);
	}

	// Display NOTIFICATION
	private void displayNotificationDialogFragment(String inAppData)
	{
		NotificationHandler.getInstance().sendPushIndicationToAnalyticsIfHaveAny();
		NotificationHandler.getInstance().removeNotificationFromNotificationCenter(this, null, 0);
		NotificationDialogFragment newFragment = NotificationDialogFragment.newInstance(inAppData);
		displayNotificationDialog(newFragment);
	}

	/**
	 * Removing the previous fragment tagged "notificationDialog" in the same transaction keeps
	 * only one notification dialog on screen.
	 */
	private void displayNotificationDialog(NotificationDialogFragment newFragment)
	{
		if (newFragment != null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Remove a previously shown dialog
			Fragment prev = getSupportFragmentManager().findFragmentByTag("notificationDialog");
			if (prev != null)
			{
				ft.remove(prev);
			}
			newFragment.show(ft, "notificationDialog");
		}
	}

	/**
	 * Returns the first non-null action of the given type in mActions, or null.
	 */
	private Notification.Action getNotificationActionOfType(Notification.Action.ActionType type)
	{
		Notification.Action actionOfType = null;
		
		if (mActions != null)
		{
			for (Notification.Action action : mActions)
			{
				if (action != null && action.getType() == type)
				{
					actionOfType = action;
					break;
				}
			}
		}
		
		return actionOfType;
	}

	/**
	 * Runs the pending rich push actions. A jump-to-page with a page id triggers onPageClicked,
	 * which consumes it. Open-admin opens its relative path. Open-app and other types are just
	 * dropped. A jump-to-page that cannot run yet stays for a later navigation.
	 */
	private void executeAndRemoveRichPushActions(boolean isAppLaunching)
	{

		if (mActions != null)
		{
			// A copy is walked, since onPageClicked removes the jump-to-page action from mActions.
			for (Iterator<Notification.Action> iter = new ArrayList<Notification.Action>(mActions).iterator(); iter.hasNext();)
			{
				Notification.Action action = iter.next();
				boolean isToRemoveItem = true; // flag to remove action from
													// list of actions after
													// usage

				if (action.getType() == Notification.Action.ActionType.NAVIGATE_TO_PAGE)
				{
					Notification.Action.JumpToPage jumpToPageAction = (Notification.Action.JumpToPage) action;
					if (!Utils.Strings.isBlankString(jumpToPageAction.getPageId()))
					{
						// If it is called by a rich push action OVERRIDE
						// the page ID provided.
						Utils.Log.i(TAG, "executeAndRemoveRichPushActions - Jump To Page: " + jumpToPageAction.getPageId());
						// Index 0 is only a trigger, because the pending action inside
						// onPageClicked replaces it. Before the page controllers exist, and while
						// the app is launching without a home page, the action is kept for a later
						// navigation.
						if (mPageControllers != null && (Injector.getInstance().inject(INavigationProvider.class).hasHomePage() || !isAppLaunching))
						{
							PreferencesWrapper.getStringValue("messageId");
							onPageClicked(0);
						}
						isToRemoveItem = false; // if "page" is empty there is
											// no content to open. so wont
											// remove it.
					}
				}
				else if (action.getType() == Notification.Action.ActionType.OPEN_APP)
				{
					// nothing to do.
				}
				else if (Notification.Action.ActionType.OPEN_ADMIN == action.getType())
				{
					Notification.Action.OpenAdmin openAdminAction = (Notification.Action.OpenAdmin) action;
					Utils.Navigation.openComoToGo(this, openAdminAction.getRelativePath());
				}

				if (isToRemoveItem)
				{
					mActions.remove(action);

				}
			}
		}
	}

	/**
	 * Replaces mActions only when the intent carries a non-null "notificationActions" list, so an
	 * intent without actions keeps the ones already pending.
	 */
	private void getRichPushActions(Intent data)
	{
		ArrayList<Notification.Action> actions = null;
		try
		{
			// keep actions here so we can use them once home view
			// is loaded.
			// intents relaunched from history are skipped.
			if (data != null && (data.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
			{
				actions = data
						.getParcelableArrayListExtra("notificationActions");
			}

			if (actions != null)
			{
				mActions = actions;
			}
		}
		catch (Exception ex)
		{
			Utils.Log.e(TAG, "getRichPushActions: ", ex);

		}
	}
	

    /**
     * The current page environment gets the back press first; the default behavior runs only when
     * it is missing or does not handle it.
     */
    @Override
    public void onBackPressed(){
        IPageEnvironment pageEnv = Injector.getInstance().inject(IPageEnvironment.class);
        if(pageEnv == null || !pageEnv.handleBackAction()){
            super.onBackPressed();
        }
    }

	/**
	 * Each finish, including closeApp and backButtonClicked, first goes to the navigation
	 * provider, which can keep the activity open by returning true.
	 */
	@Override
	public void finish()
	{
		if(!Injector.getInstance().inject(INavigationProvider.class).handleBackPressed(this)){
			super.finish();
		}
	}
	
	/**
	 * Only the bottom tabs container changes; other navigation types and layouts without the
	 * container are left alone.
	 */
	private void setBottomBarVisibility(boolean visible)
	{
		View bottomTabsContainer = findViewById(R.id.bottom_tabs_container);
		final INavigationProvider navigationProvider = Injector.getInstance().inject(INavigationProvider.class);

		if (navigationProvider != null)
		{
			// navigation type 0 is the bottom tabs bar
			if (navigationProvider.getNavigationType() == 0 && bottomTabsContainer != null)
			{
				bottomTabsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

}
