package com.fensaro.backtalkfree;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;

/**
 * Records the microphone at the sample rate AudioConfig stored; a RecordingThread reads it and
 * queues the buffers that readBuffer hands to the processing thread.
 */
class AudioRecorder {
	final AudioRecord audioRecord;
	// In samples; the record's own buffer in bytes is twice this.
	final int bufferSize;
	// A put returns only when the processing thread takes the buffer, so RecordingThread's next read
	// goes into the other buffer, which has been written by then.
	final BlockingQueue<AudioBuffer> buffers = new SynchronousQueue<AudioBuffer>();
	final Handler handler;
	private RecordingThread recordingThread;

	AudioRecorder(Context context, Handler handler) {
		this.handler = handler;
		int sampleRate = AppPrefs.getSampleRate(context);
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT) * AppPrefs.getBufferSizeAdjuster(context) / 2;
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
	}

	/**
	 * startRecording throws IllegalStateException when the microphone did not open. When it
	 * opened but does not record (held by another app), message 5 is sent and no thread starts.
	 */
	void start() {
		audioRecord.startRecording();
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			handler.sendMessage(handler.obtainMessage(5));
			return;
		}
		recordingThread = new RecordingThread(this);
		recordingThread.start();
	}

	void stop() {
		audioRecord.stop();
		if (recordingThread != null) {
			recordingThread.interrupt();
			try {
				recordingThread.join(2000);
			} catch (InterruptedException e) {
			}
			recordingThread = null;
		}
	}

	void release() {
		audioRecord.release();
	}

	/**
	 * Waits for the next buffer. An interrupt returns null and leaves the thread interrupted, so
	 * the processing loop ends.
	 */
	AudioBuffer readBuffer() {
		try {
			return buffers.take();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
