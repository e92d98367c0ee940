// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A connection's name and its attributes (host, port, ...), all as strings.
 */
public class ConnectionParameters {

	private final String name;

	private final Map<String, String> attributes;

	ConnectionParameters(String name, Map<String, String> attributes) {
		this.name = name;
		this.attributes = new HashMap<>(attributes);
	}

	public String getName() {
		return name;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	Map<String, String> getAttributes() {
		return attributes;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ConnectionParameters)) {
			return false;
		}
		ConnectionParameters that = (ConnectionParameters) other;
		return Objects.equals(name, that.name) && attributes.equals(that.attributes);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, attributes);
	}
}
