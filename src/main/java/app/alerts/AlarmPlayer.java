/*
 * Plays a bundled alarm sound on the alarm stream at full volume and releases the player when
 * playback ends or another alarm starts. Subclasses call startAlarm() and stopAlarm() from their
 * own event handlers. The shared player field is non-null only while a sound is loaded. The
 * instance receives bus events only after register() has been called.
 */
package app.alerts;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.logging.Logger;
import app.viewmodel.SettingsHub;

import com.agi.app.base.R;

public class AlarmPlayer
{
	protected SettingsHub appState = null;
	protected MediaPlayer player;

	public AlarmPlayer()
	{
		Logger.debug("ctor()");
		// Read once at construction, so a later change to vmLocator is not seen by this instance
		// or its subclasses.
		appState = AGIApplication.vmLocator;
	}

	public void register()
	{
		AGIApplication.eventBus.register(this);
	}

	protected MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			Logger.trace();
			// Finished playback releases the player, so a completed alarm holds no MediaPlayer.
			stopAlarm();
		}
	};

	protected void startAlarm()
	{
		Logger.trace();

		// Stops and releases any alarm already playing before player is overwritten, so two
		// players never overlap.
		stopAlarm();

		Context appContext = AGIApplication.instance.getApplicationContext();

		AudioManager audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);

		int audioSessionId = audioManager.generateAudioSessionId();

		int maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

		// The alarm stream is raised to its maximum only when below it; stopAlarm() does not
		// restore the old volume.
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) < maxAlarmVolume)
		{
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxAlarmVolume, 0);
		}

		player = MediaPlayer.create(appContext,
						R.raw.general_alarm,
						new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_ALARM)
							.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
							.build(),
						audioSessionId);

		player.setOnCompletionListener(completionListener);

		player.start(); // no need to call prepare(); create() does that for you
	}

	protected void stopAlarm()
	{
		Logger.trace();

		if (player != null)
		{
			player.stop();
			// The listener is cleared before release so no completion callback reaches a released
			// player.
			player.setOnCompletionListener(null);
			player.reset();
			player.release();
			// Nulling the field makes a repeated stopAlarm() a no-op.
			player = null;
		}
	}
}
