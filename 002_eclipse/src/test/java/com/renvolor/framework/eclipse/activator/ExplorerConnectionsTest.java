package com.renvolor.framework.eclipse.activator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IConfigurationElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.CredentialsConfiguration;
import com.ibm.cics.core.connections.ConnectionManager;
import com.ibm.cics.core.connections.ConnectionProfile;
import com.ibm.cics.core.connections.ConnectionsPlugin;
import com.ibm.cics.core.connections.CredentialsManager;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.eclipse.PluginRegistry;
import com.renvolor.framework.eclipse.preferences.IBMExplorerMigrator;
import com.renvolor.framework.stubs.connserver.ConnectionServerStub;

/**
 * The z/OS Explorer's side: running with it, moving the saved servers into it, using its definitions and
 * connecting from it, against the Explorer stand-in and the connection server stand-in.
 */
class ExplorerConnectionsTest {

	@TempDir
	Path folder;

	private ConnectionServerStub stub;
	private AppInstance instance;
	private CredentialsManager credentials;
	private ConnectionManager connections;
	/**
	 * Hosts are written as the loopback address string, the same form the migrated server is
	 * compared against.
	 */
	private final String loopback = InetAddress.getLoopbackAddress().getHostAddress();

	@BeforeEach
	void setUp() throws Exception {
		PluginRegistry.load();
		credentials = ConnectionsPlugin.getDefault().getCredentialsManager();
		connections = ConnectionsPlugin.getDefault().getConnectionService().getConnectionManager();
		for (CredentialsConfiguration entry : credentials.getAllCredentials()) {
			credentials.removeCredentials(entry.getID());
		}
		for (ConnectionProfile entry : connections.getConnectionProfiles()) {
			connections.removeConnection(entry.getId());
		}
		// The stub is given port 0; the tests read the port back with getPort and do not use the
		// 0.
		stub = new ConnectionServerStub("ZOS1", 0, List.of("IMS1"), Map.of("USER1", "SECRET1"));
		stub.start();
		instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	@AfterEach
	void tearDown() throws Exception {
		stub.stop();
		// earlyStartup sets this static flag, so it is cleared here to keep it from reaching other
		// tests.
		AppInstance.setRunningWithIBMExplorer(false);
	}

	private void useExplorerDefinitions() {
		// The fourth flag true switches the instance to the Explorer's definitions; the current
		// profile list is passed back unchanged.
		assertEquals("", instance.setConnectionProfiles(new ArrayList<>(instance.getConnectionProfiles()), true, false, true));
	}

	@Test
	void earlyStartupMarksTheInstanceAsRunningWithTheExplorer() {
		AppInstance.setRunningWithIBMExplorer(false);
		new ConnectionServerCategoryRegistration().earlyStartup();
		assertTrue(AppInstance.isRunningWithIBMExplorer());
	}

	@Test
	void migrationMovesTheSavedServersIntoTheExplorerOnce() throws Exception {
		assertEquals("", instance.createConnectionServer("SYS1", loopback, "5000", "Default"));
		// Migration runs twice through every registered migrator, and the single profile
		// afterwards shows a second run adds nothing.
		for (int run = 0; run < 2; run++) {
			for (IConfigurationElement element : instance.refreshExtensions("com.renvolor.framework.eclipse.IBMExplorerConnectionMigrator")) {
				((IBMExplorerMigrator) element.createExecutableExtension("class")).migrateConnections(instance);
			}
		}
		assertEquals(1, connections.getConnectionProfiles().size());
		assertEquals(ConnectionServerConnection.zOSExplorerCategory,
				connections.getConnectionProfiles().get(0).getConnectionDescriptor().getCategory().getId());

		useExplorerDefinitions();
		ConnectionServer server = instance.retrieveSavedConnectionServers(false).get(0);
		assertEquals(List.of("SYS1", loopback, 5000), List.of(server.getName(), server.getHost(), server.getPort()));
	}

	@Test
	void explorerDefinitionsGiveProfilesAndServersAndFollowTheirChanges() throws Exception {
		useExplorerDefinitions();
		// setUp emptied the credentials, so the Explorer side gives no profiles yet.
		assertTrue(instance.getConnectionProfiles().isEmpty());
		new ConnectionServerCategoryRegistration().addChangeListeners(instance);

		// With the change listeners in place, new credentials show up as a profile at once, named
		// after the credentials and holding their password.
		credentials.putCredentials(new CredentialsConfiguration("c1", "ZCRED", "USER1", "SECRET1"));
		assertEquals("ZCRED", instance.getConnectionProfiles().get(0).getName());
		assertEquals("SECRET1", instance.decrypt(instance.getConnectionProfiles().get(0).getPassword()));

		CountDownLatch rebuilt = new CountDownLatch(1);
		// The rebuild is awaited through a latch, released only once a group holds a server named
		// SYS2, with a 30-second limit.
		instance.addNavigationRebuildListener(items -> {
			if (items.stream().anyMatch(group -> group.getSubItems(true).stream().map(NavigationItem::getData)
					.anyMatch(data -> data instanceof ConnectionServer && ((ConnectionServer) data).getName().equals("SYS2")))) {
				rebuilt.countDown();
			}
		});
		connections.putConnection(new ConnectionProfile("s2", "SYS2", ConnectionServerConnection.ZOSExplorerType,
				Map.of("host", loopback, "port", Integer.toString(stub.getPort())), "c1"));
		assertTrue(rebuilt.await(30, TimeUnit.SECONDS));
		// SYS2 refers to credentials c1, so its profile name is that entry's name, ZCRED.
		assertEquals("ZCRED", instance.retrieveSavedConnectionServers(false).get(0).getConnectionProfileName());

		credentials.removeCredentials("c1");
		// Removing the credentials removes the profile they gave.
		assertTrue(instance.getConnectionProfiles().isEmpty());
	}

	@Test
	void connectFromTheExplorerSide() throws Exception {
		credentials.putCredentials(new CredentialsConfiguration("c1", "ZCRED", "USER1", "SECRET1"));
		useExplorerDefinitions();
		// Connection code reaches the instance through Activator's static field, so the test sets
		// it and clears it in finally.
		Field field = Activator.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, instance);
		try {
			ConnectionServerConnection connection = new ConnectionServerConnection();
			connection.setConfiguration(new ConnectionConfiguration("SYS1", loopback, stub.getPort(), "c1"));
			connection.connect();
			assertTrue(connection.isConnected());

			credentials.putCredentials(new CredentialsConfiguration("c1", "ZCRED", "USER1", "WRONG"));
			// The credentials now hold the wrong password and the profiles are reread from them,
			// so the next connect is refused with a message naming USER1.
			instance.retrieveConnectionProfiles();
			AuthenticationException refused = assertThrows(AuthenticationException.class, connection::connect);
			// The exception's message is the connection server's own failure reason.
			assertEquals(connection.getConnectionServer().getConnectFailureReason(), refused.getMessage());
			assertTrue(refused.getMessage().contains("USER1"), refused.getMessage());
			assertFalse(connection.isConnected());

			int downPort;
			// A free port is taken and its socket closed at once, so nothing listens there and the
			// connect fails without reaching authentication.
			try (ServerSocket unused = new ServerSocket(0)) {
				downPort = unused.getLocalPort();
			}
			connection.setConfiguration(new ConnectionConfiguration("SYS1", loopback, downPort, "c1"));
			ConnectionException down = assertThrows(ConnectionException.class, connection::connect);
			// A failed connect that is not a login refusal comes as a plain ConnectionException
			// that carries the cause.
			assertFalse(down instanceof AuthenticationException);
			assertInstanceOf(Exception.class, down.getCause());
			assertFalse(connection.isConnected());

			// A definition with no credentials attached goes to the server without a user ID.
			connection.setConfiguration(new ConnectionConfiguration("SYS1", loopback, stub.getPort(), "none"));
			assertThrows(AuthenticationException.class, connection::connect);
			assertFalse(connection.isConnected());
		} finally {
			field.set(null, null);
		}
	}
}
