/*
 * Checks what the preferences dialog receives from the plug-in's contributions on a first start,
 * and runs the dialog itself on a display. The first test reads the categories and the default
 * profile straight from AppInstance. The others open a non-blocking PreferencesDialog and find its
 * widgets through the Swt helpers. One works on the profiles page with a stored password, and one
 * uses an instance whose categories are replaced to test nesting, a category with no editor, and
 * disposal on OK.
 */
package com.renvolor.framework.eclipse.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceCategory;
import com.renvolor.framework.common.preferences.PreferenceEditor;
import com.renvolor.framework.eclipse.PluginRegistry;
import com.renvolor.framework.eclipse.Swt;
import com.renvolor.framework.eclipse.dialogs.PreferencesDialog;

/**
 * What the preferences dialog is given on a first start, from the plug-in's contributions, and
 * the dialog on a display.
 */
class PreferenceEditorsTest {

	@TempDir
	Path folder;

	/**
	 * JUnit makes a new test object for each test by default, so each test gets its own shell, and
	 * tearDown disposes it.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void tearDown() throws Exception {
		shell.dispose();
		// The workbench is switched off after every test, including tests that never switched it
		// on.
		Swt.workbench(false);
	}

	@Test
	void firstStartOpensFreshEditorsOnTheProfilesPageWithItsDefaultProfile() throws Exception {
		PluginRegistry.load();
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		List<PreferenceCategory> categories = instance.getPreferenceCategoriesAndEditors(null);
		List<String> names = categories.stream().map(PreferenceCategory::getCategory).collect(Collectors.toList());
		// The plug-in contributes five categories, and a first start finds all of them.
		assertEquals(5, names.size());
		// NavigationView opens the dialog on this root category.
		assertTrue(names.contains(Messages.getString("ConnectionProfilePreferencesEditor_0")), names.toString());
		// Every call builds new editors, so a second call never hands back an editor the dialog
		// has already used or disposed.
		assertNotSame(categories.get(0).getEditor(), instance.getPreferenceCategoriesAndEditors(null).get(0).getEditor());

		// The profiles page takes as default only the profile with this name.
		assertTrue(instance.defaultConnectionProfileCreated());
		assertEquals(Messages.getString("ConnectionProfilePreferencesDialogArea.16"), instance.getConnectionProfiles().get(0).getName());
	}

	@Test
	void profilesPageHoldsAStoredPasswordInItsMaskedEditorAlone() throws Exception {
		PluginRegistry.load();
		Swt.workbench(true);
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		// The password is stored encrypted, the way a saved profile holds it.
		instance.getConnectionProfiles().get(0).setPassword(instance.encrypt("SECRET1"));
		PreferencesDialog dialog = new PreferencesDialog(shell, instance, Messages.getString("ConnectionProfilePreferencesEditor_0"));
		// Without blocking, open() returns at once, and the test can inspect and press the
		// dialog's widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The first text field with the password style is the masked editor. It shows the
		// decrypted value.
		Text password = Swt.all(dialog.getShell(), Text.class).stream().filter(t -> (t.getStyle() & SWT.PASSWORD) != 0).findFirst().orElseThrow();
		assertEquals("SECRET1", password.getText());
		TableItem row = Swt.all(dialog.getShell(), Table.class).stream().filter(t -> t == password.getParent()).findFirst().orElseThrow().getItem(0);
		// The profile table's first row leaves its third column empty, so the password appears
		// nowhere but in the masked editor.
		assertEquals("", row.getText(2));
		Swt.press(Swt.button(dialog.getShell(), IDialogConstants.CANCEL_ID));
		// Cancel closes the dialog, after which it has no shell.
		assertNull(dialog.getShell());
	}

	@Test
	void subcategoriesShowUnderTheirParentAndACategoryWithoutAnEditorCanBeShownAndOkd() throws Exception {
		PluginRegistry.load();
		Swt.workbench(true);
		List<String> disposed = new ArrayList<String>();
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse) {
			@Override
			public ArrayList<PreferenceCategory> getPreferenceCategoriesAndEditors(Environment environment) {
				ArrayList<PreferenceCategory> categories = new ArrayList<PreferenceCategory>();
				// A tab in a category path separates a parent from its child, so "Display\tFonts"
				// sits under Display.
				for (String path : List.of("Display", "Display\tFonts")) {
					categories.add(new PreferenceCategory(path, new PreferenceEditor() {
						@Override
						public void dispose() {
							disposed.add(path);
						}
					}));
				}
				// Display is flagged as having subcategories, and "Sounds" is given no editor at
				// all.
				categories.get(0).setHasSubCategories(true);
				categories.add(new PreferenceCategory("Sounds", null));
				return categories;
			}
		};
		// The dialog opens on Sounds, the category without an editor.
		PreferencesDialog dialog = new PreferencesDialog(shell, instance, "Sounds");
		dialog.setBlockOnOpen(false);
		dialog.open();
		Tree tree = Swt.all(dialog.getShell(), Tree.class).get(0);
		// Only top-level categories appear at first, and the Fonts child is missing.
		assertEquals(List.of("Display", "Sounds"), Arrays.stream(tree.getItems()).map(TreeItem::getText).collect(Collectors.toList()));
		Event expand = new Event();
		expand.item = tree.getItem(0);
		// The Expand event fills in the children, and the child shows only the last part of its
		// path.
		tree.notifyListeners(SWT.Expand, expand);
		assertEquals(List.of("Fonts"), Arrays.stream(tree.getItem(0).getItems()).map(TreeItem::getText).collect(Collectors.toList()));

		// OK applies and disposes every editor; the last category has none.
		Swt.press(Swt.button(dialog.getShell(), IDialogConstants.OK_ID));
		assertNull(dialog.getShell());
		// Only the two categories with editors report a dispose, in the order they were listed.
		assertEquals(List.of("Display", "Display\tFonts"), disposed);
	}
}
