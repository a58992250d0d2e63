/*
 * Checks the Base64 stream in both directions. With flags 1 | 8 it encodes and breaks lines at 76
 * characters, which is checked against the JDK encoder. With flags 0 it decodes. It fails on a
 * character outside the alphabet at write time, and on an unfinished group at close.
 */
package com.fensaro.backtalkfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class Base64OutputStreamTest {

	@Test
	public void encodesWithLineBreaksAndDecodesBack() throws IOException {
		// 100 bytes make 136 characters: a line of 76, a newline, then 60 more ending in the
		// group of the last single byte, which close() flushes.
		byte[] data = new byte[100];
		// i * 37 - 128 cast to byte spreads the values over the whole signed byte range, so both
		// sign halves get encoded.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 37 - 128);

		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		Base64OutputStream encoder = new Base64OutputStream(encoded, 1 | 8);
		encoder.write(data, 0, data.length);
		encoder.close();
		String text = encoded.toString(StandardCharsets.US_ASCII.name());

		String[] lines = text.split("\n");
		assertEquals(2, lines.length);
		assertEquals(76, lines[0].length());
		// Joining the two lines drops the newline, so this checks only the characters against the
		// unbroken standard encoding.
		assertEquals(Base64.getEncoder().encodeToString(data), lines[0] + lines[1]);

		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		Base64OutputStream decoder = new Base64OutputStream(decoded, 0);
		// The encoded text goes back in with its newline, so decoding has to skip line breaks to
		// give back the 100 bytes.
		decoder.write(text.getBytes(StandardCharsets.US_ASCII));
		decoder.close();
		assertArrayEquals(data, decoded.toByteArray());
	}

	@Test
	public void decodeRejectsBadCharacterAndUnpaddedInput() throws IOException {
		Base64OutputStream badCharacter = new Base64OutputStream(new ByteArrayOutputStream(), 0);
		try {
			// '*' is outside the alphabet, so write throws at once, before any close.
			badCharacter.write("QU*D".getBytes(StandardCharsets.US_ASCII));
			fail("bad character accepted");
		} catch (IOException expected) {
			assertEquals("Invalid character in Base64 data.", expected.getMessage());
		}

		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		Base64OutputStream unpadded = new Base64OutputStream(decoded, 0);
		// "QUJDRA" is one full group of four plus "RA" with no "=" padding.
		unpadded.write("QUJDRA".getBytes(StandardCharsets.US_ASCII));
		try {
			unpadded.close();
			fail("unpadded input accepted");
		} catch (IOException expected) {
			assertEquals("Base64 input not properly padded.", expected.getMessage());
		}
		// The full group's three bytes reach the output even though close fails on the two
		// characters left over.
		assertEquals("ABC", decoded.toString(StandardCharsets.US_ASCII.name()));
	}
}
