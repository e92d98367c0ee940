// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

/**
 * Gives the connection manager.
 */
public class ConnectionService {

	private final ConnectionManager connectionManager;

	ConnectionService(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}
}
