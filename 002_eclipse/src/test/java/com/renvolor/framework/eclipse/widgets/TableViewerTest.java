package com.renvolor.framework.eclipse.widgets;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.Swt;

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

	@Test
	void aRefreshShowsTheKeyColumnsWithTheSameSortImage() throws Exception {
		Swt.workbench(true);
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		CSLResponse reply = new CSLResponse(Files.readString(Path.of("../examples/list-example/qry-tran-reply.xml")), "QUERY TRAN");
		DisplayList list = new DisplayList(instance.getInstance());
		list.setContext("Test_QRY_TRAN");
		list.addFieldDefns(reply.getFieldDefns(), null);
		for (CSLObject object : reply.getAllObjects()) {
			list.addRow(object, null);
		}
		Table table = new Table(shell, SWT.NONE);
		TableViewer viewer = new TableViewer(table, null);
		viewer.setInstance(instance);
		viewer.setContentProvider(new DisplayListContentProvider());
		DisplayListLabelProvider labels = new DisplayListLabelProvider();
		labels.setTable(table);
		viewer.setLabelProvider(labels);

		viewer.refresh(list);
		Image sorted = column(viewer, "Trancode").getImage();
		assertNotNull(sorted);
		viewer.refresh(list);
		assertSame(sorted, column(viewer, "Trancode").getImage());
	}
}
