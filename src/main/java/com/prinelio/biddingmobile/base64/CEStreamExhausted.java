package com.prinelio.biddingmobile.base64;

import java.io.IOException;

/**
 * Signals that the input stream has no more data to process.
 * 
 * @see BlockStreamCodec#decodeStream(java.io.InputStream, java.io.OutputStream)
 */
public class CEStreamExhausted extends IOException {

	/**
	 * Caught by decodeStream as a normal end and never passed on to its caller.
	 */
	private static final long serialVersionUID = 1l;
}
