package net.telvaza.common.binary;

import java.io.IOException;

/**
 * Thrown when a binary stream holds data that breaks the protocol.
 */
public class ProtocolException extends IOException {
	private static final long serialVersionUID = 1L;

	public ProtocolException(String message) {
		super(message);
	}

}
