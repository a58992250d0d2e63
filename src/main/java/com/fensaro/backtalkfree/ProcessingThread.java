package com.fensaro.backtalkfree;

import android.os.Message;

import com.fensaro.backtalk.pitch.AutoTalent;

import java.io.IOException;

/**
 * Process the audio from the recorder (see {@link AudioRecorder#readBuffer()})
 * before it goes to the audio track and the output file.
 */
class ProcessingThread extends Thread
	{
	final AudioEngine owner;

	ProcessingThread(AudioEngine owner)
		{
		this.owner = owner;
		}

	@Override
	public void run()
		{
		// Continue to do this until we're stopped
		while(!Thread.interrupted())
			{
			AudioBuffer buffer = owner.bufferSource.readBuffer();
			if(buffer != null)
				{
				try
					{
					// AutoTalent runs only when monitoring. Otherwise the file gets buffer.samples
					// with no AutoTalent call.
					if(owner.monitoring)
						{
						// Mix in the backing track when one is loaded
						if(owner.backingTrack != null)
							{
							// A new array the size of this buffer is allocated on every pass.
							final short[] sBuffer = new short[buffer.count];
							owner.backingTrack.readSamples(sBuffer, buffer.count);
						  AutoTalent.processMixSamples(buffer.samples, sBuffer, buffer.count);
							}
						else
							{
							AutoTalent.processSamples(buffer.samples, buffer.count);	
							}
			
						owner.audioTrack.write(buffer.samples, 0, buffer.count);
						}
			
					owner.recordingWriter.writeSamples(buffer.samples, buffer.count);	
					}
				catch (IOException e)
					{
					e.printStackTrace();
					// Read or write failures are reported as message 6, and the loop keeps
					// running.
					Message m = owner.handler.obtainMessage(6);
					owner.handler.sendMessage(m);
					}
				}
			}
		}
	}
