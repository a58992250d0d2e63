/*
 * Ends a character voice playback. It stops the timers, reloads the looping background hum and
 * clears talking, which also stops AnimationTimer from restarting SpeakAnimation. With continuous
 * talking on in Talk mode, it shows the motionless animation and restarts voice recognition;
 * otherwise it starts the idle timer unless idlePaused is set. WaveformTask also calls it directly
 * when the voice file can't be opened.
 */
package com.fensaro.backtalkfree;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final WaveformTask task;

	PlaybackCompletionListener(WaveformTask task){
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.i("BackTalk", "Character Voice Playback Finished");

		// Both timers are cancelled first so that no idle or animation frame runs against the
		// state changed below.
		if (task.talk.idleTimer != null) task.talk.idleTimer.cancel();
		if (task.talk.animationTimer != null) task.talk.animationTimer.cancel();
		// Reset the background sound player
		if (task.talk.backgroundPlayer != null) task.talk.backgroundPlayer.reset();

		// The player is reset again before the new data source, because MediaPlayer accepts
		// setDataSource only in its idle state. A failure here is only printed, and the rest of
		// the method still runs.
		try {
			task.talk.backgroundPlayer.reset();
			task.talk.backgroundPlayer.setDataSource(task.talk.soundPath+"shiphum8.ogg");
			task.talk.backgroundPlayer.prepare();
			task.talk.backgroundPlayer.setLooping(true);
			// Resume Background Sound
			if (AppPrefs.getBackgroundSound(task.talk)) {
				task.talk.backgroundPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		task.talk.talking = false;

		if (AppPrefs.getContinuousTalking(task.talk)) {
			if (task.talk.mode == "Talk") {
				// Launch Idle Animation
				try {
					((ImageView)task.talk.findViewById(R.id.simple_anim)).setBackgroundResource(R.anim.motionless_anim);
				} catch (OutOfMemoryError ex) {
					Log.e("BackTalk", "Device Out of Memory - Speak Post Execute");
				} catch (Exception ex) {
					Log.e("BackTalk", "Animation Exception Error");
				}
				// Restart speech recognition if it is available
				if (BackTalk.recognizerAvailable) {
					task.talk.startVoiceRecognition();
				} else {
					Toast.makeText(task.talk.getBaseContext(), R.string.error_speech_recognizer, Toast.LENGTH_LONG)
					.show();
				}
			}
		} else {
			// IdleAnimTimer(…, 1, 1) finishes after 1 ms, so the idle animation begins almost at
			// once.
			if (!task.talk.idlePaused) {
				// Start the idle timer
				task.talk.idleTimer = new IdleAnimTimer(task.talk, 1, 1);
				task.talk.idleTimer.start();
			}
		}

	}

}
