// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.util.Map;

/**
 * Creates connections.
 */
public interface IWritableConnectionProvider {

	/**
	 * Adds a connection of the given connection type with the given attributes (host, port, ...) and no
	 * credentials.
	 */
	ConnectionParameters createConnectionParameters(String name, String connectionTypeId, Map<String, String> attributes);
}
