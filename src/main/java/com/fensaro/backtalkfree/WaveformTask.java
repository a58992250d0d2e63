package com.fensaro.backtalkfree;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fensaro.backtalk.pitch.AutoTalent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Runs the recording through AutoTalent off the UI thread into params[0], then plays the result
 * with the speech animation.
 */
class WaveformTask extends AsyncTask<String, Integer, Void> {

	private WaveReader waveReader; 
	private WaveWriter waveWriter;
	
	final BackTalk talk;

	private ProgressDialog progressDialog;

	public WaveformTask (BackTalk app){

		talk = app;

		// Display Animated Progress Indicator During Wave Processing
		progressDialog = new ProgressDialog(talk);
		progressDialog.setCancelable(false); //Cancel = False

		Log.i("BackTalk", "Begin Advanced Waveform Processing");
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(talk.getString(R.string.autotalent_progress_msg));
		// The dialog appears only in Record mode, and onPostExecute dismisses it under the same
		// test.
		if (talk.mode == "Record") progressDialog.show();
	}

	@Override
	protected Void doInBackground(String... params) {
		/**
		 * Retry the transform if the output buffers
		 * contained no signal.
		 */
		for (int i = 1; i < 5; i++){
			// There are up to four attempts. An attempt whose signalSum is zero is treated as
			// silent and retried.
			Log.i("BackTalk", "Begin Background Waveform Processing Task Loop #" + i);

			final String OUTPUT_FILE_NAME = params[0];

			try {
				waveReader = new WaveReader(StoragePaths.getTempDir(), talk.getString(R.string.default_recording_name));
				waveReader.open();
				
				Log.i("BackTalk", "Data Size: " + waveReader.getDataSize());
				// An empty recording only adds a low-memory message to errorMessages, once, and
				// processing still goes on.
				if (waveReader.getDataSize() == 0 && i == 1)
				{
					String[] errors = new String[BackTalk.errorMessages.length+1];
					System.arraycopy(BackTalk.errorMessages, 0, errors, 0, BackTalk.errorMessages.length);
					errors[BackTalk.errorMessages.length] = "Your communication device memory is low - please reboot your device.";
					BackTalk.errorMessages = errors;
				}
				try {
					waveWriter = new WaveWriter(StoragePaths.getRecordingsDir(), OUTPUT_FILE_NAME,
							waveReader.getSampleRate(), waveReader.getChannels(), waveReader.getBitsPerSample());
					waveWriter.create();
				} catch (IOException e) {
					// The reader opened above is closed before the task ends.
					waveReader.close();
					throw e;
				}
			} catch (IOException e) {
				Log.e("BackTalk", "Can't Create Readers & Writers");
				e.printStackTrace();
				// If the reader or writer can't be opened, the task ends without a retry, and
				// onPostExecute still runs.
				return null;
			}

			talk.prepareProcessing();

			int n = 0;
			int x = 0;
			int signalSum = 0;
			short[] buffer = new short[8192];

			try {
				// Each pass processes n samples in place and writes the same n back. The buffer
				// holds 8192.
				while ((n = waveReader.readSamples(buffer, 8192)) > 0){

					AutoTalent.processSamples(buffer, n); // Call the auto-talent Effect

					// Sum every 100th sample of the first 2000 samples of each buffer
					for (x=0;x<2000;x+=100) signalSum = signalSum + buffer[x];

					waveWriter.writeSamples(buffer, n);
				}
			} catch (IOException e) {
				Log.e("BackTalk", "Can't Read/Write to Wave File...Out of Space?");
				e.printStackTrace();
				// A read or write failure is sent to the UI through messageHandler. The files are
				// still closed, and signalSum still decides whether to retry.
				Message msg = talk.messageHandler.obtainMessage(6);
				talk.messageHandler.sendMessage(msg);
			}

			try {
				waveReader.close();
				waveWriter.finish();
				Log.i("BackTalk", "Closing Character Wave File");

				// AutoTalent is torn down at the end of every attempt, after both files are
				// closed.
				AutoTalent.destroyAutoTalent();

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

		if (talk.mode == "Record") progressDialog.dismiss();
		talk.showErrorMessages();
		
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
		talk.voicePlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

		// Play the processed WAV file
		FileInputStream fis = null;
		try {

			if (talk.toastEnabled && !talk.toastSuppressed){
				Toast.makeText(talk.getBaseContext(), talk.toastMessage, Toast.LENGTH_LONG).show();
			}
			// Playback opens theVoice.wav, so the new output is heard only when params[0] is that
			// name.
			fis = new FileInputStream(StoragePaths.getRecordingsDir() + File.separator
					+ "theVoice.wav");
			talk.voicePlayer.setDataSource(fis.getFD());
			talk.voicePlayer.prepare();
			Log.i("BackTalk", "Begin Character Voice Playback");

			// Start the speech animation
			Log.i("BackTalk", "Launching Speech Animimation");
			talk.animationFrame = 1;
			talk.animationName = "SpeakAnimation";
			talk.runAnimation();

			// Play the converted voice track
			talk.voicePlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A voice that can't be played ends as a played one: the background sound and the idle
			// timer resume.
			new PlaybackCompletionListener(this).onCompletion(talk.voicePlayer);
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
