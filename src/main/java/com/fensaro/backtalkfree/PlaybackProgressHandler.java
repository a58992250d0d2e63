/*
 * Drives the seek-bar refresh loop: each message of type 1 updates progress and asks for the next
 * update, so the loop keeps going while playback runs.
 */
package com.fensaro.backtalkfree;

import android.os.Handler;
import android.os.Message;

class PlaybackProgressHandler extends Handler {
	final PlaybackController playback;
	
	PlaybackProgressHandler(PlaybackController playback) {
		super();
		this.playback = playback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			long delay = playback.updateProgress();
			playback.scheduleProgressUpdate(delay);
			break;
		}
	}

}
