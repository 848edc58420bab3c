/*
 * Tests the audio page and AudioService under Robolectric. The first test selects the fourth
 * navigation entry. It checks the service was started with the stream url and bound once, then
 * runs the service and checks the panel and the ongoing notification with id 1; destroying the
 * activity must unbind. The second test starts the service before launching, so the panel is there
 * at once, and then walks through pause, play and stop.
 */
package com.zalnovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.zalnovio.app.audioplayer.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AudioTest extends AppRunner
{
	/**
	 * The url the audio page is expected to pass to the service.
	 */
	private static final String STREAM = "http://127.0.0.1:8765/files/stream.mp3";
	private final Application mApplication = RuntimeEnvironment.getApplication();

	@Before
	public void knowTheStream()
	{
		// Registers the stream with the shadow media player with a 60000 ms duration and no
		// preparation delay, so playback of it can begin.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private ServiceController<AudioService> startService(Intent intent)
	{
		// Robolectric records startService calls without running them, so the test builds the
		// service itself from the recorded or given intent, with flags 0 and start id 1.
		ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, intent).create()
				.startCommand(0, 1);
		// Returns only once the binder reports playing, so later checks see a playing service.
		waitUntil(() -> AudioService.getBinder().isPlaying());
		return service;
	}

	private NotificationManager notifications()
	{
		return (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void audioPageStartsAndBindsTheServiceAndShowsThePanel()
	{
		launchShown();
		// Child 3 is the fourth navigation entry, which the test takes to be the audio page.
		navigation().getChildAt(3).performClick();
		// The title stays "Home" because AudioController.selectPage returns false and the shown
		// page does not change.
		assertEquals("Home", headerTitle());
		// getNextStartedService takes the intent recorded by the page's startService call.
		Intent started = shadowOf(mApplication).getNextStartedService();
		assertEquals(STREAM, started.getStringExtra("url"));
		assertEquals(1, shadowOf(mApplication).getBoundServiceConnections().size());
		ServiceController<AudioService> service = startService(started);
		assertNotNull(mActivity.findViewById(R.id.audio_play_pause));
		// The playing notification uses id 1 and carries an intent back to ConduitFragAct.
		android.app.Notification playing = shadowOf(notifications()).getNotification(1);
		assertTrue((playing.flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(ConduitFragAct.class.getName(),
				shadowOf(playing.contentIntent).getSavedIntent().getComponent().getClassName());

		// Destroying the activity must unbind the connection made when the page was selected.
		mController.pause().stop().destroy();
		assertEquals(1, shadowOf(mApplication).getUnboundServiceConnections().size());
		// The service was built by the test rather than by the activity, so the test destroys it.
		service.destroy();
	}

	@Test
	public void restartWhilePlayingShowsThePanelThatPlaysPausesAndStops()
	{
		((ConduitApplication) mApplication).setAudioResumeActivityClass(ConduitFragAct.class);
		// The service is already playing before launch; the resume activity class is set on the
		// line above.
		ServiceController<AudioService> service = startService(new Intent().putExtra("url", STREAM));
		launchShown();
		Button playPause = (Button) mActivity.findViewById(R.id.audio_play_pause);
		// The button reads "Pause" while playing and "Play" while paused.
		assertEquals("Pause", playPause.getText().toString());
		playPause.performClick();
		assertEquals("Play", playPause.getText().toString());
		assertTrue(!AudioService.getBinder().isPlaying());
		playPause.performClick();
		assertTrue(AudioService.getBinder().isPlaying());
		mActivity.findViewById(R.id.audio_stop).performClick();
		// The panel's removal is waited for rather than checked at once. After stop, the binder is
		// null and notification 1 is gone.
		waitUntil(() -> mActivity.findViewById(R.id.audio_play_pause) == null);
		assertNull(AudioService.getBinder());
		assertNull(shadowOf(notifications()).getNotification(1));
		service.destroy();
	}
}
