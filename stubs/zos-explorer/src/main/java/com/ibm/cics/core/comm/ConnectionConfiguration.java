// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.comm;

/**
 * Where a connection goes: its name, host and port, and the ID of the credentials it logs on with.
 */
public class ConnectionConfiguration {

	private final String name;

	private final String host;

	private final int port;

	private final String credentialsID;

	public ConnectionConfiguration(String name, String host, int port, String credentialsID) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.credentialsID = credentialsID;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getCredentialsID() {
		return credentialsID;
	}
}
