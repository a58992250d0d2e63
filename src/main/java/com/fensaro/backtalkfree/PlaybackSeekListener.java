package com.fensaro.backtalkfree;

import android.widget.SeekBar;

class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlaybackController playback;
	
	PlaybackSeekListener(PlaybackController playback) {
		this.playback = playback;
	}
	
	/**
	 * Resumes whenever playback is paused, including a pause made before the drag began.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (playback.paused) {
			// resume playback that was paused
			playback.play();
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (playback.mediaPlayer.isPlaying()) {
			// pause while the user seeks
			playback.pause();
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// calculate new position: duration * progress / max
			int newPosition = playback.mediaPlayer.getDuration() * progress / seekBar.getMax();
			playback.mediaPlayer.seekTo(newPosition);
		}
	}
}
