// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.comm;

import java.util.Objects;

/**
 * A named userid and password, found by its ID. The credentials manager replaces an entry rather
 * than changing it.
 */
public class CredentialsConfiguration {

	private final String id;

	private final String name;

	private final String userID;

	private final String password;

	public CredentialsConfiguration(String id, String name, String userID, String password) {
		this.id = id;
		this.name = name;
		this.userID = userID;
		this.password = password;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof CredentialsConfiguration)) {
			return false;
		}
		CredentialsConfiguration that = (CredentialsConfiguration) other;
		return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(userID, that.userID)
				&& Objects.equals(password, that.password);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name, userID, password);
	}
}
