// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.comm;

/**
 * A connection the host opens and closes.
 */
public interface IConnection {

	void connect() throws ConnectionException;

	void disconnect() throws ConnectionException;

	boolean isConnected();
}
