// Plain stand-in for the z/OS Explorer connection API, written from this project's calls.

package com.ibm.cics.core.connections;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.ibm.cics.core.comm.CredentialsConfiguration;

/**
 * The singleton that holds the credentials manager and the connection manager. Their entries are kept in
 * one properties file: &lt;workspace&gt;/.metadata/zos-explorer-stub.properties when the system property
 * osgi.instance.area names the workspace (a file: URL), else &lt;user.home&gt;/.zos-explorer-stub.properties.
 * <pre>
 * credentials.&lt;id&gt;.name / .userid / .password
 * connection.&lt;id&gt;.name / .type (connection type id) / .credentials (credentials id, optional)
 * connection.&lt;id&gt;.attr.&lt;attribute&gt; (host, port, ...)
 * </pre>
 * Ids hold no dot. A daemon thread looks at the file's time stamp every 2 seconds and, when it has changed,
 * reads it again and fires the listeners for what was added, changed or removed.
 */
public class ConnectionsPlugin {

	private static final long POLL_MILLIS = 2000;

	private static ConnectionsPlugin plugin;

	private final File file;

	private long stamp;

	private final CredentialsManager credentialsManager = new CredentialsManager(this);

	private final ConnectionManager connectionManager = new ConnectionManager(this);

	private final ConnectionService connectionService = new ConnectionService(connectionManager);

	private final ConnectionProviderRegistry connectionProviderRegistry = new ConnectionProviderRegistry(connectionManager);

	private ConnectionsPlugin(File file) {
		this.file = file;
	}

	public static synchronized ConnectionsPlugin getDefault() {
		if (plugin == null) {
			plugin = new ConnectionsPlugin(dataFile());
			synchronized (plugin) {
				Properties properties = plugin.read();
				plugin.credentialsManager.replace(readCredentials(properties));
				plugin.connectionManager.replace(readConnections(properties));
			}
			Thread watch = new Thread(plugin::watch, "z/OS Explorer stand-in file watch");
			watch.setDaemon(true);
			watch.start();
		}
		return plugin;
	}

	public CredentialsManager getCredentialsManager() {
		return credentialsManager;
	}

	public ConnectionService getConnectionService() {
		return connectionService;
	}

	public ConnectionProviderRegistry getConnectionProviderRegistry() {
		return connectionProviderRegistry;
	}

	private static File dataFile() {
		String area = System.getProperty("osgi.instance.area");
		if (area != null && area.startsWith("file:")) {
			return new File(new File(area.substring("file:".length()), ".metadata"), "zos-explorer-stub.properties");
		}
		return new File(System.getProperty("user.home"), ".zos-explorer-stub.properties");
	}

	private void watch() {
		while (true) {
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
			try {
				reloadIfChanged();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void reloadIfChanged() {
		List<CredentialsManagerListener.CredentialsManagerEvent> credentialsEvents;
		List<ConnectionManagerListener.ConnectionManagerEvent> connectionEvents;
		synchronized (this) {
			if (file.lastModified() == stamp) {
				return;
			}
			Properties properties = read();
			credentialsEvents = credentialsManager.replace(readCredentials(properties));
			connectionEvents = connectionManager.replace(readConnections(properties));
		}
		credentialsManager.fire(credentialsEvents);
		connectionManager.fire(connectionEvents);
	}

	/**
	 * Reads the file (no file: no entries) and notes its time stamp. Called with this object locked.
	 */
	private Properties read() {
		Properties properties = new Properties();
		stamp = file.lastModified();
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return properties;
	}

	private static Map<String, CredentialsConfiguration> readCredentials(Properties properties) {
		Map<String, CredentialsConfiguration> credentials = new TreeMap<>();
		for (String id : ids(properties, "credentials.")) {
			String prefix = "credentials." + id + ".";
			credentials.put(id, new CredentialsConfiguration(id, properties.getProperty(prefix + "name"),
					properties.getProperty(prefix + "userid", ""), properties.getProperty(prefix + "password", "")));
		}
		return credentials;
	}

	private static Map<String, ConnectionProfile> readConnections(Properties properties) {
		Map<String, ConnectionProfile> connections = new TreeMap<>();
		for (String id : ids(properties, "connection.")) {
			String prefix = "connection." + id + ".";
			Map<String, String> attributes = new HashMap<>();
			for (String key : properties.stringPropertyNames()) {
				if (key.startsWith(prefix + "attr.")) {
					attributes.put(key.substring((prefix + "attr.").length()), properties.getProperty(key));
				}
			}
			connections.put(id, new ConnectionProfile(id, properties.getProperty(prefix + "name"),
					properties.getProperty(prefix + "type", ""), attributes, properties.getProperty(prefix + "credentials")));
		}
		return connections;
	}

	/**
	 * The ids of the entries with the given prefix: those with a "&lt;prefix&gt;&lt;id&gt;.name" key.
	 */
	private static List<String> ids(Properties properties, String prefix) {
		return properties.stringPropertyNames().stream()
				.filter(key -> key.startsWith(prefix) && key.endsWith(".name"))
				.map(key -> key.substring(prefix.length(), key.length() - ".name".length()))
				.filter(id -> !id.isEmpty() && id.indexOf('.') < 0)
				.toList();
	}

	/**
	 * Writes both managers' entries to the file. Called with this object locked.
	 */
	void save() {
		Properties properties = new Properties();
		for (CredentialsConfiguration credentials : credentialsManager.getAllCredentials()) {
			String prefix = "credentials." + credentials.getID() + ".";
			properties.setProperty(prefix + "name", credentials.getName());
			properties.setProperty(prefix + "userid", credentials.getUserID());
			properties.setProperty(prefix + "password", credentials.getPassword());
		}
		for (ConnectionProfile profile : connectionManager.getConnectionProfiles()) {
			String prefix = "connection." + profile.getId() + ".";
			properties.setProperty(prefix + "name", profile.getConnectionParameters().getName());
			properties.setProperty(prefix + "type", profile.getConnectionDescriptor().getTypeId());
			if (profile.getCredentialsId() != null) {
				properties.setProperty(prefix + "credentials", profile.getCredentialsId());
			}
			for (Map.Entry<String, String> attribute : profile.getConnectionParameters().getAttributes().entrySet()) {
				properties.setProperty(prefix + "attr." + attribute.getKey(), attribute.getValue());
			}
		}
		// One entry a line, sorted, so that a person can read and edit the file.
		StringWriter text = new StringWriter();
		try {
			properties.store(text, "z/OS Explorer stand-in: credentials.<id>.name/userid/password, "
					+ "connection.<id>.name/type/credentials/attr.<attribute>; ids hold no dot");
			List<String> lines = text.toString().lines().collect(Collectors.toList());
			List<String> sorted = Stream.concat(lines.stream().filter(line -> line.startsWith("#")),
					lines.stream().filter(line -> !line.startsWith("#")).sorted()).collect(Collectors.toList());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), sorted, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		stamp = file.lastModified();
	}
}
