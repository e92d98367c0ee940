/*
 * Drives the Navigation view's work through AppInstance, with a recording object editor
 * contributed to the plug-in registry in place of real editors. Before each test, a new instance
 * in a temporary folder gets two connection servers, SYS1 and PROD2, pointed at a loopback port
 * where nothing listens. A second AppInstance on the same folder stands in for a restart, so
 * anything the first instance saved must be read back. The helpers find top-level groups by
 * caption, find servers by name, and reduce items to sorted server names. A few tests reach
 * private NavigationView members through reflection to check the context menu and the status
 * icons.
 */
package com.renvolor.framework.eclipse.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.renvolor.framework.common.editor.ObjectEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.instance.OpenItem;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationItemEditor;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditorInput;
import com.renvolor.framework.eclipse.PluginRegistry;
import com.renvolor.framework.eclipse.Swt;
import com.renvolor.framework.eclipse.views.NavigationView;

/**
 * The Navigation view's groups, search and filters, menu, help, opening and linking, and what is
 * kept across a restart, through AppInstance with the plug-in's own contributions.
 */
public class NavigationViewJobsTest {

	/** An object editor for connection servers that records what it opens, in place of a real editor. */
	public static class Recorder extends ObjectEditor {
		/**
		 * The list is static because the registry creates the editor instances itself, so every
		 * instance logs to this one list and setUp must clear it. A copy-on-write list accepts
		 * adds from another thread while the test reads it.
		 */
		static final List<Object> opened = new CopyOnWriteArrayList<Object>();

		@Override
		public boolean canProvideEditor() {
			// The editor accepts only ConnectionServer objects. Handing it a NavigationItem
			// instead of the server it wraps therefore records nothing.
			return ConnectionServer.class.isInstance(sourceObject);
		}

		@Override
		public void openEditor() {
			// This overload and the next both record the object, so fresh opens and restored opens
			// look the same to the tests.
			opened.add(sourceObject);
		}

		@Override
		public void openEditor(OpenItem priorItem) {
			opened.add(sourceObject);
		}
	}

	@TempDir
	Path folder;

	private AppInstance instance;
	private final String loopback = InetAddress.getLoopbackAddress().getHostAddress();
	private String port;

	@BeforeEach
	void setUp() throws Exception {
		// The extension XML names Recorder as an objectEditor, under the test bundle's id, for the
		// ObjectEditor extension point.
		PluginRegistry.contribute("com.renvolor.framework.eclipse.tests", "<extension point=\"com.renvolor.framework.eclipse.ObjectEditor\">"
				+ "<objectEditor class=\"" + Recorder.class.getName() + "\"/></extension>");
		// The list is static, so entries from an earlier test would remain without this clear.
		Recorder.opened.clear();
		// Nothing listens there: the statuses thread finds the servers not connected at once.
		try (ServerSocket unused = new ServerSocket(0)) {
			// Port 0 asks the system for a free port. The socket is closed when the try block
			// ends, so the number stays free and nothing listens on it.
			port = Integer.toString(unused.getLocalPort());
		}
		instance = newInstance();
		// Both servers use the first connection profile, which the fresh instance already has.
		instance.createConnectionServer("SYS1", loopback, port, instance.getConnectionProfiles().get(0).getName());
		instance.createConnectionServer("PROD2", loopback, port, instance.getConnectionProfiles().get(0).getName());
	}

	private AppInstance newInstance() {
		// Every instance made here shares the test's folder, so a second call reads whatever the
		// first one saved.
		return new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	private static NavigationItem group(List<NavigationItem> tree, String caption) {
		// The first top-level item with this display caption is returned. A missing group throws,
		// which fails the test.
		return tree.stream().filter(i -> i.getDisplayCaption().equals(caption)).findFirst().orElseThrow();
	}

	private static List<String> names(List<?> itemsOrServers) {
		// Accepts navigation items, which are unwrapped to their data, or bare servers. The names
		// are sorted, so [SYS1 item, PROD2 item] becomes ["PROD2", "SYS1"] whatever the tree
		// order.
		return itemsOrServers.stream().map(o -> NavigationItem.class.isInstance(o) ? ((NavigationItem) o).getData() : o)
				.map(s -> ((ConnectionServer) s).getName()).sorted().collect(Collectors.toList());
	}

	private NavigationItem server(String name) {
		// A full tree with every item type and no search text is rebuilt on each call, so the item
		// is looked up in the current state.
		return group(instance.getNavigationItems(AppInstance.allNavigationItemTypes, ""), AppInstance.connectionServerGroupCaption)
				.getSubItems().stream().filter(i -> ((ConnectionServer) i.getData()).getName().equals(name)).findFirst().orElseThrow();
	}

	@Test
	void groupsTakeTheChosenItemsAndAreKeptAcrossARestart() {
		// An empty string is the success reply. Any other text would be the error to show.
		assertEquals("", instance.createNavigationGroup("Mine"));
		String sys1 = server("SYS1").getFullTitle();
		List<NavigationItem> tree = instance.getNavigationItems(AppInstance.allNavigationItemTypes, "");
		NavigationItem mine = new ENavigationItem(group(tree, "Mine"));
		NavigationItemEditor allSystems = instance.getNavigationItemEditor(null, new ENavigationItem(group(tree, AppInstance.allSystemsGroupCaption)));
		// The built-in All Systems group can be neither retyped nor deleted, unlike a group the
		// user made.
		assertFalse(allSystems.canChangeType());
		assertFalse(allSystems.canDeleteType());
		assertTrue(instance.getNavigationItemEditor(null, mine).canChangeType());
		assertTrue(instance.getNavigationItemEditor(null, mine).canDeleteType());

		// Group members are named by the items' full titles, not by their captions.
		assertEquals("", instance.adjustGroupItems(mine, new String[] { sys1 }));
		assertEquals(List.of("SYS1"), names(group(instance.getNavigationItems(AppInstance.allNavigationItemTypes, ""), "Mine").getSubItems()));

		AppInstance restarted = newInstance();
		// The membership was written to the folder, so the restarted instance shows SYS1 in Mine
		// without being told again.
		assertEquals(List.of("SYS1"), names(group(restarted.getNavigationItems(AppInstance.allNavigationItemTypes, ""), "Mine").getSubItems()));
		assertEquals("", restarted.deleteNavigationGroup(mine));
		assertTrue(restarted.getNavigationGroups().isEmpty());
	}

	@Test
	void searchAndTypeNarrowBothTreesAndARebuildKeepsThem() {
		instance.createNavigationGroup("Mine");
		NavigationItem mine = group(instance.getNavigationItems(AppInstance.allNavigationItemTypes, ""), "Mine");
		instance.adjustGroupItems(mine, new String[] { server("SYS1").getFullTitle(), server("PROD2").getFullTitle() });

		// The search text "sYs" matches SYS1 regardless of case and hides PROD2 in every group.
		List<NavigationItem> tree = instance.getNavigationItems(AppInstance.allNavigationItemTypes, "sYs");
		assertEquals(List.of("SYS1"), names(group(tree, AppInstance.connectionServerGroupCaption).getSubItems()));
		// The All Systems group is read with getSubItems(true), while the other groups use the
		// plain form.
		assertEquals(List.of("SYS1"), names(group(tree, AppInstance.allSystemsGroupCaption).getSubItems(true)));
		assertEquals(List.of("SYS1"), names(group(tree, "Mine").getSubItems()));
		// Filtering hides members without removing them: Mine still holds both servers when read
		// unfiltered.
		assertEquals(List.of("PROD2", "SYS1"), names(group(tree, "Mine").getUnfilteredSubItems()));

		// Asking only for user groups still returns the two built-in groups, but they come back
		// empty.
		tree = instance.getNavigationItems(AppInstance.userGroupType, "");
		assertTrue(group(tree, AppInstance.connectionServerGroupCaption).getSubItems().isEmpty());
		assertTrue(group(tree, AppInstance.allSystemsGroupCaption).getSubItems().isEmpty());

		// The type and search of the last query are remembered. The no-argument rebuild below
		// reapplies "prod" to servers and hands the new tree to each listener.
		instance.getNavigationItems(ConnectionServer.typeName, "prod");
		List<List<NavigationItem>> rebuilt = new ArrayList<List<NavigationItem>>();
		instance.addNavigationRebuildListener(rebuilt::add);
		instance.rebuildNavigationItems();
		assertEquals(List.of("PROD2"), names(group(rebuilt.get(0), AppInstance.connectionServerGroupCaption).getSubItems()));
	}

	@Test
	void theViewMenuOffersPreferencesAndTheToolbarRefresh() {
		// Preferences comes first in the view menu, and of all the items only the refresh entry is
		// placed on the toolbar.
		List<MenuItem> menu = instance.getNavigationMenuItems(null);
		assertEquals(Messages.getString("FrameworkMenuProvider_4"), menu.get(0).getCaption());
		assertEquals(List.of(Messages.getString("FrameworkMenuProvider_13")),
				menu.stream().filter(MenuItem::placeOnToolbar).map(MenuItem::getCaption).collect(Collectors.toList()));
	}

	@Test
	void everyHelpContextTheCodeNamesIsContributed() throws Exception {
		// Captures whatever follows the help prefix, made of word characters and hyphens, as the
		// context id.
		Pattern named = Pattern.compile("com\\.renvolor\\.framework\\.eclipsehelp\\.([\\w-]+)");
		Set<String> used = new TreeSet<String>();
		List<Path> sources;
		// The paths are relative to the module directory, which the test must run from. The
		// sibling folders are reached through "..".
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			sources = files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
		}
		// Message texts can name help contexts too, so the common module's properties file is
		// scanned along with the sources.
		sources.add(Path.of("../001_common/src/main/resources/com/renvolor/framework/common/nl1/messages.properties"));
		for (Path source : sources) {
			Matcher matcher = named.matcher(Files.readString(source));
			while (matcher.find()) {
				used.add(matcher.group(1));
			}
		}
		// Requiring two known ids shows the scan really found the sources, rather than comparing
		// two empty sets.
		assertTrue(used.containsAll(List.of("concepts_nav", "concepts_list_layout")), used.toString());

		Document plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Path.of("../002_help/plugin.xml").toFile());
		Element contexts = (Element) plugin.getElementsByTagName("contexts").item(0);
		// The contexts element must sit inside an extension for org.eclipse.help.contexts. Its
		// file attribute is resolved against the help module.
		assertEquals("org.eclipse.help.contexts", ((Element) contexts.getParentNode()).getAttribute("point"));
		NodeList contributed = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(Path.of("../002_help", contexts.getAttribute("file")).toFile()).getElementsByTagName("context");
		Set<String> ids = new TreeSet<String>();
		for (int idx = 0; idx < contributed.getLength(); idx++) {
			Element context = (Element) contributed.item(idx);
			// Each contributed context needs a description that is not blank.
			assertFalse(context.getElementsByTagName("description").item(0).getTextContent().isBlank());
			ids.add(context.getAttribute("id"));
		}
		// The sets must match exactly. A context the code names but nobody contributes fails, and
		// so does a contributed one that nothing names.
		assertEquals(used, ids);
	}

	@Test
	void aTreesContextMenuIsMadeOnceAndOffersTheEntriesOfTheItemSelectedLast() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		TreeViewer tree = new TreeViewer(shell);
		NavigationView view = new NavigationView();
		// The returned list collects registrations with the fake view site, which is how the check
		// below counts them.
		List<Object> registered = Swt.site(view, IViewSite.class);
		// The view's private instance field is set directly, so the view works with this test's
		// instance rather than one it would set up.
		Field viewInstance = NavigationView.class.getDeclaredField("instance");
		viewInstance.setAccessible(true);
		viewInstance.set(view, instance);
		Method select = NavigationView.class.getDeclaredMethod("buildContextMenu", NavigationItem.class, TreeViewer.class);
		select.setAccessible(true);

		// The first call, for the All Systems group, creates the menu. The second call, for SYS1,
		// must reuse it.
		select.invoke(view, group(instance.getNavigationItems(AppInstance.allNavigationItemTypes, ""), AppInstance.allSystemsGroupCaption), tree);
		Menu menu = tree.getControl().getMenu();
		NavigationItem sys1 = server("SYS1");
		select.invoke(view, sys1, tree);
		assertSame(menu, tree.getControl().getMenu());
		// Only one registration is made even though the menu was built twice.
		assertEquals(1, registered.size());
		// A Show event fills the menu, and its entries must be those of SYS1, the item selected
		// last.
		menu.notifyListeners(SWT.Show, null);
		assertEquals(instance.getContextMenuItems(null, sys1).stream().map(MenuItem::getCaption).collect(Collectors.toList()),
				Arrays.stream(menu.getItems()).map(org.eclipse.swt.widgets.MenuItem::getText).collect(Collectors.toList()));
		shell.dispose();
	}

	@Test
	void aServersStatusIconIsTheSameImageAtEachLabelRefresh() throws Exception {
		Display.getDefault();
		Swt.workbench(true);
		// Port 1 is given directly, and no server of the instance is involved.
		ConnectionServer server = new ConnectionServer("SYS9", loopback, 1);
		server.setConnectStatus(1);
		NavigationItem item = new NavigationItem("SYS9", server, null);
		// ViewLabelProvider is a private inner class. Its constructor takes the outer
		// NavigationView, which is why one is passed to newInstance.
		Constructor<?> make = Class.forName(NavigationView.class.getName() + "$ViewLabelProvider").getDeclaredConstructor(NavigationView.class);
		make.setAccessible(true);
		ILabelProvider labels = (ILabelProvider) make.newInstance(new NavigationView());
		Image shown = labels.getImage(item);
		assertNotNull(shown);
		// A second label refresh returns the identical Image object, so the icon is reused rather
		// than made again each time.
		assertSame(shown, labels.getImage(item));
		Swt.workbench(false);
	}

	@Test
	void openingAServerOpensItsEditorsAndFocusReachesTheListeners() {
		ConnectionServer sys1 = (ConnectionServer) server("SYS1").getData();
		List<Object> focused = new ArrayList<Object>();
		instance.addNavigationFocusListener(focused::add);

		// A NavigationItem is passed here, not the server inside it, and no editor opens for it.
		instance.openObjectEditors(server("PROD2"));
		assertTrue(Recorder.opened.isEmpty());
		instance.openObjectEditors(sys1);
		assertEquals(List.of(sys1), Recorder.opened);

		// Listeners receive the exact object they were notified with.
		instance.notifyNavigationFocusListeners(sys1);
		assertEquals(List.of(sys1), focused);
	}

	@Test
	void onlyTheEditorsStillOpenAndTheExpandedPathsAreKeptForTheNextStart() {
		// Both servers are opened first, so the saved state can show that the closed one was left
		// out.
		instance.openObjectEditors(server("SYS1").getData());
		instance.openObjectEditors(server("PROD2").getData());
		// The editor forgets its item under the title its input gives, as when the user closes it.
		instance.closeOpenItem(new FrameworkMultiPageEditorInput(instance, server("PROD2").getData()).getToolTipText());
		// The open items are saved only after PROD2 has been closed, so only SYS1 is stored.
		instance.saveOpenItems();
		instance.saveExpandedNavigationItems(new ArrayList<String>(List.of(AppInstance.allSystemsGroupCaption)));
		// An empty reply means the details were accepted. The restarted instance reports
		// restore-at-startup as off.
		assertEquals("", instance.setConnectionDetails("", "", "", AppInstance.timezoneClient, false, "5", false, false));
		// Opens from before the restart are cleared, so only the restore below is counted.
		Recorder.opened.clear();

		AppInstance restarted = newInstance();
		assertFalse(restarted.restoreEditorsAtStartup());
		assertEquals(List.of(AppInstance.allSystemsGroupCaption), restarted.getPriorExpandedNavigationItems(null));
		restarted.getNavigationItems(AppInstance.allNavigationItemTypes, "");
		// Calling the restore directly opens the saved item even though restore-at-startup is off.
		restarted.restorePriorOpenItems(null);
		assertEquals(List.of("SYS1"), names(Recorder.opened));
	}
}
