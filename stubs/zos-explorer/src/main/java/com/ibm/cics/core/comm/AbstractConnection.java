// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.comm;

/**
 * Base of a connection type. The host (or a test) configures it through setConfiguration before it
 * calls connect; the subclass reads its name and configuration.
 */
public abstract class AbstractConnection implements IConnection {

	private ConnectionConfiguration configuration;

	public AbstractConnection() {
	}

	public void setConfiguration(ConnectionConfiguration configuration) {
		this.configuration = configuration;
	}

	public ConnectionConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * The name of the configuration, or null while none is set.
	 */
	public String getName() {
		return configuration == null ? null : configuration.getName();
	}
}
