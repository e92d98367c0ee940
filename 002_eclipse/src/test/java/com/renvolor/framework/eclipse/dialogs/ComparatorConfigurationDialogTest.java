/*
 * Drives ComparatorConfigurationDialog on a real display. Helpers register sources whose
 * DisplayList holds character fields, open the dialog for a ComparatorHelper on a source id, and
 * return the first Table in it. A nested dialog is answered by queuing an asyncExec; once the
 * event loop runs, it finds the shell whose data is of the wanted dialog class and acts on it. The
 * tests cover OK with no sources, arrow keys in a row's CCombo editor, and picking fewer sources
 * so the table shrinks below the selected row.
 */
package com.renvolor.framework.eclipse.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.comparator.ComparatorHelper;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.Swt;

/**
 * The comparator's configuration dialog on a display: its table of fields with the editors on the
 * selected row, the data sources it is given or picks, and OK.
 */
class ComparatorConfigurationDialogTest {

	@TempDir
	Path folder;

	private final Shell shell = new Shell(Display.getDefault());
	private AppInstance instance;
	private ComparatorConfigurationDialog dialog;

	@BeforeEach
	void setUp() throws Exception {
		Swt.workbench(true);
		instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	@AfterEach
	void tearDown() throws Exception {
		shell.dispose();
		Swt.workbench(false);
	}

	/** An open source whose list has the fields. */
	private ComparatorSource source(String title, String... labels) {
		// Each label becomes a left-aligned character field in the order given, so the first label
		// is the field on the table's first row.
		DisplayList list = new DisplayList(instance.getInstance());
		for (String label : labels) {
			list.addFieldDefn(new ListFieldDefn(label, ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false));
		}
		ComparatorSource source = new ComparatorSource(title, list);
		instance.registerComparatorSource(source);
		return source;
	}

	private Table open(int sourceId) {
		dialog = new ComparatorConfigurationDialog(shell, instance, new ComparatorHelper(instance, sourceId));
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The first Table under the dialog shell is the one the tests select rows in and read
		// editors from.
		return Swt.all(dialog.getShell(), Table.class).get(0);
	}

	/** Acts on the dialog of the type once the dialog about to be opened runs its event loop. */
	private static void whenOpen(Class<?> type, Consumer<Shell> action) {
		// The lookup runs later on the UI thread, once the press below starts the nested dialog's
		// loop; if no matching shell is open, ifPresent does nothing.
		Display.getDefault().asyncExec(() -> Arrays.stream(Display.getDefault().getShells()).filter(s -> type.isInstance(s.getData()))
				.findFirst().ifPresent(action));
	}

	private static void key(Text text, int eventType, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		text.notifyListeners(eventType, event);
	}

	@Test
	void okWithNoSourcesAsksForAKeyAndCloses() {
		// The source id is -1, so the dialog opens with no sources.
		open(-1);
		// A question numbers its buttons from 0, Yes first.
		whenOpen(MessageDialog.class, question -> Swt.press(Swt.button(question, 0)));
		Swt.press(Swt.button(dialog.getShell(), IDialogConstants.OK_ID));
		assertNull(dialog.getShell());
		assertEquals(Window.OK, dialog.getReturnCode());
	}

	@Test
	void arrowKeysInASourceComboMoveToTheNextRowAndLeaveTheMappingAlone() throws Exception {
		Table table = open(source("IMS1/Jobs", "Name", "Status", "Owner").getId());
		CCombo combo = Swt.all(table, CCombo.class).get(0);
		assertEquals("Name", combo.getText());
		// The keys reach the combo through its text, which it keeps to itself.
		Field field = CCombo.class.getDeclaredField("text");
		field.setAccessible(true);
		Text comboText = (Text) field.get(combo);
		// A key-down and a key-up are both sent, as a real keystroke would produce.
		key(comboText, SWT.KeyDown, SWT.ARROW_DOWN);
		key(comboText, SWT.KeyUp, SWT.ARROW_DOWN);

		assertEquals(1, table.getSelectionIndex());
		// Column 4 of row 0 still reads Name, so moving off the row left its mapping unchanged.
		assertEquals("Name", table.getItem(0).getText(4));
		// The combo is looked up again after the move; the first CCombo now shows the second row's
		// field.
		assertEquals("Status", Swt.all(table, CCombo.class).get(0).getText());
	}

	@Test
	void fewerRowsAfterTheSourcesChangeGetTheEditorsOnTheFirstRow() {
		source("Owners", "Owner");
		Table table = open(source("Jobs", "Name", "Status", "Owner").getId());
		// A Selection event is fired by hand because Table.setSelection does not notify listeners.
		table.setSelection(2);
		table.notifyListeners(SWT.Selection, new Event());

		whenOpen(CheckedTreeSelectionDialog.class, picker -> {
			// The open sources, where the current one is shown expanded.
			for (TreeItem item : Swt.all(picker, Tree.class).get(0).getItem(0).getItems()) {
				item.setChecked(item.getText().equals("Owners"));
			}
			Swt.press(Swt.button(picker, IDialogConstants.OK_ID));
		});
		// The button is found by its text from the message bundle, not by a dialog id.
		Swt.press(Swt.all(dialog.getShell(), Button.class).stream()
				.filter(b -> b.getText().equals(Messages.getString("ComparatorConfigurationDialog_4"))).findFirst().orElseThrow());

		// Owners has one field, so one row is left, and the old selection at row 2 falls back to
		// row 0.
		assertEquals(1, table.getItemCount());
		assertEquals(0, table.getSelectionIndex());
		assertEquals("Owner", Swt.all(table, CCombo.class).get(0).getText());
	}
}
