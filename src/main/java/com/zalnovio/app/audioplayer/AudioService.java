/*
 * Plays one audio url at a time. onStartCommand replaces any current MediaPlayer, prepares the new
 * one asynchronously, and onPrepared starts it. While a player is set up, the instance publishes
 * itself in a static field so UI code can reach its binder without binding. release tears down the
 * player, that field and the ongoing notification, and it runs on each new url, on failure, on
 * stop and on destroy.
 */
package com.zalnovio.app.audioplayer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.zalnovio.app.ConduitApplication;
import com.zalnovio.app.Utils;

/**
 * Plays the stream of the "url" extra, with an ongoing notification that brings the app back.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener
{
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Set only after a player is set up; getBinder reads it, and release clears it only while it
	 * still refers to this instance.
	 */
	private static AudioService sRunningService;
	private final AudioBinder mBinder = new AudioBinder();
	private MediaPlayer mPlayer;

	public class AudioBinder extends Binder
	{
		public void play()
		{
			mPlayer.start();
		}

		public void pause()
		{
			mPlayer.pause();
		}

		public boolean isPlaying()
		{
			return mPlayer != null && mPlayer.isPlaying();
		}

		/**
		 * Ends the playback, the notification and the service.
		 */
		public void stop()
		{
			release();
			stopSelf();
		}
	}

	public static AudioBinder getBinder()
	{
		AudioService service = sRunningService;
		return service == null ? null : service.mBinder;
	}

	public static void dismissNotification(Context context)
	{
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent or a missing url leaves the current playback untouched.
		String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null)
		{
			// Drops the previous player first, so a second url replaces the first instead of
			// playing alongside it.
			release();
			try
			{
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(url);
				mPlayer.setOnPreparedListener(this);
				mPlayer.prepareAsync();
				sRunningService = this;
				postNotification(url);
			}
			catch (Exception e)
			{
				Utils.Log.e("AudioService", "Cannot play " + url, e);
				// Undoes the partly built player, the static reference and the notification when
				// any setup step threw.
				release();
			}
		}
		// Not sticky, so if the process is killed the service is not restarted with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		player.start();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	@Override
	public void onDestroy()
	{
		release();
		super.onDestroy();
	}

	private void postNotification(String url)
	{
		// The target class comes from ConduitApplication.setAudioResumeActivityClass. NEW_TASK is
		// needed because the activity is started from a notification, outside any activity.
		Intent resume = new Intent(this, ((ConduitApplication) getApplication()).getAudioResumeActivityClass())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		android.app.Notification notification = new android.app.Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(url).setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, resume, 0)).getNotification();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}

	private void release()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
		if (sRunningService == this)
		{
			sRunningService = null;
		}
		// Cancels the notification every time, even when no player existed.
		dismissNotification(this);
	}
}
