package com.fensaro.backtalkfree;

import android.media.MediaPlayer;

/**
 * Resets the playback at its end: back to the start, with the seek bar at 0.
 */
class PlaybackFinishedListener implements MediaPlayer.OnCompletionListener {
	final PlaybackController playback;

	PlaybackFinishedListener(PlaybackController playback) {
		this.playback = playback;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playback.paused = false;
		mp.seekTo(0);
		playback.seekBar.setProgress(0);
	}
}
