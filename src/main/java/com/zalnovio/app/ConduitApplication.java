/*
 * Sets up process-wide state when the app starts. It opens the shared preferences and then
 * registers one implementation per interface in the Injector. It also holds the activity class
 * that the audio notification reopens.
 */
package com.zalnovio.app;

import android.app.Application;

import com.zalnovio.app.Analytics.Analytics;
import com.zalnovio.app.Analytics.IAnalytics;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.core.services.IServices;
import com.zalnovio.app.core.services.Services;
import com.zalnovio.app.data.AppData;
import com.zalnovio.app.data.IAppData;
import com.zalnovio.app.data.INavigationProvider;
import com.zalnovio.app.fragments.nav.NavigationProvider;

public class ConduitApplication extends Application
{
	/**
	 * AudioService reads this when it builds its notification intent; it stays null until some
	 * caller sets it.
	 */
	private Class<?> mAudioResumeActivityClass;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Must run before any PreferencesWrapper read or write, because its static preferences
		// field stays null until init.
		PreferencesWrapper.init(this);
		Injector injector = Injector.getInstance();
		injector.register(IAppData.class, new AppData(this));
		injector.register(INavigationProvider.class, new NavigationProvider());
		injector.register(IServices.class, new Services(this));
		injector.register(IAnalytics.class, new Analytics());
		injector.register(ILocalization.class, new Localization(this));
	}

	public Class<?> getAudioResumeActivityClass()
	{
		return mAudioResumeActivityClass;
	}

	public void setAudioResumeActivityClass(Class<?> audioResumeActivityClass)
	{
		mAudioResumeActivityClass = audioResumeActivityClass;
	}
}
