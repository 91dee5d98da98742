/*
 * Converts bytes to uppercase hexadecimal text and back: encode looks up each byte's high and then
 * low nibble in ENC_TAB, and decode joins each pair of characters through DEC_TAB into one byte.
 */
package com.fennoto.csc.trade.rsaservice;

public class Base16 {

	public static final char[] ENC_TAB = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Indexed by character code, so only characters below 128 can be looked up; entries never set
	 * read as 0, which is also how '0' decodes.
	 */
	public static final byte[] DEC_TAB = new byte[128];
	static {
		DEC_TAB['1'] = 1;
		DEC_TAB['2'] = 2;
		DEC_TAB['3'] = 3;
		DEC_TAB['4'] = 4;
		DEC_TAB['5'] = 5;
		DEC_TAB['6'] = 6;
		DEC_TAB['7'] = 7;
		DEC_TAB['8'] = 8;
		DEC_TAB['9'] = 9;

		DEC_TAB['A'] = 10;
		DEC_TAB['B'] = 11;
		DEC_TAB['C'] = 12;
		DEC_TAB['D'] = 13;
		DEC_TAB['E'] = 14;
		DEC_TAB['F'] = 15;

		DEC_TAB['a'] = 10;
		DEC_TAB['b'] = 11;
		DEC_TAB['c'] = 12;
		DEC_TAB['d'] = 13;
		DEC_TAB['e'] = 14;
		DEC_TAB['f'] = 15;
	}

	public static String encode(byte[] buf) {
		return encode(buf, 0, buf.length);
	}

	public static String encode(byte[] buf, int start, int len) {
		StringBuffer buff = new StringBuffer(len * 2);
		int end = start + len;
		for (int i = start; i < end; i++) {
			// Masking with 0xF0 before the shift keeps a negative byte from sign-extending, so
			// 0xA5 gives index 10 ('A') and then 5 ('5').
			buff.append(ENC_TAB[(buf[i] & 0xF0) >> 4]);
			buff.append(ENC_TAB[(buf[i] & 0x0F) >> 0]);
		}
		return buff.toString();
	}

	public static byte[] decode(String code) {
		byte[] bytes = new byte[code.length() / 2];
		decode(code, bytes, 0);
		return bytes;
	}

	public static void decode(String code, byte[] bytes, int offset) {
		int i = offset;
		// Rounding the length down to even drops a trailing odd character, so "ABC" decodes only
		// "AB".
		for (int j = 0; j < code.length() / 2 * 2; j += 2) {

			// For "1F" this is 1 << 4 | 15, giving 0x1F.
			bytes[i] = (byte) ((DEC_TAB[code.charAt(j)] << 4) | (DEC_TAB[code
					.charAt(j + 1)] << 0));
			i++;

		}
	}

}
