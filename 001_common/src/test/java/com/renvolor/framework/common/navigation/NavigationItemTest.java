/*
 * Tests that when a navigation item's data throws while giving its full title, the item falls back
 * to its own caption. The failure is reported as messages on the console of the instance reached
 * through the parent group's provider, and a listener on that console collects them.
 */
package com.renvolor.framework.common.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleListener;
import com.renvolor.framework.common.instance.ConsoleMessage;

public class NavigationItemTest {

	/** Data whose title cannot be had. */
	public static class Untitled {
		public String getFullTitle() {
			// Fails every title request, so NavigationItem has to handle the exception itself.
			throw new IllegalStateException("no title");
		}
	}

	@TempDir
	Path folder;

	@Test
	void aTitleTheDataCannotGiveIsLoggedOnTheInstancesConsole() {
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		List<ConsoleMessage> logged = new ArrayList<ConsoleMessage>();
		// Only the ConsoleMessage overload records, so the count covers messages passed to that
		// one method.
		instance.addConsoleListener(new ConsoleListener() {
			public void consoleMessageAdded(String msg) {
			}
			public void consoleMessageAdded(ConsoleMessage msg) {
				logged.add(msg);
			}
			public void consoleMessageAdded(ArrayList<ConsoleMessage> msgs) {
			}
		});
		NavigationItem group = new NavigationItem("Group", null, null);
		// The item gets no provider of its own; its parent group carries the one tied to the
		// watched instance.
		group.setProvider(new NavigationProvider(instance));

		NavigationItem item = new NavigationItem("Item", new Untitled(), group);
		assertEquals("Item", item.getFullTitle());
		// At least two messages are expected, not an exact count.
		assertTrue(logged.size() >= 2);
	}
}
