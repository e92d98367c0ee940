package com.renvolor.framework.eclipse.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.helpers.ListFilterHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.PluginRegistry;
import com.renvolor.framework.eclipse.Swt;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * The dialogs a list page opens on a display: its saved filters and the layout of its columns,
 * over the example's OM XML reply.
 */
class ListPageDialogsTest {

	@TempDir
	Path folder;

	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);
	private AppInstance instance;
	private DisplayList list;

	/** Answers every message box with its first button: Yes to a question, OK to an error. */
	private final Runnable answer = new Runnable() {
		public void run() {
			for (Shell open : display.getShells()) {
				if (open.getData() instanceof MessageDialog) {
					Swt.press(Swt.button(open, 0));
				}
			}
			display.timerExec(50, this);
		}
	};

	@BeforeEach
	void setUp() throws Exception {
		PluginRegistry.load();
		Swt.workbench(true);
		instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		CSLResponse reply = new CSLResponse(Files.readString(Path.of("../examples/list-example/qry-tran-reply.xml")), "QUERY TRAN");
		list = new DisplayList(instance.getInstance());
		list.setContext("Test_QRY_TRAN");
		list.addFieldDefns(reply.getFieldDefns(), null);
		for (CSLObject object : reply.getAllObjects()) {
			list.addRow(object, null);
		}
		instance.getListLayoutHelper().load(list);
	}

	@AfterEach
	void tearDown() throws Exception {
		display.timerExec(-1, answer);
		shell.dispose();
		Swt.workbench(false);
	}

	/** The button with the text; the filter rows' check boxes carry data that dialog button ids would match. */
	private static Button button(Shell dialog, String text) {
		return Swt.all(dialog, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	@Test
	void aFilterWhoseDeleteIsRefusedKeepsItsConditionsAndADeletedFiltersLeftoverEditsAreDropped() throws Exception {
		ListFilterHelper helper = new ListFilterHelper(instance, list);
		assertEquals("", helper.createFilter("F1"));
		assertEquals("", helper.createFilter("F2"));
		ListFilterDialog dialog = new ListFilterDialog(shell, instance, list, list.getContext());
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell dialogShell = dialog.getShell();
		selectFilter(dialogShell, "F1");
		display.timerExec(50, answer);

		// The file went away behind the dialog's back, so the delete is refused and F1 stays.
		Files.delete(folder.resolve("FUN_Filter_Test_QRY_TRAN_F1.xml"));
		Swt.press(button(dialogShell, Messages.getString("ListFilterDialog_11")));
		Swt.press(button(dialogShell, Messages.getString("ListFilterDialog_21")));
		Swt.all(dialogShell, CCombo.class).get(0).setText("MbrName");
		Swt.all(dialogShell, CCombo.class).get(1).setText("=");
		value(dialogShell).setText("IMS2");
		Swt.press(button(dialogShell, Messages.getString("ListFilterDialog_27")));
		assertEquals("MbrName = IMS2", saved().get("F1"));

		// Deleted now; the conditions it showed stay on screen, and an edit of them is dropped.
		selectFilter(dialogShell, "F1");
		Swt.press(button(dialogShell, Messages.getString("ListFilterDialog_11")));
		value(dialogShell).setText("IMS1");
		Swt.press(button(dialogShell, IDialogConstants.OK_LABEL));
		assertNull(dialog.getShell());
		assertEquals(Map.of("F2", ""), saved());
	}

	private static void selectFilter(Shell dialog, String description) {
		Table filters = Swt.all(dialog, Table.class).get(0);
		for (int idx = 0; idx < filters.getItemCount(); idx++) {
			if (filters.getItem(idx).getText(1).equals(description)) {
				filters.setSelection(idx);
			}
		}
		filters.notifyListeners(SWT.Selection, new Event());
	}

	/** The value field of the first condition row. */
	private static Text value(Shell dialog) {
		return Swt.all(dialog, Text.class).stream().filter(t -> t.getParent() instanceof Table).findFirst().orElseThrow();
	}

	/** The saved filters by description, each with its conditions. */
	private Map<String, String> saved() {
		return new ListFilterHelper(instance, list).retrieveSavedFilters().stream().collect(Collectors.toMap(ListFilter::getDescription,
				f -> f.getConditions().stream().map(Object::toString).collect(Collectors.joining(", "))));
	}

	@Test
	void closingTheLayoutDialogWithoutOkPutsTheLayoutBack() throws Exception {
		TableViewer viewer = new TableViewer(new Table(shell, SWT.NONE), null) {
			@Override
			public Object getInput() {
				return list;
			}
		};
		viewer.setAllowManageListLayout(true);
		ListLayoutConfigurationDialog dialog = new ListLayoutConfigurationDialog(shell, instance, instance.getListLayoutHelper(), viewer, list.getContext());
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertFalse(instance.getListLayoutHelper().get(list.getContext()).isHidingBlankColumns());

		// The hide box writes into the layout at once; the window's close box (as Escape) cancels.
		Button hideBlank = Swt.all(dialog.getShell(), Button.class).get(0);
		hideBlank.setSelection(true);
		Swt.press(hideBlank);
		assertTrue(instance.getListLayoutHelper().get(list.getContext()).isHidingBlankColumns());
		dialog.getShell().close();
		assertNull(dialog.getShell());
		assertFalse(instance.getListLayoutHelper().get(list.getContext()).isHidingBlankColumns());
	}
}
