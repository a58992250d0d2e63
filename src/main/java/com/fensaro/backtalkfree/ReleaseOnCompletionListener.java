package com.fensaro.backtalkfree;

import android.media.MediaPlayer;

/**
 * Releases a one-shot player, such as the notification sound's, once it has played.
 */
class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
