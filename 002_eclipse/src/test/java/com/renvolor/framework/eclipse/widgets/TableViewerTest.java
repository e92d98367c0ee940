/*
 * Builds a DisplayList from the example QUERY TRAN XML reply, places it in a TableViewer on a
 * display, and checks what the table shows. listTable turns on the workbench and makes an instance
 * in the test's folder. It adds the reply's field definitions and then one row per object, wires
 * the content and label providers, and refreshes the viewer with the list. One test checks that
 * the sort image on a key column survives a second refresh. The other builds a page's row menu
 * twice, through the private buildContextMenu, and checks that the menu is reused.
 */
package com.renvolor.framework.eclipse.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.Swt;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPage;

/**
 * A list page's table on a display, refreshed with a list built from the example's OM XML reply.
 */
class TableViewerTest {

	@TempDir
	Path folder;

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void tearDown() throws Exception {
		shell.dispose();
		Swt.workbench(false);
	}

	private static TableColumn column(TableViewer viewer, String label) {
		return Arrays.stream(viewer.getTable().getColumns()).filter(c -> c.getText().equals(label)).findFirst().orElseThrow();
	}

	private TableViewer listTable() throws Exception {
		Swt.workbench(true);
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		// The reply file is found relative to the module directory, in the repository's examples
		// folder.
		CSLResponse reply = new CSLResponse(Files.readString(Path.of("../examples/list-example/qry-tran-reply.xml")), "QUERY TRAN");
		DisplayList list = new DisplayList(instance.getInstance());
		list.setContext("Test_QRY_TRAN");
		// Field definitions have to be in place before rows are added, because each row is read
		// against them.
		list.addFieldDefns(reply.getFieldDefns(), null);
		for (CSLObject object : reply.getAllObjects()) {
			list.addRow(object, null);
		}
		Table table = new Table(shell, SWT.NONE);
		TableViewer viewer = new TableViewer(table, null);
		viewer.setInstance(instance);
		viewer.setContentProvider(new DisplayListContentProvider());
		DisplayListLabelProvider labels = new DisplayListLabelProvider();
		// The label provider is given the table itself, not only through the viewer.
		labels.setTable(table);
		viewer.setLabelProvider(labels);
		viewer.refresh(list);
		return viewer;
	}

	@Test
	void aRefreshShowsTheKeyColumnsWithTheSameSortImage() throws Exception {
		TableViewer viewer = listTable();
		// After a refresh the table holds the list as its data, so a test can refresh with the
		// same list again.
		DisplayList list = (DisplayList) viewer.getTable().getData();
		// Trancode is a key column, so it shows a sort image after the first refresh.
		Image sorted = column(viewer, "Trancode").getImage();
		assertNotNull(sorted);
		viewer.refresh(list);
		// The same Image instance is kept across refreshes, not a new one each time.
		assertSame(sorted, column(viewer, "Trancode").getImage());
	}

	@Test
	void aPagesRowMenuIsMadeOnceAndActsOnTheRowsSelectedLast() throws Exception {
		TableViewer viewer = listTable();
		FrameworkEditorPage page = new FrameworkEditorPage();
		// The returned list collects registrations with the fake editor site and is counted below.
		List<Object> registered = Swt.site(page, IEditorSite.class);
		Method build = FrameworkEditorPage.class.getDeclaredMethod("buildContextMenu", TableViewer.class);
		build.setAccessible(true);

		// One row is selected before each build, so the menu must follow the later selection.
		viewer.getTable().setSelection(0);
		build.invoke(page, viewer);
		Menu menu = viewer.getTable().getMenu();
		viewer.getTable().setSelection(1);
		build.invoke(page, viewer);
		assertSame(menu, viewer.getTable().getMenu());
		// Building a second time neither replaces the menu nor registers it again.
		assertEquals(1, registered.size());
		// The table's "contextSource" data holds the object behind row 1, the row selected last.
		assertSame(((ListRow) viewer.getTable().getItem(1).getData()).getData(), viewer.getTable().getData("contextSource"));
	}
}
