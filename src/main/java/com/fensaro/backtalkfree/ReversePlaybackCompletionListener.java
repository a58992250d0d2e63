/*
 * Ends playback of the reversed recording. It stops reverseEffect, reloads the looping background
 * hum (starting it only if the preference allows), clears talking and starts the idle timer.
 * Unlike PlaybackCompletionListener, it starts the timer without checking idlePaused or continuous
 * talking.
 */
package com.fensaro.backtalkfree;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

class ReversePlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final ReverseWaveformTask task;

	ReversePlaybackCompletionListener(ReverseWaveformTask task){
		this.task = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.i("BackTalk", "Transformed Recorded Voice Playback Finished");

		// ReverseWaveformTask starts reverseEffect together with the voice, so it stops here with
		// it.
		if (task.talk.reverseEffect != null) task.talk.reverseEffect.stop();
		
		if (task.talk.backgroundPlayer != null) task.talk.backgroundPlayer.reset();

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

		// Start the idle timer
		task.talk.idleTimer = new IdleAnimTimer(task.talk, 1, 1);
		task.talk.idleTimer.start();

	}

}
