package com.fensaro.backtalkfree;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	/**
	 * Copies everything from in to out; stops with InterruptedException when the copying thread
	 * is interrupted. Neither stream is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException, InterruptedException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			out.write(buffer, 0, count);
		}
	}
}
