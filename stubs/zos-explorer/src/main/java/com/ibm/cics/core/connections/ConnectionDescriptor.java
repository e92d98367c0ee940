// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * A connection type and its category. The types known, each with its category id, are listed in
 * connection-types.properties beside this class (standing in for the host's list of the connection types
 * that plug-ins declare); a type not listed is its own category.
 */
public class ConnectionDescriptor {

	private static final Properties TYPES = readTypes();

	private final String typeId;

	private final ConnectionCategory category;

	private ConnectionDescriptor(String typeId, ConnectionCategory category) {
		this.typeId = typeId;
		this.category = category;
	}

	static ConnectionDescriptor forType(String typeId) {
		return new ConnectionDescriptor(typeId, new ConnectionCategory(TYPES.getProperty(typeId, typeId)));
	}

	public ConnectionCategory getCategory() {
		return category;
	}

	String getTypeId() {
		return typeId;
	}

	private static Properties readTypes() {
		Properties types = new Properties();
		try (InputStream in = ConnectionDescriptor.class.getResourceAsStream("connection-types.properties")) {
			types.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return types;
	}
}
