/*
 * Background capture loop that reads audio from the recorder into two alternating buffers. Each
 * filled buffer is handed to the recorder's queue until the thread is interrupted.
 */
package com.fensaro.backtalkfree;

class RecordingThread extends Thread {
	final AudioRecorder recorder;
	
	RecordingThread(AudioRecorder recorder) {
		super();
		this.recorder = recorder;
	}
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(
				android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		AudioBuffer buffer1 = new AudioBuffer(new short[recorder.bufferSize], recorder.bufferSize);
		AudioBuffer buffer2 = new AudioBuffer(new short[recorder.bufferSize], recorder.bufferSize);
		
		while (!interrupted()) {
			buffer1.count = recorder.audioRecord.read(
					buffer1.samples, 0, buffer1.samples.length);
			try {
				recorder.buffers.put(buffer1);
				// After the swap the next read fills the other buffer, so the one just queued is
				// not overwritten until one more read has passed.
				AudioBuffer tmp = buffer1;
				buffer1 = buffer2;
				buffer2 = tmp;
			} catch (InterruptedException ex) {
				break;
			}
		}
	}
}
