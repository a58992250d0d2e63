package com.fensaro.backtalkfree;

/**
 * Base64 (standard alphabet) for {@link Base64OutputStream}: one group of up to 3 bytes to
 * 4 characters, and 4 characters back to up to 3 bytes.
 */
public class Base64Codec {
	private static final byte EQUALS_SIGN = (byte) '=';
	private static final byte WHITE_SPACE = -5;
	private static final byte BAD_CHARACTER = -9;

	private static final byte[] ALPHABET =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	// Indexed by character: its 6-bit value, -1 for '=', -5 for white space, -9 for anything else.
	private static final byte[] DECODABET = new byte[128];

	static {
		java.util.Arrays.fill(DECODABET, BAD_CHARACTER);
		for (byte c : " \t\n\r\f".getBytes())
			DECODABET[c] = WHITE_SPACE;
		DECODABET[EQUALS_SIGN] = -1;
		for (int i = 0; i < ALPHABET.length; i++)
			DECODABET[ALPHABET[i]] = (byte) i;
	}

	public static byte[] getDecodeTable(int options) {
		return DECODABET;
	}

	/**
	 * Encodes the first len (1 to 3) bytes of src into b4 as 4 characters, padded with '=',
	 * and returns b4.
	 */
	public static byte[] encode(byte[] b4, byte[] src, int len, int options) {
		int inBuff = (len > 0 ? (src[0] & 0xFF) << 16 : 0)
				| (len > 1 ? (src[1] & 0xFF) << 8 : 0)
				| (len > 2 ? (src[2] & 0xFF) : 0);
		b4[0] = ALPHABET[inBuff >>> 18];
		b4[1] = ALPHABET[(inBuff >>> 12) & 0x3F];
		b4[2] = len > 1 ? ALPHABET[(inBuff >>> 6) & 0x3F] : EQUALS_SIGN;
		b4[3] = len > 2 ? ALPHABET[inBuff & 0x3F] : EQUALS_SIGN;
		return b4;
	}

	/**
	 * Decodes the 4 characters at srcOff into dest at destOff and returns the number of bytes
	 * written: 1 or 2 when the group ends in padding, otherwise 3.
	 */
	public static int decode(byte[] src, int srcOff, byte[] dest, int destOff, int options) {
		byte[] decodabet = getDecodeTable(options);
		int outBuff = (decodabet[src[srcOff] & 0x7F] & 0x3F) << 18
				| (decodabet[src[srcOff + 1] & 0x7F] & 0x3F) << 12;
		dest[destOff] = (byte) (outBuff >>> 16);
		if (src[srcOff + 2] == EQUALS_SIGN)
			return 1;
		outBuff |= (decodabet[src[srcOff + 2] & 0x7F] & 0x3F) << 6;
		dest[destOff + 1] = (byte) (outBuff >>> 8);
		if (src[srcOff + 3] == EQUALS_SIGN)
			return 2;
		outBuff |= decodabet[src[srcOff + 3] & 0x7F] & 0x3F;
		dest[destOff + 2] = (byte) outBuff;
		return 3;
	}
}
