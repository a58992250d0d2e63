package com.fensaro.backtalkfree;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * readHeader must run before readSamples or close, since it opens the stream they use.
 */
public class ReverseWaveReader {
	private File file;
	private BufferedInputStream stream;
	private int sampleRate;
	private int channels;
	private int bitsPerSample;
	private int dataSize;
	
	public ReverseWaveReader(String dirPath, String filename) {
		file = new File(dirPath + File.separator + filename);
	}
	
	public void readHeader() throws IOException {
		FileInputStream fileInput = new FileInputStream(file);
		stream = new BufferedInputStream(fileInput, 4096); //4k buffer	
	
		// Fields are read at fixed offsets of the 44-byte canonical layout, so the data chunk must
		// directly follow a 16-byte fmt chunk.
		byte[] header = new byte[44];				
		stream.read(header, 0, header.length); 
			
		// Check for "RIFF"
		if (header[0] != 'R' || header[1] != 'I' ||
			header[2] != 'F' || header[3] != 'F') {
			throw new IOException("Not a WAV file");
		}
		// Check for "WAVE"
		if (header[8] != 'W' || header[9] != 'A' ||
			header[10]!= 'V' || header[11]!= 'E') {
			throw new IOException("Not a WAV file");
		}
				
		// Little-endian fields: bytes 0x44 0xAC 0x00 0x00 at offsets 24..27 give a sample rate of
		// 44100.
		channels = ((header[23] & 0xff) << 8) | (header[22] & 0xff);
		
		sampleRate = ((header[27] & 0xff) << 24) | ((header[26] & 0xff) << 16) |
					 ((header[25] & 0xff) << 8) | (header[24] & 0xff);
		
		bitsPerSample = ((header[35] & 0xff) << 8) | (header[34] & 0xff);
		
		// A size above 2^31-1 comes out negative in this int.
		dataSize = ((header[43] & 0xff) << 24) | ((header[42] & 0xff) << 16) |
				   ((header[41] & 0xff) << 8)  | (header[40] & 0xff);
	}
	
	public int getSampleRate() {
		return sampleRate;
	}
	
	public int getChannels() {
		return channels;
	}
	
	public int getBitsPerSample() {
		return bitsPerSample;
	}
	
	public int getDataSize() {
		return dataSize;
	}
	
	/**
	 * Reads samples from the wav file, last sample of the read block first.
	 * 16 bits per sample, 2 bytes per sample, little-endian.
	 * 
	 * @return the number of samples read.
	 * Throws exception on error.
	 */
	public int readSamples(short[] buffer, int noSamples) throws IOException {	
		// buffer must hold at least noSamples entries; at end of file read returns -1, the loop is
		// skipped and 0 is returned.
		byte[] data = new byte[noSamples * 2];
		int bytesCopied = stream.read(data);
		int sample = 0;
		
		// Walks pairs from the end, reversing the block: bytes b0..b3 give buffer[0]=b3b2,
		// buffer[1]=b1b0. i>0 keeps i-1 in range.
		for (int i=bytesCopied-1; i>0; i-=2) {
			buffer[sample++] = (short)(((data[i] & 0xff) << 8) | (data[i-1] & 0xff));
		}

		return sample;
	}
	
	/**
	 * Closes stream. Throws exception on error.
	 */
	public void close() throws IOException {
		stream.close();
	}
}
