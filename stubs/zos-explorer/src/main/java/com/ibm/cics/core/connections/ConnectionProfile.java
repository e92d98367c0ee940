// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.util.Map;
import java.util.Objects;

import com.ibm.cics.core.comm.CredentialsConfiguration;

/**
 * A connection the connection manager holds: its ID, its connection type (and so its category), its name
 * and attributes, and the ID of its credentials (null for none).
 */
public class ConnectionProfile {

	private final String id;

	private final ConnectionDescriptor connectionDescriptor;

	private final ConnectionParameters connectionParameters;

	private final String credentialsId;

	public ConnectionProfile(String id, String name, String connectionTypeId, Map<String, String> attributes,
			String credentialsId) {
		this.id = id;
		this.connectionDescriptor = ConnectionDescriptor.forType(connectionTypeId);
		this.connectionParameters = new ConnectionParameters(name, attributes);
		this.credentialsId = credentialsId;
	}

	public String getId() {
		return id;
	}

	public ConnectionDescriptor getConnectionDescriptor() {
		return connectionDescriptor;
	}

	public ConnectionParameters getConnectionParameters() {
		return connectionParameters;
	}

	/**
	 * The credentials the credentials manager now holds under this profile's credentials ID, or null.
	 */
	public CredentialsConfiguration getCredentials() {
		if (credentialsId == null) {
			return null;
		}
		return ConnectionsPlugin.getDefault().getCredentialsManager().findCredentialsConfigurationByID(credentialsId);
	}

	String getCredentialsId() {
		return credentialsId;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ConnectionProfile)) {
			return false;
		}
		ConnectionProfile that = (ConnectionProfile) other;
		return Objects.equals(id, that.id) && connectionDescriptor.getTypeId().equals(that.connectionDescriptor.getTypeId())
				&& connectionParameters.equals(that.connectionParameters) && Objects.equals(credentialsId, that.credentialsId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, connectionDescriptor.getTypeId(), credentialsId);
	}
}
