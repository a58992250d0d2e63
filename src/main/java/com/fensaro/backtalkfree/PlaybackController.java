package com.fensaro.backtalkfree;

import android.media.MediaPlayer;
import android.os.Message;
import android.widget.SeekBar;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Manages Playback.
 */
public class PlaybackController {
	SeekBar seekBar;

	boolean paused;
	MediaPlayer mediaPlayer;
	private PlaybackProgressHandler handler;

	private SeekBar.OnSeekBarChangeListener seekListener = new PlaybackSeekListener(this);
	
	private MediaPlayer.OnCompletionListener completionListener = 
		new PlaybackFinishedListener(this);

	public PlaybackController(String recordingFilePath, SeekBar seekBar) {
		this.seekBar = seekBar;
		this.seekBar.setOnSeekBarChangeListener(seekListener);
		handler = new PlaybackProgressHandler(this);
			
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(completionListener);

		// If opening or preparing fails, the exception is only printed and the controller is still
		// built with an unprepared player.
		FileInputStream fileInput = null;
		try {				
			fileInput = new FileInputStream(recordingFilePath);
			mediaPlayer.setDataSource(fileInput.getFD());
			mediaPlayer.prepare();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// MediaPlayer does not need the descriptor after setDataSource, so the stream is
			// closed once prepared, or once preparing failed.
			try {
				if (fileInput != null) fileInput.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		paused = false;
	}
	
	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
		this.seekBar.setOnSeekBarChangeListener(seekListener);
	}
	
	public void play() {
		// Skips a second start while already playing; each start begins a progress loop repeating
		// every 500 ms.
		if (!mediaPlayer.isPlaying() || paused) {
			mediaPlayer.start();
			paused = false;
			scheduleProgressUpdate(updateProgress());
		}
	}
	
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
	}
	
	public void stop() {
		if (mediaPlayer.isPlaying() || paused) {
			try {
				mediaPlayer.stop();
				// A stopped MediaPlayer must be prepared again before it can start; seeking to 0
				// makes the next play restart from the beginning.
				mediaPlayer.prepare();
				mediaPlayer.seekTo(0);
			}
			catch (IllegalStateException e) {
			    e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
			paused = false;
		}
	}
	
	/**
	 * After release the controller cannot play again, since mediaPlayer is null.
	 */
	public void release() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}

		mediaPlayer = null;
		// Drops any pending update so the handler never reschedules against the released player.
		handler.removeMessages(1);
        paused = true;
	}
	
	
	// Schedules the next progress update while playing
	void scheduleProgressUpdate(long delay) {
        // delay is in ms. Rescheduling only while playing lets the loop end
        // by itself on pause, stop or completion.
        if (mediaPlayer.isPlaying()) {
            Message message = handler.obtainMessage(1);
            // Clearing first keeps at most one update pending, even when play is called during a
            // running loop.
            handler.removeMessages(1);
            handler.sendMessageDelayed(message, delay);
        }
	}
	
	
	// Updates the seek bar and returns the delay until the next update
    final long updateProgress() {
        // A zero duration would divide by zero. Example: 30000 ms played of 60000 with max 100
        // gives progress 50.
        if (mediaPlayer != null && mediaPlayer.getDuration() != 0) {
        	// new position: current playback position * max position / duration
            int position = mediaPlayer.getCurrentPosition() * seekBar.getMax() /
                    mediaPlayer.getDuration();
            seekBar.setProgress(position);
        }

        long delay = 500; // don't update progress after every sample.
        return delay;
    }

}
