package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceCategory;
import com.renvolor.framework.common.preferences.PreferenceEditor;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * Modal dialog listing preference categories in a tree, with the editor of the selected category
 * shown beside it.
 */
@SuppressWarnings("unused")
public class PreferencesDialog extends TrayDialog {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR		= "3.1.1.00_00014";
	public static final String EC_FMID 		= "H30SA10";	// FMID
	public static final String EC_PID 		= "5655-CSL"; 	// PID
	
	private TreeViewer vwrPrefs = null;
	private Tree treePrefs = null;
	private Composite compEditors = null;
	private AppInstance instance = null;

	private Button cancelButton = null;
	private Button applyButton = null;
	
	private StackLayout layout = null;
	
	private ArrayList<PreferenceCategory> categories;
	private String initialCategory = "";
		
	/**
	 * Create the dialog
	 * @param parentShell
	 */
	public PreferencesDialog(Shell parentShell, AppInstance instance) {
		this(new SameShellProvider(parentShell), instance);
		this.instance = instance;
	}
	
	/**
	 * Create the dialog with an initial category displayed
	 * @param parentShell
	 * @param instance
	 * @param initialCategory
	 */
	public PreferencesDialog(Shell parentShell, AppInstance instance, String initialCategory) {
		this(new SameShellProvider(parentShell), instance);
		this.instance = instance;
		this.initialCategory = initialCategory;
	}

	/**
	 * Create the dialog
	 * @param parentShell
	 */
	public PreferencesDialog(IShellProvider parentShell, AppInstance instance) {
		super(parentShell);
		
		this.instance = instance;

		// Set the window style
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/**
	 * Configure the shell so that we can set the window text
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		
		// Set the window text
		shell.setText(Messages.getString("PreferencesDialog_0"));
	}
	
	/**
	 * Create contents of the dialog
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The dialog area already has a grid layout. Two columns place the tree to the left of the
		// editor stack, with no margins.
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = (GridLayout) container.getLayout();
		gl_container.verticalSpacing = 5;
		gl_container.numColumns = 2;
		gl_container.marginWidth = 0;
		gl_container.marginHeight = 0;
		gl_container.horizontalSpacing = 0;
		
		vwrPrefs = new TreeViewer(container, SWT.NONE);
		treePrefs = vwrPrefs.getTree();
		GridData gd_treePrefs = new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1);
		treePrefs.setLayoutData(gd_treePrefs);

		vwrPrefs.setUseHashlookup(true);
		vwrPrefs.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				selectCategory();
			}
		});
		vwrPrefs.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// ignore double-click
			}
		});
		vwrPrefs.setContentProvider(new ViewContentProvider());
		vwrPrefs.setLabelProvider(new ViewLabelProvider());
		// The sorter orders items by label, so the order of the list does not decide the display
		// order.
		vwrPrefs.setSorter(new ViewerSorter());
		vwrPrefs.setUseHashlookup(true);

		// Create a stack of categories
		compEditors = new Composite(container, SWT.BORDER);
		// The stack shows only its top control, so it stays empty until a category is selected.
		layout = new StackLayout();
		compEditors.setLayout(layout);
		GridData gd_compEditors = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		// These hints fix the preferred size of the editor area at 480 by 400 pixels.
		gd_compEditors.widthHint = 480;
		gd_compEditors.heightHint = 400;
		compEditors.setLayoutData(gd_compEditors);
		
		categories = instance.getPreferenceCategoriesAndEditors(null);

		vwrPrefs.setInput(categories);

		// Create the editors
		for (int idxEdt = 0; idxEdt < categories.size(); idxEdt++) {
			
			// Every editor is built up front inside the stack, so switching categories only
			// changes the top control. A category without an editor adds no control.
			PreferenceEditor editor = (PreferenceEditor)categories.get(idxEdt).getEditor();
			if (editor != null) {
				editor.getEditor(compEditors);
			
				parent.layout(true, true);	
			}
		}

		// An empty name means no preselection. The match is exact and case-sensitive, and only
		// against root items, since getItems returns just the top level.
		if (initialCategory.length() > 0) {
			// Select an initial category for the user
			TreeItem items[] = treePrefs.getItems();

			for (int idxInit = 0; idxInit < items.length; idxInit++) {
				if (items[idxInit].getText().equals(initialCategory)) {
					// Setting the selection from code fires no selection event, so selectCategory
					// is called directly to show the editor.
					treePrefs.setSelection(items[idxInit]);
					
					selectCategory();
					break;
				}
			}
		}
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.framework.eclipsehelp.concepts_preferences");
		
		return container;
	}
	
	/**
	 * Select a category within the list and display the appropriate editor
	 */
	private void selectCategory() {
				
		// With no selection, the editor shown before stays on top.
		PreferenceCategory selection = null;

		if (treePrefs.getSelection().length > 0) {
			selection = (PreferenceCategory)(treePrefs.getSelection()[0].getData());
			
			// Display the editor; a category without one shows an empty stack.
			layout.topControl = selection.getEditor() == null ? null : (Control)((PreferenceEditor)selection.getEditor()).getEditor();
			// The stack layout shows a new top control only after the composite is laid out again.
			compEditors.layout();
		}
	}
	
	/**
	 * Create a button within the button bar
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		// Create the buttons; the apply button uses FINISH_ID
		applyButton = createButton(parent, IDialogConstants.FINISH_ID, Messages.getString("PreferencesDialog_1"), false);
		// OK is the default button. buttonPressed replaces Dialog's handling, so OK never goes
		// through okPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Process button press events
	 */
	@Override
	protected void buttonPressed(int buttonId) {
				
		PreferenceCategory 	selection = null;
		PreferenceEditor   	editor = null;
		int 															idx;
		String															errMsg = "";
		
		// Get the editor
		if (treePrefs.getSelection().length > 0) {
			selection = (PreferenceCategory)(treePrefs.getSelection()[0].getData());
			editor = (PreferenceEditor)selection.getEditor();
		}

		if (buttonId == IDialogConstants.OK_ID) {
			
			// Editors are applied in list order, and the loop stops at the first non-empty
			// message. Editors applied before that one keep their changes. An empty string means
			// success, and then every editor is disposed.
			for (idx = 0; idx < categories.size() && errMsg.length() == 0; idx++) {
				editor = (PreferenceEditor)categories.get(idx).getEditor();
				if (editor != null) {
					errMsg = editor.apply();	// If failure then exit
				}
			}
			if (errMsg.length() == 0) {
				for (idx = 0; idx < categories.size(); idx++) {
					editor = (PreferenceEditor)categories.get(idx).getEditor();
					if (editor != null) {
						editor.dispose();
					}
				}
				close();
			}
		} else if (buttonId == IDialogConstants.CANCEL_ID) {
			
			// Set the cancel return code
			cancelPressed();
			
			// Only the editor of the selected category is cancelled and disposed.
			if (editor != null) {
				editor.cancel();
				editor.dispose();
			}
			close();
		} else if (buttonId == IDialogConstants.FINISH_ID) {
			
			// Get the editor
			if (treePrefs.getSelection().length > 0) {
				selection = (PreferenceCategory)(treePrefs.getSelection()[0].getData());
				editor = (PreferenceEditor)selection.getEditor();
			}

			if (editor != null) {
				errMsg = editor.apply();
			}
		}
		
		// Check for error messages from editor.apply()
		if (errMsg.length() > 0) {
			
			MessageDialog.openError(getShell(), Messages.getString("PreferencesDialog_3"), errMsg);
		}
	}

	/**
	 * The tree shape comes from the names: a name without a tab is a root, and "Display\tFonts" is
	 * a child of "Display". The viewer input is ignored; every method reads the categories field.
	 */
	class ViewContentProvider implements IStructuredContentProvider, ITreeContentProvider {

		public Object[] getElements(Object inputElement) {
			
			PreferenceCategory category;
			
			ArrayList<Object>	elements = new ArrayList<Object>();
			
			// Return the categories whose path does not have a tab character
			for (int idx = 0; idx < categories.size(); idx++) {
				// Get the next element
				category = categories.get(idx);

				if (category.getCategoryPath().indexOf("\t") < 0) {
					elements.add(category);
				}
			}

			return elements.toArray();
		}

		public void dispose() { 
		}

		public void inputChanged(Viewer viewer, Object arg1, Object arg2) {
			
		}

		public Object[] getChildren(Object parentElement) {

			ArrayList<Object>	children = new ArrayList<Object>();

			// Return all categories which are prefixed by this category
			for (int idx = 0; idx < categories.size(); idx++) {
			
				// Any path starting with the parent path plus a tab matches, so "a\tb" and
				// "a\tb\tc" are both children of "a". Both paths are compared as they stand.
				if (categories.get(idx).getCategoryPath().startsWith(((PreferenceCategory) parentElement).getCategoryPath() + "\t")) {
					children.add(categories.get(idx));
				}
			}

			return children.toArray();
		}

		/**
		 * Parents are not tracked, so viewer operations that walk up the tree find none.
		 */
		public Object getParent(Object element) {

			return null;
		}

		/**
		 * The expand arrow comes from the category flag, not from getChildren, so the two must
		 * agree.
		 */
		public boolean hasChildren(Object element) {
			return ((PreferenceCategory) element).hasSubCategories();
		}
		
	}

	class ViewLabelProvider extends ColumnLabelProvider {

		public String getText(Object obj) {
			// The label is the last name of the category's path. The same text is matched when
			// choosing the initial category.
			return ((PreferenceCategory) obj).getCategory();
		}


		public Image getImage(Object obj) {
			// No image
			return null;
		}

		public void dispose() {	
		}

		public String getToolTipText(Object element) {
			// Do not have tooltip text
			return null;
		}

	}

}
