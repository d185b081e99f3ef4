/*
 * Encodes bytes as Base64, turning each block of three input bytes into four characters. The
 * inherited StreamEncoder splits input into lines of getBufferSize bytes and blocks of
 * getBlockSize bytes, and calls encodeBlock for each block. A 57-byte line gives 19 blocks, hence
 * 76 characters per line. encode delegates to encodeToString.
 */
package com.prinelio.biddingmobile.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 编码：每 3 个字节编码为 4 个字符，每行 76 个字符。
 */
public class Base64Encoder extends StreamEncoder {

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

	@Override
	protected int getBlockSize() {
		return 3;
	}

	@Override
	protected int getBufferSize() {
		return 57;
	}

	/**
	 * 编码 1 至 3 个字节，不足 3 个字节时用 '=' 补齐 4 个字符
	 */
	@Override
	protected void encodeBlock(OutputStream outStream, byte[] block, int offset, int length)
			throws IOException {
		byte a = block[offset];
		byte b = length > 1 ? block[offset + 1] : 0;
		byte c = length > 2 ? block[offset + 2] : 0;

		// The masks drop the sign-extended high bits a negative byte gets when promoted to int.
		// The single byte 77 gives indices 19 and 16, then "==".
		outStream.write(PEM_ARRAY[(a >>> 2) & 0x3F]);
		outStream.write(PEM_ARRAY[((a << 4) & 0x30) + ((b >>> 4) & 0xf)]);
		if (length == 1) {
			outStream.write('=');
			outStream.write('=');
		} else if (length == 2) {
			outStream.write(PEM_ARRAY[((b << 2) & 0x3c) + ((c >>> 6) & 0x3)]);
			outStream.write('=');
		} else {
			outStream.write(PEM_ARRAY[((b << 2) & 0x3c) + ((c >>> 6) & 0x3)]);
			outStream.write(PEM_ARRAY[c & 0x3F]);
		}
	}

	/**
	 * 编码为 Base64 字符串，出错时返回 null
	 */
	public String encode(byte content[]) {
		return encodeToString(content);
	}
}
