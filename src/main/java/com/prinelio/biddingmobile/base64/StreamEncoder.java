package com.prinelio.biddingmobile.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Base class for an encoder that reads an input stream into a buffer, encodes
 * the buffer block by block and writes the result to an output stream, with a
 * line break after each full buffer.
 */
public abstract class StreamEncoder {

	protected PrintStream out;

	/**
	 * Gets the size of the input buffer in bytes.
	 * 
	 * @return the size of the input buffer
	 */
	protected abstract int getBufferSize();

	/**
	 * Gets the size of a block in bytes. The buffer is encoded in steps of
	 * this many bytes.
	 * 
	 * @return the size of a block in bytes
	 */
	protected abstract int getBlockSize();

	/**
	 * Fills the given array from a stream, one byte at a time.
	 * 
	 * @param in
	 *            the InputStream to read from
	 * @param bytes
	 *            the byte array to copy the read bytes to
	 * @return number of bytes actually read (less than or equals
	 *         {@code bytes.length})
	 * @throws IOException
	 *             if the underlying read operation fails.
	 */
	protected int readBlock(InputStream in, byte[] bytes) throws IOException {
		for (int i = 0; i < bytes.length; i++) {
			int r = in.read();
			if (r == -1) {
				return i;
			}
			bytes[i] = (byte) r;
		}
		return bytes.length;
	}

	public void encodeStream(InputStream in, OutputStream out)
			throws IOException {
		// The buffer is allocated once and reused. Only the first readLength bytes are valid on
		// each pass.
		byte block[] = new byte[getBufferSize()];
		initOutput(out);
		while (true) {
			int readLength = readBlock(in, block);
			// Empty input, or input ending exactly on a buffer boundary, stops here with no
			// encodeBlock call.
			if (readLength == 0)
				break;
			onBlockRead(out, readLength);
			for (int processedSize = 0; processedSize < readLength; processedSize += getBlockSize()) {
				// Only the final block may be short. With block 3 and 10 bytes read, the lengths
				// are 3, 3, 3, 1.
				int k = processedSize + getBlockSize() <= readLength ? getBlockSize() : readLength - processedSize;
				encodeBlock(out, block, processedSize, k);
			}
			// A short read means end of input, so no trailing break is written. A full buffer
			// always gets a break, even when the next read returns 0.
			if(readLength < getBufferSize()) {
				break;
			} else {
				writeLineBreak(out);
			}
		}
		
		onEncodeEnd(out);
	}

	protected void initOutput(OutputStream out) {
		// writeLineBreak prints through this stream, so initOutput must run before any break is
		// written.
		this.out = new PrintStream(out);
	}

	protected void onBlockRead(OutputStream outStream, int readLength) {
	}

	protected abstract void encodeBlock(OutputStream outStream, byte[] block,
			int offset, int length) throws IOException;

	protected void writeLineBreak(OutputStream out) {
		this.out.println();
	}

	protected void onEncodeEnd(OutputStream outStream) {
	}

	public String encodeToString(byte content[]) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(content);
		try {
			encodeStream(in, out);
			// ISO-8859-1 maps each byte to exactly one char. Any exception from encoding yields
			// null instead.
			return (out.toString("8859_1"));
		} catch (Exception e) {
			return (null);
		}
	}
}
