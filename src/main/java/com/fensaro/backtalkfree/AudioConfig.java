package com.fensaro.backtalkfree;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Finds a sample rate and buffer size the microphone accepts and keeps them in the settings, where
 * AudioRecorder, AudioEngine and the audio track read them.
 */
public class AudioConfig {
	// Tried in order; the first one the microphone opens at is kept.
	private static final int[] SAMPLE_RATES = {44100, 22050, 16000, 11025, 8000};
	// The buffer size adjuster multiplies the minimum buffer size, up to this factor.
	private static final int MAX_BUFFER_SIZE_ADJUSTER = 4;

	public static void initialize(Context context) {
		for (int sampleRate : SAMPLE_RATES) {
			int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (minBufferSize <= 0)
				continue;
			for (int adjuster = 1; adjuster <= MAX_BUFFER_SIZE_ADJUSTER; adjuster++) {
				AudioRecord probe;
				try {
					probe = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * adjuster);
				} catch (IllegalArgumentException e) {
					continue;
				}
				boolean opened = probe.getState() == AudioRecord.STATE_INITIALIZED;
				probe.release();
				if (opened) {
					AppPrefs.setSampleRate(context, sampleRate);
					AppPrefs.setBufferSizeAdjuster(context, adjuster);
					return;
				}
			}
		}
	}

	/**
	 * Number of channels in an AudioFormat channel mask (CHANNEL_CONFIGURATION_MONO is 2 and one
	 * channel).
	 */
	public static int channelCount(int channelConfig) {
		return Integer.bitCount(channelConfig);
	}

	/**
	 * Bits per sample of an AudioFormat encoding (ENCODING_PCM_16BIT is 2).
	 */
	public static int bitsPerSample(int encoding) {
		return encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
	}

	/**
	 * A mono 16-bit streaming track at the stored sample rate, for monitoring the recording.
	 * Throws IllegalArgumentException when the settings are not usable.
	 */
	public static AudioTrack createAudioTrack(Context context) {
		int sampleRate = AppPrefs.getSampleRate(context);
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * AppPrefs.getBufferSizeAdjuster(context);
		return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
	}
}
