/*
 * Runs a two-page wizard on a display and checks two things: that each page is told, in order,
 * when it is entered and left, and how its DialogControlManager lays out a page. Each page builds
 * a three-column group of property rows, a combo, and an owner control set that starts its own
 * row. It also adds rows whose parent is the client area rather than the group. The test then
 * finds these widgets by their position among the group's children and the page's children.
 */
package com.renvolor.framework.eclipse.widgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renvolor.framework.common.displaylist.PropDefn;
import com.renvolor.framework.eclipse.Swt;

/**
 * A wizard of two pages on a display: the pages told when they are entered and left, and a page
 * built with its DialogControlManager (a group of property rows, a combo, a control set starting
 * its own row, and a row in a composite other than the current one).
 */
class WizardPagesTest {

	private final Shell shell = new Shell(Display.getDefault());
	/**
	 * Both pages log to this one list, so its order shows the order of enter and exit calls across
	 * the wizard.
	 */
	private final List<String> seen = new ArrayList<String>();

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	/** An owner field: a label and a text that start their own row. */
	class OwnerSet extends ControlSet {
		/**
		 * The set keeps its own label and text here, so the test can compare them with the group's
		 * cells.
		 */
		final List<Control> controls = new ArrayList<Control>();

		OwnerSet(DialogControlManager dcm) {
			super(dcm, true);
		}

		@Override
		public void create() {
			create(controls);
			controls.add(dcm.createLabel("Owner"));
			controls.add(dcm.createText("USRT001", "Who owns it"));
		}

		/**
		 * The set needs these four answers but holds no input value. It always passes validation
		 * and returns null as its value.
		 */
		public boolean validate() {
			return true;
		}

		public PropDefn.EditResult validateDetail() {
			return PropDefn.EditResult.OK;
		}

		public void setInputValue(String inputValue) {
		}

		public String getInputValue() {
			return null;
		}
	}

	class Page extends AbstractWizardPage {
		Group group;
		OwnerSet owner;
		Button active;
		Button mode;

		Page(String name) {
			super(name);
		}

		@Override
		public void createControl(Composite parent) {
			// The base page runs first, and the calls below go into its clientArea through its
			// dcm.
			super.createControl(parent);
			// The rows that follow and are given no parent go into this three-column group until
			// another parent is named.
			group = dcm.createGroup(clientArea, "Transaction", 3);
			dcm.createPropertyTextRow("Name", "The transaction code", "PART");
			dcm.createPropertyComboRow("Class", "The class it runs in", "2", List.of("1", "2", "3"));
			owner = new OwnerSet(dcm);
			owner.create();
			active = dcm.createCheckbox("Active", "Whether it runs", true);
			mode = (Button) dcm.createPropertyCheckBoxRow("Response mode", "Wait for the response", true);
			// These three rows name clientArea as their parent, so they go below the group instead
			// of into it.
			dcm.createPropertyTextRow(clientArea, "Note", "Below the group", "none", SWT.LEFT);
			dcm.createPropertyText(clientArea, "Size", "Below the note", "12", SWT.RIGHT);
			dcm.createPropertyValueRow(clientArea, "Queued", "Below the size", "0", SWT.RIGHT);
		}

		@Override
		public void onEnter() {
			seen.add("enter " + getName());
		}

		@Override
		public void onExit() {
			seen.add("exit " + getName());
		}
	}

	@Test
	void pagesAreBuiltByTheirManagerAndToldWhenEnteredAndLeft() {
		Page one = new Page("one"), two = new Page("two");
		WizardDialog dialog = new WizardDialog(shell, new AbstractWizard() {
			@Override
			public void addPages() {
				super.addPages();
				addPage(one);
				addPage(two);
			}

			@Override
			public boolean performFinish() {
				return true;
			}
		});
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Opening the wizard already entered page one. Next then exits it and enters page two.
		Swt.press(Swt.button(dialog.getShell(), IDialogConstants.NEXT_ID));
		assertEquals(List.of("enter one", "exit one", "enter two"), seen);

		assertSame(one.getControl(), one.group.getParent());
		assertEquals("Transaction", one.group.getText());
		// Each row fills three cells: 0 Name, 1 PART, 2 blank, then 3 Class, 4 combo, 5 blank. The
		// owner set begins a new row at 6.
		Control[] cells = one.group.getChildren();
		// Each row starts at the first of the three columns: label, value, then a blank.
		assertEquals("Name", ((Label) cells[0]).getText());
		assertEquals("PART", ((Text) cells[1]).getText());
		assertEquals("Class", ((Label) cells[3]).getText());
		assertArrayEquals(new String[] { "1", "2", "3" }, ((Combo) cells[4]).getItems());
		assertEquals("2", ((Combo) cells[4]).getText());
		// The owner's label is the very control the set recorded, which places the set's row at
		// cells 6 and 7.
		assertSame(one.owner.controls.get(0), cells[6]);
		assertEquals("USRT001", ((Text) cells[7]).getText());
		assertTrue(one.active.getSelection());
		assertTrue(one.mode.getSelection());

		// Disabling the set affects its label and its text together.
		one.owner.enableDisableControls(false);
		assertFalse(cells[6].getEnabled() || cells[7].getEnabled());
		one.owner.dispose();
		// Disposing the set disposes both of its controls, removing them from the group.
		assertTrue(cells[6].isDisposed() && cells[7].isDisposed());

		// Rows given their own parent land there, not in the current group.
		assertEquals(List.of("none", "12", "0"), Arrays.stream(((Composite) one.getControl()).getChildren()).filter(Text.class::isInstance)
				.map(c -> ((Text) c).getText()).collect(Collectors.toList()));
	}
}
