package com.prinelio.biddingmobile.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base class for a codec that reads data from an input stream in chunks,
 * processes each chunk block by block and writes the result to an output
 * stream.
 */
public abstract class BlockStreamCodec {

	/**
	 * Gets the default length of a chunk in bytes, as returned by
	 * {@link #readChunkLength(PushbackInputStream, OutputStream)}.
	 * 
	 * @return the default chunk length
	 */
	protected abstract int getBufferSize();

	/**
	 * Gets the size of a block in bytes. Each chunk is processed in steps of
	 * this many bytes.
	 * 
	 * @return the size of a block in bytes
	 */
	protected abstract int getBlockSize();

	/**
	 * Reads up to {@code count} bytes from a stream, one byte at a time.
	 * 
	 * @param in
	 *            the InputStream to read from
	 * @param bytes
	 *            the byte array to copy the read bytes to
	 * @param offset
	 *            index to start writing bytes in {@code bytes}
	 * @param count
	 *            maximum number of bytes to read
	 * @return number of bytes actually read, or -1 if the stream ended before
	 *         any byte was read
	 * @throws IOException
	 *             if the underlying read operation fails.
	 */
	protected int readBlock(InputStream in, byte[] bytes, int offset, int count)
			throws IOException {
		// Reads byte by byte so it stops exactly at the end of the stream. A short read returns
		// only the bytes that were actually stored.
		for (int i = 0; i < count; i++) {
			int r = in.read();
			if (r == -1) {
				return i == 0 ? -1 : i;
			}
			bytes[offset + i] = (byte) r;
		}
		return count;
	}

	public void decodeStream(InputStream inStream, OutputStream outStream)
			throws IOException {
		// The pushback wrapper lets hooks read ahead and unread a byte.
		PushbackInputStream in = new PushbackInputStream(inStream);
		onStreamStart(in, outStream);
		try {
			// This loop ends only when a hook throws CEStreamExhausted. Any other IOException
			// propagates to the caller, and onStreamEnd is then not called.
			while (true) {
				int readLength = readChunkLength(in, outStream);
				int processedSize = 0;
				// The strict < leaves the last block to the check below. With block 4 and length
				// 10, the loop decodes at 0 and 4, reaching 8, and the else branch decodes the
				// last 2. With length 8, the loop decodes once and the if branch decodes the last
				// full 4.
				while(processedSize + getBlockSize() < readLength) {
					decodeChunk(in, outStream, getBlockSize());
					processedSize += getBlockSize();
				}
				if(processedSize + getBlockSize() == readLength) { //just the remaining data
					decodeChunk(in, outStream, getBlockSize());
				} else {
					decodeChunk(in, outStream, readLength - processedSize);
				}
				// Runs after every chunk, including the last short one.
				onChunkEnd(in, outStream);
			}
		} catch (CEStreamExhausted e) {
			onStreamEnd(in, outStream);
		}
	}

	protected void onStreamStart(PushbackInputStream inStream,
			OutputStream outStream) {
	}

	protected int readChunkLength(PushbackInputStream inStream,
			OutputStream outStream) {
		return getBufferSize();
	}

	protected void decodeChunk(PushbackInputStream inStream,
			OutputStream outStream, int count) throws IOException {
		// Without an override, the first chunk ends the stream and nothing is written.
		throw new CEStreamExhausted();
	}

	protected void onChunkEnd(PushbackInputStream inStream,
			OutputStream outStream) {
	}

	protected void onStreamEnd(PushbackInputStream inStream,
			OutputStream outStream) {
	}

	public byte[] transformString(String input) throws IOException {
		byte b[] = new byte[input.length()];
		// This deprecated getBytes keeps only the low 8 bits of each char, so input is expected to
		// be single-byte text.
		input.getBytes(0, input.length(), b, 0);
		ByteArrayInputStream istr = new ByteArrayInputStream(b);
		ByteArrayOutputStream ostr = new ByteArrayOutputStream();
		decodeStream(istr, ostr);
		return ostr.toByteArray();
	}
}
