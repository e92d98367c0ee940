/*
 * Checks the two menus that AppInstance builds for a list page once PluginRegistry has loaded the
 * plug-in's providers. For the row context menu, a stub table both grants permissions and logs
 * which actions the menu runs on it. For the find menu, a twenty-entry search history is reordered
 * and trimmed by running the menu's own provider. Each test gets a fresh instance in its own
 * temporary folder.
 */
package com.renvolor.framework.eclipse.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayList.FindItem;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.IListContext;
import com.renvolor.framework.common.navigation.IListViewer;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.PluginRegistry;

/**
 * The menus a list page gets from AppInstance with the plug-in's own providers: the row context
 * menu's list entries and the find history.
 */
class ListMenuTest {

	/**
	 * JUnit creates a fresh empty directory for each test, so no state saved by one test's
	 * instance reaches the next.
	 */
	@TempDir
	Path folder;

	private AppInstance instance;

	@BeforeEach
	void setUp() throws Exception {
		// The registry load comes first, so the instance built on the next line finds the
		// plug-in's menu providers.
		PluginRegistry.load();
		instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	/** A list's table as the menus see it: what it allows and what was run on it. */
	private static class Table implements IListContext, IListViewer {
		/**
		 * A single switch answers every allow method, so one table either permits all of the list
		 * entries or none of them.
		 */
		final boolean allow;
		/**
		 * Each action appends its own tag, so the order of this list is the order in which the
		 * menu ran them.
		 */
		final List<String> ran = new ArrayList<String>();

		Table(boolean allow) {
			this.allow = allow;
		}

		public boolean allowHideBlankColumns() { return allow; }
		public boolean allowHideZeroColumns() { return allow; }
		public boolean allowHideSameColumns() { return allow; }
		public boolean allowResetListLayout() { return allow; }
		public boolean allowManageListLayout() { return allow; }
		public void hideBlankColumns() { ran.add("hideBlank"); }
		public void hideZeroColumns() { ran.add("hideZero"); }
		public void hideSameValueColumns() { ran.add("hideSame"); }
		public void showAllColumns() { ran.add("showAll"); }
		public void resetListLayout() { ran.add("reset"); }
		public void manageListLayout() { ran.add("manage"); }
	}

	@Test
	void rowMenuOffersTheListEntriesTheTableAllowsAndRunsThemOnTheTable() {
		Environment environment = new Environment();
		// With every permission refused, no list entry is offered at all.
		assertTrue(instance.getContextMenuItems(environment, null, new Table(false)).isEmpty());

		Table table = new Table(true);
		ArrayList<MenuItem> items = instance.getContextMenuItems(environment, null, table);
		// Five captions are expected, and each one maps in order to the tags checked below. The
		// hide-same-value action is never offered, even though the table allows it.
		assertEquals(List.of(Messages.getString("FrameworkMenuProvider.0"), Messages.getString("FrameworkMenuProvider.3"),
				Messages.getString("FrameworkMenuProvider.6"), Messages.getString("FrameworkMenuProvider.9"),
				Messages.getString("FrameworkMenuProvider.12")), items.stream().map(MenuItem::getCaption).collect(Collectors.toList()));
		// Each item carries the provider that made it, and the provider runs the item against the
		// table it was given.
		for (MenuItem item : items) {
			((NavigationProvider) item.getProvider()).run(item, environment, null, table);
		}
		assertEquals(List.of("hideBlank", "hideZero", "showAll", "reset", "manage"), table.ran);
	}

	@Test
	void findHistoryPutsTheChosenSearchFirstAndKeepsTwenty() {
		DisplayList list = new DisplayList();
		List<FindItem> history = new ArrayList<FindItem>();
		// The history starts at exactly twenty searches, K0 to K19, which is the size the menu
		// keeps.
		for (int idx = 0; idx < 20; idx++) {
			history.add(list.new FindItem("K" + idx, null));
		}
		Environment environment = new Environment();
		ArrayList<MenuItem> items = instance.getFindMenuItems(environment, history);
		// There are 21 items: one fixed Find entry plus one per history search, so items.get(1) is
		// K0.
		assertEquals(21, items.size());
		// The leading Find entry is marked by the DEFAULT flag as its data.
		assertSame(AppInstance.Flag.DEFAULT, items.get(0).getData());
		// The fixed Find entry is no search and stays out of the history.
		((NavigationProvider) items.get(0).getProvider()).run(items.get(0), environment, history, null);
		// The head of the history is unchanged, so running Find did not add or move a search.
		assertEquals("K0", history.get(0).getKeyword());

		// Index 6 is K5, because index 0 is Find and K0 starts at index 1.
		MenuItem k5 = items.get(6);
		((NavigationProvider) k5.getProvider()).run(k5, environment, history, null);
		assertEquals("K5", history.get(0).getKeyword());
		// The chosen search moved to the front without being copied, so the history becomes K5, K0
		// to K4, then K6 to K19.
		assertEquals(20, history.size());

		// A search not yet in the history reuses K5's provider. Its FindItem names both a keyword
		// and a field.
		MenuItem fresh = new MenuItem("IMS2", "", "IMS2", k5.getProvider(), list.new FindItem("IMS2", "MbrName"));
		((NavigationProvider) fresh.getProvider()).run(fresh, environment, history, null);
		// A search limited to a field prints as "keyword in field".
		assertEquals("IMS2 in MbrName", history.get(0).toString());
		assertEquals(20, history.size());
		// After adding IMS2 the list is IMS2, K5, K0 to K4, then K6 to K18, which is 20 entries.
		// K19 dropped off the end.
		assertEquals("K18", history.get(19).getKeyword());
	}
}
