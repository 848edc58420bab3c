/*
 * Starts AudioService with the url of the page's tab, binds to it, and puts a new
 * AudioPanelFragment in the music container. mBound records whether bindService accepted the
 * binding, so unbindAudioService unbinds only a connection that was actually made and does so
 * once.
 */
package com.zalnovio.app.pages.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.zalnovio.app.R;
import com.zalnovio.app.audioplayer.AudioPanelFragment;
import com.zalnovio.app.audioplayer.AudioService;
import com.zalnovio.app.pages.BasePageController;
import com.zalnovio.app.pages.data.IPageData;

/**
 * An audio page plays its stream in AudioService and shows the music controls; the page shown
 * stays, so selectPage returns false.
 */
public class AudioController extends BasePageController
{
	/**
	 * True from a successful bindService until unbindAudioService runs.
	 */
	private boolean mBound = false;
	/**
	 * The callbacks do nothing. The one instance is kept so the same connection passed to
	 * bindService can later be passed to unbindService.
	 */
	private final ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	public AudioController(IPageData pageData)
	{
		super(pageData);
	}

	@Override
	public boolean selectPage(FragmentActivity activity, int tabId)
	{
		Intent intent = new Intent(activity, AudioService.class).putExtra("url", getIPageData().getUrl(tabId));
		// The service is started as well as bound, so it keeps running after unbinding; a service
		// that is only bound stops when its last binding goes.
		activity.startService(intent);
		mBound = activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.music_layout_container, new AudioPanelFragment()).commit();
		return false;
	}

	public void unbindAudioService(Context context)
	{
		if (mBound)
		{
			context.unbindService(mConnection);
			mBound = false;
		}
	}
}
