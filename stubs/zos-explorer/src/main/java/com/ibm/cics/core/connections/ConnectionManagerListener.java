// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

/**
 * Told of each connection profile added, changed or removed.
 */
public interface ConnectionManagerListener {

	void event(ConnectionManagerEvent event);

	class ConnectionManagerEvent {

		private final ConnectionProfile profile;

		ConnectionManagerEvent(ConnectionProfile profile) {
			this.profile = profile;
		}

		public ConnectionProfile getConnectionProfile() {
			return profile;
		}
	}
}
