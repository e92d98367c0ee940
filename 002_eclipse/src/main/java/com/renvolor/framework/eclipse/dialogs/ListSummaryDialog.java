package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListLayoutV1;
import com.renvolor.framework.common.displaylist.SummaryGroup;
import com.renvolor.framework.common.helpers.ListSummaryHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;

/**
 * This class creates and displays a dialog box that allows the user
 * to define and display summary information on a DisplayList.
 *
 */
public class ListSummaryDialog extends TrayDialog {

	public static final String EC_COPYRIGHT = 
	    "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID  = "5655-CSL";

private Button btnClose;

private Button btnClear;

private Display display;

private IEditorSite editorSite;

private String title = ""; //$NON-NLS-1$

private AppInstance instance;

private TableViewer viewer;

private ListSummaryHelper helper = null;

private List lstFields;

private Table tblGroups;

private TableViewer tbvGroups;

private Button btnSummarise;

private Label lblGroups;

private Button chkCaseSensitive;

private ArrayList<SummaryGroup> groups = new ArrayList<SummaryGroup>();

private Shell dialogShell = null;

private ScrolledComposite compGroups;

private Composite composite = null;

/**
 * Constructor to create a ListSummaryDialog.
 *
 * @param parentShell Shell The parent shell.
 * @param instance AppInstance The current application instance.
 * @param viewer TableViewer The TableViewer that displays the list to summarise.
 * @param editorSite IEditorSite The editorSite.
 * @param title String The title of the dialog box.
 */
public ListSummaryDialog(Shell parentShell, AppInstance instance, TableViewer viewer, IEditorSite editorSite, String title) {
	// Wraps the shell so both constructors share one setup path.
	this(new SameShellProvider(parentShell), instance, viewer, editorSite, title);
}

/**
 * Constructor
 * @param parentShell IShellProvider
 * @param instance AppInstance The current application instance.
 * @param viewer TableViewer The TableViewer that displays the list to summarise.
 * @param editorSite IEditorSite The editorSite.
 * @param title String The title of the dialog box.
 */
public ListSummaryDialog(IShellProvider parentShell, AppInstance instance, TableViewer viewer, IEditorSite editorSite, String title) {
	super(parentShell);
	this.instance 		= instance;
	this.viewer   		= viewer;
	this.editorSite		= editorSite;	
	this.title    		= title;
	// The viewer's input must already be a DisplayList. The helper is bound to that list for the
	// life of the dialog.
	this.helper 		= new ListSummaryHelper(instance, (DisplayList)viewer.getInput());
	// No SWT.RESIZE here, so the dialog's size is set in code by rebuildSummaryGroups.
	setShellStyle(SWT.DIALOG_TRIM|SWT.MIN);
}

/**
 * Sets the title of this dialog.
 */
protected void configureShell(Shell shell) {
	super.configureShell(shell);
	shell.setText(Messages.getString("ListSummaryDialog_1") + title); //$NON-NLS-1$
	// Kept for rebuildSummaryGroups, which resizes the shell. configureShell runs before the
	// dialog area is created, so it is set by then.
	dialogShell = shell;
}

/**
 * This method is responsible for creating the widgets within
 * the dialog area.
 */
@Override
protected Control createDialogArea(Composite parent) {

	final Label lblFields;
	
	display = parent.getDisplay();
	composite = (Composite) super.createDialogArea(parent);
	// The fonts below belong to the dialog area and are released with it.
	LocalResourceManager fonts = new LocalResourceManager(JFaceResources.getResources(), composite);
	
	GridLayout gridLayout = new GridLayout();
	gridLayout.marginRight = 5;
	composite.setLayout(gridLayout);
	composite.setLayoutData(new GridData());
	((GridLayout) composite.getLayout()).numColumns = 1;
	
//	Create and add the field selection label	
	lblFields = new Label(composite, SWT.NONE);
	lblFields.setFont(fonts.createFont(FontDescriptor.createFrom("Arial", 8, SWT.NORMAL))); //$NON-NLS-1$
	lblFields.setText(Messages.getString("ListSummaryDialog_2")); //$NON-NLS-1$
	
//	Create and add the field selection list box
	lstFields = new List(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
	GridData gd_lstFields = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
	gd_lstFields.heightHint = 200;
	lstFields.setLayoutData(gd_lstFields);
	
//	Create and add the summary button
	btnSummarise = new Button(composite, SWT.NONE);
	btnSummarise.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
	btnSummarise.setText(Messages.getString("ListSummaryDialog_3")); //$NON-NLS-1$
	btnSummarise.addSelectionListener(new SelectionAdapter()
	{
		public void widgetSelected(SelectionEvent arg0)
		{
			// Drops any group filter applied from an earlier summary before the table is rebuilt.
			removeGrouping();
			rebuildSummaryGroups();
		}
	});
	
//	Create and add the grouping label
	lblGroups = new Label(composite, SWT.NONE);
	lblGroups.setFont(fonts.createFont(FontDescriptor.createFrom("Arial", 8, SWT.NORMAL))); //$NON-NLS-1$
	lblGroups.setText(Messages.getString("ListSummaryDialog_4")); //$NON-NLS-1$
	// Hidden until the first summary is built; rebuildSummaryGroups shows it.
	lblGroups.setVisible(false);
	
//	Create and add the scrollable composite that will hold the
//	group table
	compGroups = new ScrolledComposite(composite, SWT.V_SCROLL
			| SWT.H_SCROLL);
	compGroups.setExpandHorizontal(true);
	GridData gd_compGroups = new GridData(SWT.FILL, SWT.FILL, false, false,
			1, 1);
	gd_compGroups.widthHint = 320;
	gd_compGroups.heightHint = 200;
	compGroups.setLayoutData(gd_compGroups);
	compGroups.setExpandVertical(true);
	GridData gridData1 = new GridData();
	gridData1.horizontalAlignment = GridData.FILL;
	gridData1.verticalAlignment = GridData.FILL;
	gridData1.grabExcessVerticalSpace = true;
	gridData1.grabExcessHorizontalSpace = true;
	tblGroups = new Table(compGroups, SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
	tblGroups.setLayoutData(gridData1);
	tblGroups.setHeaderVisible(true);
	tblGroups.setLinesVisible(true);
	tblGroups.setFont(fonts.createFont(FontDescriptor.createFrom("Arial", 8, SWT.NORMAL))); //$NON-NLS-1$
	tblGroups.setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
	tblGroups.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
	tblGroups.setToolTipText(Messages.getString("ListSummaryDialog_5")); //$NON-NLS-1$
	// Screen readers get the tooltip text as both the table's name and its description.
	tblGroups.getAccessible().addAccessibleListener(new AccessibleAdapter() {
		public void getName(AccessibleEvent e) {
			e.result = tblGroups.getToolTipText();
		}
		public void getDescription(AccessibleEvent e) {
			e.result = tblGroups.getToolTipText();
		}
	});
	// Shown, together with its label, only once rebuildSummaryGroups has run.
	tblGroups.setVisible(false);
	
	tbvGroups = new TableViewer(tblGroups, editorSite);
	tbvGroups.setInstance(instance);
	tbvGroups.setContentProvider(new SummaryContentProvider());
	tbvGroups.setLabelProvider(new SummaryLabelProvider());
	
	chkCaseSensitive = new Button(composite, SWT.CHECK | SWT.FLAT);
	chkCaseSensitive.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
	chkCaseSensitive.setText(Messages.getString("ListSummaryDialog_10")); //$NON-NLS-1$
	chkCaseSensitive.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				removeGrouping();
				// Changing case sensitivity regroups at once, with any applied group filter
				// removed first.
				rebuildSummaryGroups();
			}
		}
	);
	
	compGroups.setContent(tblGroups);
	rebuildFieldList();
	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.framework.eclipsehelp.concepts_summarize");
	return composite;
	
}

/**
 * Adds the buttons at the bottom of the dialog box.
 */
protected void createButtonsForButtonBar(Composite parent) {
	createButton(parent, IDialogConstants.OK_ID, Messages.getString("ListSummaryDialog_6"), true); //$NON-NLS-1$
	// 13 is the id of the 'Clear' button
	btnClear = createButton(parent, 13, Messages.getString("ListSummaryDialog_7"), false); //$NON-NLS-1$
	btnClose = createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("ListSummaryDialog_8"), false); //$NON-NLS-1$
}

/**
 * Action performed when a button is pressed.
 */
protected void buttonPressed(int buttonId) {
	
//	Check if the 'View selected group' button has been pushed
	if(buttonId == IDialogConstants.OK_ID) {
		removeGrouping();
		// With no row selected, the only effect is that the summary filter is removed.
		if(tblGroups.getSelectionCount() > 0) {
			// The row index is used directly as an index into groups. This relies on rows keeping
			// the order of groups, since no sorter is set on tbvGroups.
			SummaryGroup group = groups.get(tblGroups.getSelectionIndex());
			helper.createSummaryFilter();
			// The last column holds the count, so it is skipped. Each header is the field name,
			// and column i pairs with field value i. With two fields there are three columns,
			// giving conditions for columns 0 and 1.
			for(int colIdx = 0; colIdx < tblGroups.getColumnCount() - 1; colIdx++) {
				helper.addFilterCondition(tblGroups.getColumn(colIdx).getText(), group.getFieldValues()[colIdx], chkCaseSensitive.getSelection());			
			}

			// okPressed is never called, so the dialog stays open after a group is viewed.
			viewer.applyFilters(helper.getFilters(), helper.getList().isHighlightingOnly());
		}
	} else if(buttonId == IDialogConstants.CANCEL_ID) {
		removeGrouping();	
		// close() removes the grouping again before closing.
		close();	
	} else if (buttonId == 13) {
		removeGrouping();
	}

}

/**
 * Removes any summary filtering on the list
 */
public void removeGrouping() {
	helper.removeSummaryFilter();
	// When the helper has no filters left, nothing is reapplied to the viewer.
	if(helper.getFilters() != null) {
		viewer.applyFilters(helper.getFilters(), helper.getList().isHighlightingOnly());
	}
}

/**
 * Clears and re-populates the field selection list box
 */
protected void rebuildFieldList() {
	ListLayoutV1 layout = instance.getListLayoutHelper().get(helper.getList().getContext());
	java.util.List<String> fields = layout.getAllVisibleFields(helper.getList());
	lstFields.removeAll();
	for(int idx = 0; idx < fields.size(); idx++) {
		lstFields.add(fields.get(idx));
	}
}

/**
 * Clears and rebuilds the group table
 */
public void rebuildSummaryGroups() {
	
	ArrayList<String> fields = new ArrayList<String>();
	
	// With no fields selected the list stays empty, and the table gets only the count column.
	if(lstFields.getSelectionCount() > 0) {
		int[] selectedFields = lstFields.getSelectionIndices();
		for(int idx = 0; idx < selectedFields.length; idx++) {
			fields.add(lstFields.getItem(selectedFields[idx]));
		}
	}

	// The content provider reads this field rather than its input, so it must be assigned before
	// setInput.
	groups = helper.getSummaryGroups(fields, chkCaseSensitive.getSelection());
	
	tblGroups.removeAll();
	// Old columns are removed so that the column count always equals the selected fields plus one.
	tbvGroups.removeAllColumns();

	int colIdx;
	for(colIdx = 0; colIdx < fields.size(); colIdx++) {
		TableColumn col = new TableColumn(tblGroups, SWT.LEFT);
		col.setText(fields.get(colIdx));
		col.setMoveable(false);
	}
	// The count column is always last; getColumnText and buttonPressed depend on this.
	TableColumn col = new TableColumn(tblGroups, SWT.CENTER);
	col.setText(Messages.getString("ListSummaryDialog_9")); //$NON-NLS-1$
	col.setMoveable(false);

	tbvGroups.setInput(groups);
	this.tblGroups.setData(groups);
	
	// Columns are packed after the input is set, so their widths fit the new rows.
	for(colIdx = 0; colIdx < tblGroups.getColumnCount(); colIdx++) {
		tblGroups.getColumn(colIdx).pack();
	}
	tblGroups.pack();
	tblGroups.setVisible(true);
	lblGroups.setVisible(true);

	// Grows or shrinks the shell to fit the rebuilt table.
	dialogShell.setSize(dialogShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));

}

/**
 * Inner class which provides content for the groups table.
 *
 */
class SummaryContentProvider implements IStructuredContentProvider{
	
	public Object[] getElements(Object inputElement)
	{
		// The input element is ignored; the current groups list is always returned.
		return groups.toArray();
	}
	
	public void dispose()
	{
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
	
}

/**
 * Inner class which provides labels for the groups table
 *
 */
class SummaryLabelProvider implements ITableLabelProvider{
	
	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}

	public String getColumnText(Object element, int columnIndex)
	{
		SummaryGroup group = (SummaryGroup) element;
		// Every column before the last shows a field value, and the last shows the group's count.
		if (columnIndex < tblGroups.getColumnCount() - 1 )
		{
			return group.getFieldValues()[columnIndex];
		}
		else
		{
			return Integer.toString(group.getCount());
		}
		
	}
	public void addListener(ILabelProviderListener listener) {}

	public void dispose() {}

	public boolean isLabelProperty(Object element, String property) { return false; }

	public void removeListener(ILabelProviderListener listener) {}
}

public boolean close() {
	// Every way of closing the dialog, including the window's close box, removes the summary
	// filter first.
	removeGrouping();
	return super.close();
}
}
