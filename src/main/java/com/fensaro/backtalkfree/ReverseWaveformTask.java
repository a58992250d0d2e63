package com.fensaro.backtalkfree;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Copies the recording, read backwards through ReverseWaveReader, into params[0] and plays it while
 * reverseEffect runs. There is no AutoTalent pass and no progress dialog.
 */
class ReverseWaveformTask extends AsyncTask<String, Integer, Void> {

	private ReverseWaveReader reverseReader; 
	private WaveWriter writer;
	
	final BackTalk talk;

	public ReverseWaveformTask(BackTalk app){

		talk = app;

		Log.i("BackTalk", "Begin Reverse Waveform Processing");
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected Void doInBackground(String... params) {
		/**
		 * Retry the transform if the output buffers
		 * contained no signal.
		 */
		for (int i = 1; i < 5; i++){
			// There are up to four attempts. A zero signalSum counts as silence and triggers a
			// retry.
			Log.i("BackTalk", "Begin Background Reverse Waveform Processing Task Loop #" + i);

			final String OUTPUT_FILE_NAME = params[0];

			try {
				reverseReader = new ReverseWaveReader(StoragePaths.getTempDir(), talk.getString(R.string.default_recording_name));
				reverseReader.readHeader();
				Log.i("BackTalk", "Data Size: " + reverseReader.getDataSize());
				try {
					writer = new WaveWriter(StoragePaths.getRecordingsDir(), OUTPUT_FILE_NAME,
							reverseReader.getSampleRate(), reverseReader.getChannels(), reverseReader.getBitsPerSample());
					writer.create();
				} catch (IOException e) {
					// The reader opened above is closed before the task ends.
					reverseReader.close();
					throw e;
				}
			} catch (IOException e) {
				Log.e("BackTalk", "Can't Create Readers & Writers");
				e.printStackTrace();
				// If the files can't be opened, the task ends at once, and onPostExecute still
				// plays whatever theVoice.wav holds.
				return null;
			}

			talk.prepareProcessing();

			int n = 0;
			int x = 0;
			int signalSum = 0;
			// The buffer is sized to getDataSize(), so one read takes all the data. The sampling
			// loop reads only the n samples read, up to index 1900.
			short[] buffer = new short[reverseReader.getDataSize()];

			try {
				while ((n = reverseReader.readSamples(buffer, reverseReader.getDataSize())) > 0){

					// Sum every 100th sample of the first 2000 samples of each buffer
					for (x=0;x<2000 && x<n;x+=100) signalSum = signalSum + buffer[x];

					writer.writeSamples(buffer, n);
				}
			} catch (IOException e) {
				Log.e("BackTalk", "Can't Read/Write to Wave File...Out of Space?");
				e.printStackTrace();
				// Failures are reported through messageHandler. The files are still closed, and signalSum
				// is still checked.
				Message msg = talk.messageHandler.obtainMessage(6);
				talk.messageHandler.sendMessage(msg);
			}

			try {
				reverseReader.close();
				writer.finish();
				Log.i("BackTalk", "Closing Character Wave File");

			} catch (IOException e) {
				e.printStackTrace();
			}

			if (signalSum != 0){
				break; // Loop Exit Point
			} else {
				Log.e("BackTalk", "Wave Transform Failed!  Retrying...");
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i("BackTalk", "Wave Transform onPostExecute");

		// Initiate a Media Player for Playback
		talk.voicePlayer = new MediaPlayer();
		talk.speaking = false;
		// Stop the secondary player
		if (talk.listenPlayer != null) {
			if (talk.listenPlayer.isPlaying()) {
				talk.listenPlayer.stop();
			}
		}

		// Handle playback completion
		talk.voicePlayer.setOnCompletionListener(new ReversePlaybackCompletionListener(this));

		// Play the processed WAV file
		FileInputStream fis = null;
		try {

			// As in WaveformTask, theVoice.wav is played, so params[0] must name that file.
			fis = new FileInputStream(StoragePaths.getRecordingsDir() + File.separator
					+ "theVoice.wav");
			talk.voicePlayer.setDataSource(fis.getFD());
			talk.voicePlayer.prepare();
			Log.i("BackTalk", "Begin Character Voice Playback");

			// Play the reversed voice track
			talk.reverseEffect.start();
			talk.voicePlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A voice that can't be played ends as a played one: the background sound and the idle
			// timer resume.
			new ReversePlaybackCompletionListener(this).onCompletion(talk.voicePlayer);
		} finally {
			// The stream closes whether or not playback started.
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

};
