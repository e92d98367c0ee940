// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.cics.core.comm.CredentialsConfiguration;

/**
 * Holds the credentials by ID, keeps them in the plug-in's file and tells its listeners of each one added,
 * changed or removed.
 */
public class CredentialsManager {

	private final ConnectionsPlugin plugin;

	private final Map<String, CredentialsConfiguration> credentials = new TreeMap<>();

	private final List<CredentialsManagerListener> listeners = new CopyOnWriteArrayList<>();

	CredentialsManager(ConnectionsPlugin plugin) {
		this.plugin = plugin;
	}

	public Collection<CredentialsConfiguration> getAllCredentials() {
		synchronized (plugin) {
			return new ArrayList<>(credentials.values());
		}
	}

	public CredentialsConfiguration findCredentialsConfigurationByID(String id) {
		synchronized (plugin) {
			return credentials.get(id);
		}
	}

	public void addCredentialsManagerListener(CredentialsManagerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds the credentials, or replaces those with the same ID.
	 */
	public void putCredentials(CredentialsConfiguration configuration) {
		List<CredentialsManagerListener.CredentialsManagerEvent> events;
		synchronized (plugin) {
			Map<String, CredentialsConfiguration> next = new TreeMap<>(credentials);
			next.put(configuration.getID(), configuration);
			events = replace(next);
			plugin.save();
		}
		fire(events);
	}

	public void removeCredentials(String id) {
		List<CredentialsManagerListener.CredentialsManagerEvent> events;
		synchronized (plugin) {
			Map<String, CredentialsConfiguration> next = new TreeMap<>(credentials);
			next.remove(id);
			events = replace(next);
			plugin.save();
		}
		fire(events);
	}

	/**
	 * Takes the given entries in place of the held ones and returns the events for the differences. Called
	 * with the plug-in locked.
	 */
	List<CredentialsManagerListener.CredentialsManagerEvent> replace(Map<String, CredentialsConfiguration> next) {
		List<CredentialsManagerListener.CredentialsManagerEvent> events = new ArrayList<>();
		for (CredentialsConfiguration configuration : next.values()) {
			CredentialsConfiguration old = credentials.get(configuration.getID());
			if (old == null) {
				events.add(new CredentialsManagerListener.CredentialAddedEvent());
			} else if (!old.equals(configuration)) {
				events.add(new CredentialsManagerListener.CredentialModifiedEvent());
			}
		}
		for (String id : credentials.keySet()) {
			if (!next.containsKey(id)) {
				events.add(new CredentialsManagerListener.CredentialRemovedEvent());
			}
		}
		credentials.clear();
		credentials.putAll(next);
		return events;
	}

	void fire(List<CredentialsManagerListener.CredentialsManagerEvent> events) {
		for (CredentialsManagerListener.CredentialsManagerEvent event : events) {
			for (CredentialsManagerListener listener : listeners) {
				listener.event(event);
			}
		}
	}
}
