// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.comm;

/**
 * The server refused the credentials.
 */
public class AuthenticationException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
