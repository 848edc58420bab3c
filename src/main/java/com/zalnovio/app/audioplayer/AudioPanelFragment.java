/*
 * Renders play/pause and stop buttons that drive AudioService through its static binder rather
 * than through a service connection. The play/pause label is refreshed when the view is built and
 * after each tap, using the translated {$ButtonPause} or {$ButtonPlay} text.
 */
package com.zalnovio.app.audioplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalnovio.app.R;
import com.zalnovio.app.Utils;

/**
 * Play/pause and stop buttons over the running AudioService.
 */
public class AudioPanelFragment extends Fragment
{
	private Button mPlayPause;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.audio_panel, container, false);
		mPlayPause = (Button) view.findViewById(R.id.audio_play_pause);
		mPlayPause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The binder is null when no service is playing, so the tap then only refreshes
				// the label.
				AudioService.AudioBinder binder = AudioService.getBinder();
				if (binder != null)
				{
					if (binder.isPlaying())
					{
						binder.pause();
					}
					else
					{
						binder.play();
					}
				}
				updatePlayPause();
			}
		});
		view.findViewById(R.id.audio_stop).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AudioService.AudioBinder binder = AudioService.getBinder();
				if (binder != null)
				{
					binder.stop();
				}
				// Stop also removes this panel from its fragment manager, whether or not a service
				// was running.
				getFragmentManager().beginTransaction().remove(AudioPanelFragment.this).commit();
			}
		});
		updatePlayPause();
		return view;
	}

	private void updatePlayPause()
	{
		AudioService.AudioBinder binder = AudioService.getBinder();
		// A null binder counts as not playing, so the button then offers Play.
		boolean playing = binder != null && binder.isPlaying();
		mPlayPause.setText(Utils.Strings.getTranslatedText(playing ? "{$ButtonPause}" : "{$ButtonPlay}", null, null));
	}
}
