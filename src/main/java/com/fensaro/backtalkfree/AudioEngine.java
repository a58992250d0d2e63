package com.fensaro.backtalkfree;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;

public class AudioEngine
	{
	// Working variables
	AudioTrack audioTrack;
	final WaveWriter recordingWriter;
	WaveReader backingTrack;
	final AudioRecorder bufferSource;
	final Handler handler;
	boolean monitoring;	
	private ProcessingThread processingThread;	
	/**
	 * Evaluated once during field initialization, before the constructor body runs.
	 */
	private final boolean folderExists = new File(StoragePaths.getTempDir()).exists();
	
	public AudioEngine(Context context, Handler handler, boolean monitor)
		{		
		if (folderExists == false)
			new File(StoragePaths.getTempDir()).mkdirs();
		
		// Initialize
		this.handler = handler;
		this.monitoring = monitor;
		// The sample rate is unset (-1) until AudioConfig has found one
		if (AppPrefs.getSampleRate(context) == -1)
			AudioConfig.initialize(context);
			
		// Initialize the wave writer for recording out
		recordingWriter = new WaveWriter(StoragePaths.getTempDir(),
										context.getString(R.string.default_recording_name),
										AppPrefs.getSampleRate(context),
										AudioConfig.channelCount(AudioFormat.CHANNEL_CONFIGURATION_MONO),
										AudioConfig.bitsPerSample(AudioFormat.ENCODING_PCM_16BIT));

		// Initialize the audio recorder, this provides the audio
		// source for the processing thread.
		bufferSource = new AudioRecorder(context, handler);

		// Initialize the audio track, this is only needed when monitoring
		if(monitoring)
			{
  			// A failure here is reported to the handler as message 10 instead of being thrown.
  			// audioTrack then stays null and monitoring is turned off.
  			try {
  				audioTrack = AudioConfig.createAudioTrack(context);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				monitoring = false;
  				handler.sendMessage(handler.obtainMessage(10));
			}
			}
		
		// Initialize background track, if one has been specified
		String filename = AppPrefs.getInstrumentalTrack(context);
		// The stored name is relative to the instrumental directory; an empty name means no
		// backing track.
		if(!filename.equals(""))
			{
			filename = StoragePaths.getInstrumentalDir() + File.separator + filename;
			final File file = new File(filename);
			backingTrack = new WaveReader(file);
			}
		}
	
	public void start()
		{
		// Initialize the processing thread.
		// The processing thread takes the buffers from the audio
		// recorder, calls the SDK to process the samples, and writes
		// the samples out to the wave file, and to the audio track
		// if we're monitoring.
		processingThread = new ProcessingThread(this);

		// Start audio processing.
		// We need to open the file for recording, start buffering
		// data from the line, and then open the line for play back.
		try
  			 {
			// The writer must exist before the processing thread starts, because the thread writes
			// into it. An IOException here leaves the recorder and the thread unstarted.
			recordingWriter.create();
			if(backingTrack != null)
				backingTrack.open();
			bufferSource.start();
			processingThread.start();
			if(monitoring)
				audioTrack.play();
			}
		catch (IOException e) {
			e.printStackTrace();
			Message m = handler.obtainMessage(7);
			handler.sendMessage(m);						
			}
		catch (IllegalStateException e) {
			e.printStackTrace();
			Message m = handler.obtainMessage(9);
			handler.sendMessage(m);						
			}
		}
		
	/**
	 * Teardown order matters: the sources stop first, then the thread is stopped, and only then is
	 * the writer finished, so no write overlaps the finish.
	 */
	public void stop()
		{
		// Are we really recording???
		if (isRecording())
			{
			// Stop the playback and line sources of the data.
			if(monitoring)
				audioTrack.stop();		
			bufferSource.stop();

			// Stop the processing thread.
			processingThread.interrupt();
			try
				{
				if (processingThread.isAlive())
					{
					processingThread.interrupt();
					// Waits at most two seconds. An interrupt of the calling thread is swallowed,
					// and the writer is still finished.
					processingThread.join(2000);
					}
				}
			catch (InterruptedException e)
				{ }			
			// The backing track closes only after the thread that reads it has stopped.
			if(backingTrack != null)
			  {
			  try {
					backingTrack.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
			  }

			// Now, we flush out the pending data from the writer
			// and complete it... finish it.
			try {
				recordingWriter.finish();
				} catch (IOException e) {
					e.printStackTrace();
				}
		
			// A finished Thread cannot be restarted, so start() builds a new one; null also makes
			// isRecording return false.
			processingThread = null;
			}
		}
	
	public void release()
		{
		// The processing thread is stopped before the recorder it reads from is released.
		stop();
		bufferSource.release();
		if(monitoring)
			audioTrack.release();
		}
	
	public boolean isRecording()
		{
		// True only between start() and the thread's termination; a created but unstarted thread
		// does not count.
		return processingThread != null &&  
			processingThread.getState() != Thread.State.NEW && 
			processingThread.getState() != Thread.State.TERMINATED;
		}
}
