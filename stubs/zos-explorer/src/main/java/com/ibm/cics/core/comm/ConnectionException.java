// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.comm;

/**
 * A connection could not be made.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Exception cause) {
		super(cause);
	}
}
