// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

/**
 * A category of connection types, known by its id.
 */
public class ConnectionCategory {

	private final String id;

	ConnectionCategory(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
