/*
 * Exercises connection servers as navigation items through AppInstance. Each test starts a
 * ConnectionServerStub on a free port that knows one system and one user. A fresh instance's first
 * profile logs in with the matching password, while an added WRONG profile uses another. Tests
 * create servers and read them back from the navigation tree, from saved state and from a second
 * instance over the same folder; they also edit, delete, test statuses, open the server dialog and
 * read properties. The stub is stopped after each test.
 */
package com.renvolor.framework.eclipse.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationItemEditor;
import com.renvolor.framework.common.navigation.NavigationType;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.PluginRegistry;
import com.renvolor.framework.eclipse.Swt;
import com.renvolor.framework.eclipse.dialogs.ConnectionServerDialog;
import com.renvolor.framework.stubs.connserver.ConnectionServerStub;

/**
 * The Navigation view's connection server jobs, through AppInstance with the plug-in's own
 * contributions and against the connection server stand-in.
 */
class ConnectionServerNavigationTest {

	@TempDir
	Path folder;

	private ConnectionServerStub stub;
	private AppInstance instance;
	/**
	 * The loopback address as text, used as the host when servers are created.
	 */
	private final String loopback = InetAddress.getLoopbackAddress().getHostAddress();

	@BeforeEach
	void setUp() throws Exception {
		PluginRegistry.load();
		// Port 0 lets the stub take any free port; tests read it back with getPort.
		stub = new ConnectionServerStub("ZOS1", 0, List.of("IMS1"), Map.of("USER1", "SECRET1"));
		stub.start();
		instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		ConnectionProfile profile = instance.getConnectionProfiles().get(0);
		profile.setUserid("USER1");
		// Profile passwords are stored through instance.encrypt, not as plain text.
		profile.setPassword(instance.encrypt("SECRET1"));
		ConnectionProfile wrong = new ConnectionProfile();
		wrong.setName("WRONG");
		wrong.setUserid("USER1");
		wrong.setPassword(instance.encrypt("BAD"));
		instance.getConnectionProfiles().add(wrong);
	}

	@AfterEach
	void tearDown() throws Exception {
		stub.stop();
	}

	/**
	 * The name of the first profile, the one set up with matching credentials.
	 */
	private String defaultProfile() {
		return instance.getConnectionProfiles().get(0).getName();
	}

	/** Rebuilds and waits for the tree the statuses thread hands on. */
	private ArrayList<NavigationItem> rebuildWithStatuses() throws InterruptedException {
		// Two rebuild notifications are awaited for up to 30 seconds, and the second tree is
		// returned; the assertion fails the test if both do not arrive.
		CountDownLatch tested = new CountDownLatch(2);
		List<ArrayList<NavigationItem>> seen = new ArrayList<>();
		instance.addNavigationRebuildListener(items -> {
			seen.add(items);
			tested.countDown();
		});
		instance.getNavigationItems(AppInstance.allNavigationItemTypes, "");
		assertTrue(tested.await(30, TimeUnit.SECONDS));
		return seen.get(1);
	}

	private NavigationItem group(List<NavigationItem> tree, String caption) {
		return tree.stream().filter(i -> i.getDisplayCaption().equals(caption)).findFirst().orElseThrow();
	}

	@Test
	void newServerShowsInBothTreesAndAfterARestart() throws Exception {
		// The first user-creatable navigation type is expected to be the connection server type.
		NavigationType serverType = instance.getUserCreatableNavigationTypes().get(0);
		assertEquals(ConnectionServer.typeName, serverType.getName());
		// An empty string means success here, as with the edit and delete calls below.
		assertEquals("", instance.createConnectionServer("SYS1", loopback, Integer.toString(stub.getPort()), defaultProfile()));

		ArrayList<NavigationItem> tree = instance.getNavigationItems(AppInstance.allNavigationItemTypes, "");
		NavigationItem server = group(tree, AppInstance.connectionServerGroupCaption).getSubItems().get(0);
		assertEquals("SYS1", ((ConnectionServer) server.getData()).getName());
		// The same item must also appear as the only member of the all-systems group, read with
		// getSubItems(true).
		assertEquals(List.of(server), group(tree, AppInstance.allSystemsGroupCaption).getSubItems(true));

		// A second AppInstance over the same folder reads the saved server back, as after a
		// restart.
		AppInstance restarted = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		assertEquals("SYS1", restarted.retrieveSavedConnectionServers(false).get(0).getName());
	}

	@Test
	void statusesAreTestedAfterEachRebuild() throws Exception {
		int downPort;
		// The socket takes a free port and is closed at once, so DOWN points at a port where
		// nothing listens.
		try (ServerSocket unused = new ServerSocket(0)) {
			downPort = unused.getLocalPort();
		}
		instance.createConnectionServer("GOOD", loopback, Integer.toString(stub.getPort()), defaultProfile());
		// REFUSED reaches the running stub but logs in with the WRONG profile.
		instance.createConnectionServer("REFUSED", loopback, Integer.toString(stub.getPort()), "WRONG");
		instance.createConnectionServer("DOWN", loopback, Integer.toString(downPort), defaultProfile());

		List<NavigationItem> servers = group(rebuildWithStatuses(), AppInstance.connectionServerGroupCaption).getSubItems();
		assertEquals(3, servers.size());
		for (NavigationItem item : servers) {
			ConnectionServer server = (ConnectionServer) item.getData();
			// Expected codes by name are GOOD 1, DOWN 2 and REFUSED 3, with the server name as the
			// assertion message.
			int expected = server.getName().equals("GOOD") ? 1 : server.getName().equals("DOWN") ? 2 : 3;
			assertEquals(expected, server.getConnectStatus(), server.getName());
		}
	}

	@Test
	void serverCanBeEditedAndDeletedUnlessExplorerDefinitionsAreUsed() throws Exception {
		instance.createConnectionServer("SYS1", loopback, "5000", defaultProfile());
		// The tree item is wrapped in ENavigationItem before it goes to the editor and menu
		// lookups.
		NavigationItem item = new ENavigationItem(group(instance.getNavigationItems(AppInstance.allNavigationItemTypes, ""),
				AppInstance.connectionServerGroupCaption).getSubItems().get(0));
		NavigationItemEditor editor = instance.getNavigationItemEditor(null, item);
		assertTrue(editor.canChangeType());
		assertTrue(editor.canDeleteType());
		List<String> menu = instance.getContextMenuItems(null, item).stream().map(MenuItem::getCaption).collect(Collectors.toList());
		assertTrue(menu.containsAll(List.of(Messages.getString("FrameworkMenuProvider_7"), Messages.getString("FrameworkMenuProvider_10"),
				Messages.getString("FrameworkMenuProvider_17"), Messages.getString("FrameworkMenuProvider_22"))), menu.toString());

		// The edit is keyed on the name SYS1; the new host and profile are then read back from
		// saved state.
		assertEquals("", instance.editConnectionServer(new ConnectionServer("SYS1", "otherhost", 5001), "WRONG"));
		ConnectionServer edited = instance.retrieveSavedConnectionServers(false).get(0);
		assertEquals("otherhost", edited.getHost());
		assertEquals("WRONG", edited.getConnectionProfileName());
		assertEquals("", instance.deleteConnectionServer(edited));
		assertTrue(group(instance.getNavigationItems(AppInstance.allNavigationItemTypes, ""),
				AppInstance.connectionServerGroupCaption).getSubItems().isEmpty());

		// After setConnectionProfiles with these flags, the server type can no longer be changed
		// and is no longer offered for creation.
		instance.setConnectionProfiles(new ArrayList<>(instance.getConnectionProfiles()), true, false, true);
		assertFalse(instance.getNavigationItemEditor(null, item).canChangeType());
		assertTrue(instance.getUserCreatableNavigationTypes().stream().noneMatch(t -> t.getName().equals(ConnectionServer.typeName)));
	}

	@Test
	void serverDialogEditsTheServerAndReleasesItsFonts() throws Exception {
		instance.createConnectionServer("SYS1", loopback, "5000", defaultProfile());
		Swt.workbench(true);
		Shell shell = new Shell(Display.getDefault());
		try {
			ConnectionServerDialog dialog = new ConnectionServerDialog(shell, instance, instance.retrieveSavedConnectionServers(false).get(0));
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Text> fields = Swt.all(dialog.getShell(), Text.class);
			// Fonts are captured while the dialog is open, so their disposal can be checked after
			// OK closes it.
			List<Font> fonts = fields.stream().map(Text::getFont).collect(Collectors.toList());
			// The third Text field is the one that holds the port.
			fields.get(2).setText("5001");
			Swt.press(Swt.button(dialog.getShell(), IDialogConstants.OK_ID));

			assertEquals(5001, dialog.getConnectionServer().getPort());
			assertTrue(fonts.stream().allMatch(Font::isDisposed));
		} finally {
			shell.dispose();
			Swt.workbench(false);
		}
	}

	@Test
	void configurationShowsTheServersOwnText() {
		instance.createConnectionServer("SYS1", loopback, Integer.toString(stub.getPort()), defaultProfile());
		ConnectionServer server = instance.retrieveSavedConnectionServers(false).get(0);
		// The stub was started with the name ZOS1, so the configuration text must carry that name
		// from the server.
		assertTrue(server.getConfigurationInfo(instance).contains("ZOS1"));
	}

	@Test
	void propertiesShowNameHostPortAndProfile() {
		instance.createConnectionServer("SYS1", loopback, "5000", defaultProfile());
		ENavigationItem item = new ENavigationItem(group(instance.getNavigationItems(AppInstance.allNavigationItemTypes, ""),
				AppInstance.connectionServerGroupCaption).getSubItems().get(0));
		List<Object> values = new ArrayList<>();
		// The descriptor order sets the value order: name, host, port as text, then profile name.
		for (IPropertyDescriptor descriptor : item.getPropertyDescriptors()) {
			values.add(item.getPropertyValue(descriptor.getId()));
		}
		assertEquals(List.of("SYS1", loopback, "5000", defaultProfile()), values);
	}
}
