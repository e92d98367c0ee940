// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the connection profiles by ID, keeps them in the plug-in's file and tells its listeners of each one
 * added, changed or removed.
 */
public class ConnectionManager {

	private final ConnectionsPlugin plugin;

	private final Map<String, ConnectionProfile> profiles = new TreeMap<>();

	private final List<ConnectionManagerListener> listeners = new CopyOnWriteArrayList<>();

	ConnectionManager(ConnectionsPlugin plugin) {
		this.plugin = plugin;
	}

	public List<ConnectionProfile> getConnectionProfiles() {
		synchronized (plugin) {
			return new ArrayList<>(profiles.values());
		}
	}

	public void addListener(ConnectionManagerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds the profile, or replaces the one with the same ID.
	 */
	public void putConnection(ConnectionProfile profile) {
		List<ConnectionManagerListener.ConnectionManagerEvent> events;
		synchronized (plugin) {
			Map<String, ConnectionProfile> next = new TreeMap<>(profiles);
			next.put(profile.getId(), profile);
			events = replace(next);
			plugin.save();
		}
		fire(events);
	}

	public void removeConnection(String id) {
		List<ConnectionManagerListener.ConnectionManagerEvent> events;
		synchronized (plugin) {
			Map<String, ConnectionProfile> next = new TreeMap<>(profiles);
			next.remove(id);
			events = replace(next);
			plugin.save();
		}
		fire(events);
	}

	/**
	 * Takes the given profiles in place of the held ones and returns the events for the differences (a
	 * removed profile's event carries the removed profile). Called with the plug-in locked.
	 */
	List<ConnectionManagerListener.ConnectionManagerEvent> replace(Map<String, ConnectionProfile> next) {
		List<ConnectionManagerListener.ConnectionManagerEvent> events = new ArrayList<>();
		for (ConnectionProfile profile : next.values()) {
			if (!profile.equals(profiles.get(profile.getId()))) {
				events.add(new ConnectionManagerListener.ConnectionManagerEvent(profile));
			}
		}
		for (ConnectionProfile profile : profiles.values()) {
			if (!next.containsKey(profile.getId())) {
				events.add(new ConnectionManagerListener.ConnectionManagerEvent(profile));
			}
		}
		profiles.clear();
		profiles.putAll(next);
		return events;
	}

	void fire(List<ConnectionManagerListener.ConnectionManagerEvent> events) {
		for (ConnectionManagerListener.ConnectionManagerEvent event : events) {
			for (ConnectionManagerListener listener : listeners) {
				listener.event(event);
			}
		}
	}
}
