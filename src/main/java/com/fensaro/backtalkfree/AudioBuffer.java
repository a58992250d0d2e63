/*
 * Holds a block of 16-bit audio samples and how many of them are valid.
 */
package com.fensaro.backtalkfree;

public class AudioBuffer {
	public short[] samples;
	public int count;
	
	public AudioBuffer(short[] samples, int count) {
		this.samples = samples;
		this.count = count;
	}
	
	public AudioBuffer() {}
}
