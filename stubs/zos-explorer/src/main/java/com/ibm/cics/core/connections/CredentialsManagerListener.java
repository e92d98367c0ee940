// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

/**
 * Told of each credentials entry added, changed or removed; the event's class says which.
 */
public interface CredentialsManagerListener {

	void event(CredentialsManagerEvent event);

	class CredentialsManagerEvent {

		CredentialsManagerEvent() {
		}
	}

	class CredentialAddedEvent extends CredentialsManagerEvent {

		CredentialAddedEvent() {
		}
	}

	class CredentialModifiedEvent extends CredentialsManagerEvent {

		CredentialModifiedEvent() {
		}
	}

	class CredentialRemovedEvent extends CredentialsManagerEvent {

		CredentialRemovedEvent() {
		}
	}
}
