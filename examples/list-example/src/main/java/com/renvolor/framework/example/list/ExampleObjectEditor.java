/*
 * Opens a navigation item whose data is a ReplyFile as the "Reply" page of the framework's
 * multi-page editor. canProvideEditor accepts only such items, and openEditor casts sourceObject
 * to NavigationItem without checking it again. Each open asks the active workbench page for the
 * editor over the item's data. A list page is added only when the editor has no page called
 * "Reply", so opening the item again shows the existing page instead of adding another.
 */
package com.renvolor.framework.example.list;

import com.renvolor.framework.common.editor.ObjectEditor;
import com.renvolor.framework.common.instance.OpenItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPageInput;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditorInput;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the example's navigation item as a list page in the framework's multi-page editor.
 */
public class ExampleObjectEditor extends ObjectEditor {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	@Override
	public boolean canProvideEditor() {
		return NavigationItem.class.isInstance(sourceObject)
				&& ReplyFile.class.isInstance(((NavigationItem) sourceObject).getData());
	}

	@Override
	public void openEditor() {
		// With no prior item there is nothing to restore, so this opens the same way as any first
		// open.
		openEditor(null);
	}

	@Override
	public void openEditor(OpenItem priorItem) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			FrameworkMultiPageEditor editor = (FrameworkMultiPageEditor) page.openEditor(
					new FrameworkMultiPageEditorInput(instance, ((NavigationItem) sourceObject).getData()), FrameworkMultiPageEditor.ID, true);
			// A negative index means the editor has no Reply page yet.
			int index = editor.getPage("Reply");
			if (index < 0) {
				FrameworkEditorPageInput input = new FrameworkEditorPageInput(instance, sourceObject);
				input.setName("Reply");
				ExampleListPage listPage = new ExampleListPage();
				listPage.setPageTitle(input.getName());
				// addPage returns the new page's index, which then gets the tab text and is made
				// active below.
				index = editor.addPage(listPage, input);
				editor.setPageText(index, input.getName());
			}
			editor.setActivePage(index);
		} catch (PartInitException e) {
			// A failed open is only logged to the instance's console; no dialog is shown.
			instance.addConsoleMessage(e);
		}
	}
}
