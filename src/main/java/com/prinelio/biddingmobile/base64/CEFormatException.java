/*
 * IOException subtype that carries only a message and adds no behavior of its own.
 */
package com.prinelio.biddingmobile.base64;

import java.io.IOException;

public class CEFormatException extends IOException {

	private static final long serialVersionUID = 1l;

	public CEFormatException(String message) {
		super(message);
	}
}
