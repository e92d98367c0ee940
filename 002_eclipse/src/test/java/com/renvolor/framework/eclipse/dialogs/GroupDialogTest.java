/*
 * Sets up two connection servers and a navigation group that holds one of them, then opens
 * GroupDialog on that group. The first SWT List shows the items outside the group and the second
 * shows its members, each by full title. The first two buttons move the selected entry into and
 * out of the group, and OK writes the second list back as the group's members, which are then read
 * from the instance.
 */
package com.renvolor.framework.eclipse.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.eclipse.PluginRegistry;
import com.renvolor.framework.eclipse.Swt;

/**
 * The group dialog on a display: the out-of-group and in-group lists, the buttons that move items
 * between them, and OK making the in-group list the group's members.
 */
class GroupDialogTest {

	@TempDir
	Path folder;

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void tearDown() throws Exception {
		shell.dispose();
		Swt.workbench(false);
	}

	private static NavigationItem item(List<NavigationItem> items, String caption) {
		// Matches either the display caption or, for a connection server item, the server name, so
		// the same helper finds groups by caption and servers by name.
		return items.stream().filter(i -> i.getDisplayCaption().equals(caption)
				|| i.getData() instanceof ConnectionServer && ((ConnectionServer) i.getData()).getName().equals(caption)).findFirst().orElseThrow();
	}

	@Test
	void okMakesTheInGroupListTheGroupsMembers() throws Exception {
		PluginRegistry.load();
		Swt.workbench(true);
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		// Both servers use the first connection profile of the fresh instance.
		String profile = instance.getConnectionProfiles().get(0).getName();
		instance.createConnectionServer("SYS1", "127.0.0.1", "1", profile);
		instance.createConnectionServer("PROD2", "127.0.0.1", "1", profile);
		instance.createNavigationGroup("Mine");
		List<NavigationItem> tree = instance.getNavigationItems(AppInstance.allNavigationItemTypes, "");
		List<NavigationItem> servers = item(tree, AppInstance.connectionServerGroupCaption).getSubItems();
		String sys1 = item(servers, "SYS1").getFullTitle();
		String prod2 = item(servers, "PROD2").getFullTitle();
		NavigationItem mine = item(tree, "Mine");
		// Only SYS1 starts in the group, so the out list should hold PROD2 alone.
		instance.adjustGroupItems(mine, new String[] { sys1 });

		GroupDialog dialog = new GroupDialog(shell, instance, mine);
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<org.eclipse.swt.widgets.List> lists = Swt.all(dialog.getShell(), org.eclipse.swt.widgets.List.class);
		org.eclipse.swt.widgets.List out = lists.get(0), in = lists.get(1);
		assertArrayEquals(new String[] { prod2 }, out.getItems());
		assertArrayEquals(new String[] { sys1 }, in.getItems());

		// The move buttons come first: in, then out.
		List<Button> buttons = Swt.all(dialog.getShell(), Button.class);
		// The two presses swap the entries: PROD2 moves in and SYS1 moves out.
		out.setSelection(0);
		Swt.press(buttons.get(0));
		in.setSelection(0);
		Swt.press(buttons.get(1));
		assertArrayEquals(new String[] { sys1 }, out.getItems());
		assertArrayEquals(new String[] { prod2 }, in.getItems());

		Swt.press(Swt.button(dialog.getShell(), IDialogConstants.OK_ID));
		assertNull(dialog.getShell());
		// Members are read back from the instance rather than the dialog, which proves that OK
		// saved them.
		assertEquals(List.of(prod2), instance.getUnfilteredGroupItems("Mine").stream().map(NavigationItem::getFullTitle).collect(Collectors.toList()));
	}
}
