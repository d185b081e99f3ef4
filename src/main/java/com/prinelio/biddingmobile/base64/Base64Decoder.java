/*
 * Decodes Base64 text into bytes, one group of up to four characters at a time. decode hands the
 * string to the inherited transformString, which calls decodeChunk with the expected character
 * count for each group. decodeChunk skips line breaks, fills the reusable decodeBuffer, and trims
 * '=' padding. It then maps each character to its 6-bit value through the reverse lookup table and
 * writes one to three bytes.
 */
package com.prinelio.biddingmobile.base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 解码：每 4 个字符解码为 1 至 3 个字节，忽略换行。
 */
public class Base64Decoder extends BlockStreamCodec {

	private static final char PEM_ARRAY[] = {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
			'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
			'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
			'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
			'w', 'x', 'y', 'z', '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', '+', '/'
	};

	/**
	 * Reverse lookup indexed by character code. It holds the 6-bit value of each alphabet
	 * character and -1 for every other code.
	 */
	private static final byte PEM_CONVERT_ARRAY[] = new byte[256];

	static {
		// Every code starts as invalid, so convert rejects anything outside the alphabet,
		// including '=' and line breaks.
		for (int i = 0; i < 256; i++) {
			PEM_CONVERT_ARRAY[i] = -1;
		}
		for (int i = 0; i < PEM_ARRAY.length; i++) {
			PEM_CONVERT_ARRAY[PEM_ARRAY[i]] = (byte) i;
		}
	}

	private byte decodeBuffer[] = new byte[4];

	@Override
	protected int getBlockSize() {
		return 4;
	}

	@Override
	protected int getBufferSize() {
		return 72;
	}

	/**
	 * 解码一组字符（2 至 4 个，'=' 为补齐），数据读完时抛出 CEStreamExhausted
	 */
	@Override
	protected void decodeChunk(PushbackInputStream inStream, OutputStream outStream, int count)
			throws IOException {
		if (count < 2) {
			throw new CEFormatException("Base64Decoder: Not enough bytes for an atom.");
		}

		int i;
		// Line breaks are skipped only before the first character of a group; the remaining
		// characters are read as they come.
		do {
			i = inStream.read();
			if (i == -1) {
				throw new CEStreamExhausted();
			}
		} while (i == '\n' || i == '\r');
		decodeBuffer[0] = (byte) i;

		if (readBlock(inStream, decodeBuffer, 1, count - 1) == -1) {
			throw new CEStreamExhausted();
		}

		// Padding shortens the group. For "TWE=", count is 4 and the fourth character is '=', so
		// count becomes 3 and two bytes come out.
		if (count > 3 && decodeBuffer[3] == '=') {
			count = 3;
		}
		if (count > 2 && decodeBuffer[2] == '=') {
			count = 2;
		}

		// For "TWE=", a=19, b=22 and c=4. The bytes are (19<<2)|(22>>>4)=77 and
		// ((22<<4)&0xf0)|(4>>>2)=97.
		int a = convert(decodeBuffer[0]);
		int b = convert(decodeBuffer[1]);
		int c = count > 2 ? convert(decodeBuffer[2]) : 0;
		int d = count > 3 ? convert(decodeBuffer[3]) : 0;

		outStream.write((byte) (((a << 2) & 0xfc) | ((b >>> 4) & 3)));
		if (count > 2) {
			outStream.write((byte) (((b << 4) & 0xf0) | ((c >>> 2) & 0xf)));
		}
		if (count > 3) {
			outStream.write((byte) (((c << 6) & 0xc0) | (d & 0x3f)));
		}
	}

	private int convert(byte ch) throws CEFormatException {
		int value = PEM_CONVERT_ARRAY[ch & 0xff];
		if (value == -1) {
			throw new CEFormatException("Base64Decoder: Illegal character '" + (char) (ch & 0xff) + "'.");
		}
		return value;
	}

	/**
	 * 解码 Base64 字符串
	 */
	public byte[] decode(String input) throws IOException {
		return transformString(input);
	}
}
