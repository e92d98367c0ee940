// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.util.UUID;

/**
 * Gives the local connection provider, which adds the connections it creates to the connection manager
 * under a new ID.
 */
public class ConnectionProviderRegistry {

	private final IWritableConnectionProvider localConnectionProvider;

	ConnectionProviderRegistry(ConnectionManager connectionManager) {
		localConnectionProvider = (name, connectionTypeId, attributes) -> {
			ConnectionProfile profile = new ConnectionProfile(UUID.randomUUID().toString(), name, connectionTypeId,
					attributes, null);
			connectionManager.putConnection(profile);
			return profile.getConnectionParameters();
		};
	}

	public IWritableConnectionProvider getLocalConnectionProvider() {
		return localConnectionProvider;
	}
}
