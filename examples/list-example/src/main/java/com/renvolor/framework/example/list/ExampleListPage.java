/*
 * Shows an OM XML reply, read from a file the user names, as a list in the framework's table
 * viewer. The user types a path and presses Enter, or browses. load then parses the file into a
 * CSLResponse, builds a DisplayList from its field definitions and objects, hands the list to
 * tbvList and reapplies the filter. Every toolbar action works on the list that tbvList holds,
 * read through getDisplayList. createPartControl must run first, because it creates every control
 * the other methods use, and enableDisableControls keeps find, filter and the tools disabled until
 * a list is loaded.
 */
package com.renvolor.framework.example.list;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayListDeserializer;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.helpers.ExportHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.dialogs.CSLCommandDiagnosticsDialog;
import com.renvolor.framework.eclipse.dialogs.ListSummaryDialog;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPage;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;
import com.renvolor.framework.eclipse.editors.SavedDisplayManager;
import com.renvolor.framework.eclipse.widgets.DisplayListContentProvider;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
import com.renvolor.framework.eclipse.widgets.FindUI;
import com.renvolor.framework.eclipse.widgets.ListFilterUI;
import com.renvolor.framework.eclipse.widgets.TablePositionChangedListener;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * A list page over an OM XML reply read from a file: the framework's table viewer, find and
 * filter controls, and buttons for the summary, export, saved displays and the comparator.
 */
public class ExampleListPage extends FrameworkEditorPage implements IEditorToolBar, TablePositionChangedListener {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	/** Public: saved displays find a page's list viewers by field name. */
	public TableViewer tbvList;
	/**
	 * The SWT table under tbvList; enableDisableControls uses its item count to decide whether
	 * find can be used.
	 */
	private Table tblList;
	private Text txtFile;
	private Label lblPosition;
	private FindUI find;
	private ListFilterUI filter;
	private ToolBar tlbTools;
	/**
	 * Reused by compare for as long as its data is still the list on show; a newly loaded list
	 * gets a new source.
	 */
	private ComparatorSource compareSource;
	/**
	 * The reply last parsed by load; the diagnostics button passes it to its dialog.
	 */
	private CSLResponse reply;

	@Override
	public void createPartControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		// Three columns: label, path field and browse button; each later row spans all three.
		top.setLayout(new GridLayout(3, false));

		new Label(top, SWT.NONE).setText("Reply file:");
		txtFile = new Text(top, SWT.BORDER);
		txtFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// DefaultSelection fires when Enter is pressed in a single-line text, so Enter loads the
		// typed path.
		txtFile.addListener(SWT.DefaultSelection, e -> load(txtFile.getText()));
		Button btnBrowse = new Button(top, SWT.PUSH);
		btnBrowse.setText("Browse...");
		btnBrowse.addListener(SWT.Selection, e -> browse());

		Composite bar = new Composite(top, SWT.NONE);
		// Spans the three columns with no margins, so find, filter and the toolbar share one row
		// under the path.
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		GridLayout barLayout = new GridLayout(4, false);
		barLayout.marginWidth = 0;
		barLayout.marginHeight = 0;
		bar.setLayout(barLayout);
		find = new FindUI();
		find.create(bar, this);
		filter = new ListFilterUI();
		filter.create(bar, this);
		tlbTools = new ToolBar(bar, SWT.FLAT | SWT.RIGHT);
		// The order of these calls is the order of the buttons, and enableDisableControls enables
		// or disables all of them together.
		addTool(summaryImage, "Summary", e -> summarise());
		addTool(exportImage, "Export as CSV", e -> export());
		addTool(saveResultsImage, "Save display", e -> saveDisplay());
		addTool(refreshImage, "Show saved display", e -> showSavedDisplay());
		addTool(deleteResultsImage, "Delete saved display", e -> deleteSavedDisplay());
		addTool(compareImage, "Compare", e -> compare());
		// The dialog gets the reply from the last load.
		addTool(helpImage, "Command diagnostics", e -> new CSLCommandDiagnosticsDialog(getShell(), reply).open());

		tblList = new Table(top, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		tblList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		tblList.setHeaderVisible(true);
		tblList.setLinesVisible(true);
		// The viewer draws the DisplayList through the content and label providers set below; the
		// label provider is also given the table.
		tbvList = new TableViewer(tblList, getEditorSite());
		tbvList.setInstance(instance);
		tbvList.setContentProvider(new DisplayListContentProvider());
		DisplayListLabelProvider labels = new DisplayListLabelProvider();
		labels.setTable(tblList);
		tbvList.setLabelProvider(labels);
		tbvList.setAllowManageListLayout(true);
		// Registered here so positionChanged updates lblPosition; dispose removes it again.
		tbvList.addPositionChangedListener(this);
		// The context menu is rebuilt on every selection change, so it matches the rows now
		// selected.
		tbvList.addSelectionChangedListener(e -> buildContextMenu(tbvList));

		lblPosition = new Label(top, SWT.RIGHT);
		lblPosition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// The find and filter entries are collected here, and setFocus hooks them under the Reply
		// menu.
		mainMenuItems.addAll(find.getMainMenuContribution());
		mainMenuItems.addAll(filter.getMainMenuContribution());
		// No list exists yet, so find, filter and all tools start disabled.
		enableDisableControls();
	}

	private void addTool(Image image, String text, Listener listener) {
		ToolItem item = new ToolItem(tlbTools, SWT.PUSH);
		item.setImage(image);
		item.setText(text);
		item.addListener(SWT.Selection, listener);
	}

	private void browse() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] {"*.xml", "*"});
		String path = dialog.open();
		// Null when the user cancels, and then nothing is loaded.
		if (path != null) {
			txtFile.setText(path);
			load(path);
		}
	}

	/**
	 * Builds the list from the reply as a product does from the connection server's reply; a
	 * product passes the command it sent, here the file name stands for it.
	 */
	private void load(String path) {
		try {
			// Trimmed so spaces typed around the path in the text field do not break it.
			File file = new File(path.trim());
			reply = new CSLResponse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), file.getName());
			DisplayList list = new DisplayList(instance.getInstance());
			// The context keeps the list's layout and filters: one per command verb and keyword
			list.setContext("Example_" + reply.getFieldValue("verb").trim() + "_" + reply.getFieldValue("kwd").trim());
			list.setTitle(reply.getFieldValue("input").trim());
			// The reply's field definitions become the columns, and each object in the reply
			// becomes one row.
			list.addFieldDefns(reply.getFieldDefns(), null);
			for (CSLObject object : reply.getAllObjects()) {
				list.addRow(object, null);
			}
			// The viewer now holds the new list, which getDisplayList returns; filter.apply then
			// runs the current filter over it.
			tbvList.refresh(list);
			filter.apply();
		} catch (Exception e) {
			MessageDialog.openError(getShell(), "Reply file", e.toString());
		}
		// Runs after success and after failure alike, so the controls match whether a list is
		// shown.
		enableDisableControls();
	}

	private void summarise() {
		// Any open summary is closed first; setBlockOnOpen(false) makes open return at once, so
		// the user can keep working in the list.
		closeSummary();
		summaryDialog = new ListSummaryDialog(getShell(), instance, tbvList, getEditorSite(), getPageTitle());
		summaryDialog.setBlockOnOpen(false);
		summaryDialog.open();
	}

	private void export() {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] {"*.csv"});
		// The dialog asks the user to confirm before it replaces an existing file.
		dialog.setOverwrite(true);
		String path = dialog.open();
		if (path != null) {
			ListRow[] rows = tbvList.getSelectedListRows();
			// With 3 rows selected the user is asked "Export only the 3 selected rows?"; answering
			// No sets rows to null, which exports the whole list. With nothing selected, the empty
			// array is passed on as it is.
			if (rows.length > 0 && !MessageDialog.openQuestion(getShell(), "Export", "Export only the " + rows.length + " selected rows?")) {
				rows = null;
			}
			// A false result is shown as an error naming the chosen path.
			if (!new ExportHelper(instance).export(getDisplayList(), path, rows)) {
				MessageDialog.openError(getShell(), "Export", "The list could not be written to " + path);
			}
		}
	}

	private void saveDisplay() {
		// No validator is given, so any name, even an empty one, is accepted.
		InputDialog dialog = new InputDialog(getShell(), "Save display", "Name of the saved display:", "", null);
		if (dialog.open() == Window.OK) {
			Map<String, String> viewers = new HashMap<String, String>();
			// The key "tbvList" and the entry in the array below must match the public field's
			// name, since saved displays find viewers by field name.
			viewers.put("tbvList", getDisplayList().getTitle());
			String msg = new SavedDisplayManager(instance).save(getPageTitle(), dialog.getValue(), dialog.getValue(), this,
					new String[] {"tbvList"}, viewers, null, DisplayListDeserializer.class.getName());
			// An empty string means the display was saved; anything else, null included, is shown
			// as the error text.
			if (!"".equals(msg)) {
				MessageDialog.openError(getShell(), "Save display", String.valueOf(msg));
			}
		}
	}

	/** The saved display's list comes back on tbvList. */
	private void showSavedDisplay() {
		String name = pickSavedDisplay("Show saved display");
		if (name != null) {
			new SavedDisplayManager(instance).restore(name, this, null);
		}
	}

	private void deleteSavedDisplay() {
		String name = pickSavedDisplay("Delete saved display");
		if (name != null) {
			// The picked name is passed as both arguments, as save was given the entered name
			// twice.
			new SavedDisplayManager(instance).deleteDisplay(name, name);
		}
	}

	private String pickSavedDisplay(String title) {
		// A plain LabelProvider shows each saved display by its toString value.
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new LabelProvider());
		dialog.setTitle(title);
		dialog.setMessage("Saved displays:");
		dialog.setElements(new SavedDisplayManager(instance).getEditorSavedDisplays("").toArray());
		// Returns the first selected element as a String, or null when the dialog is cancelled.
		return dialog.open() == Window.OK ? (String) dialog.getFirstResult() : null;
	}

	/** One source per list, so comparing the same list again shows the same comparator page. */
	private void compare() {
		// getData is compared by identity, so loading another file makes a new source and
		// registers it.
		if (compareSource == null || compareSource.getData(instance) != getDisplayList()) {
			compareSource = new ComparatorSource(getDisplayList().getTitle(), getDisplayList());
			instance.registerComparatorSource(compareSource);
		}
		instance.openObjectEditors(compareSource);
	}

	@Override
	public void setFocus() {
		// Each time the page gets focus it hooks its menu and makes tbvList the editor's selection
		// provider, so selection follows this page.
		hookMenu("Reply", "com.renvolor.framework.example.list.menu", mainMenuItems);
		parentEditor.getSelectionProvider().setSelectionProvider(tbvList);
		tblList.setFocus();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return tbvList;
	}

	@Override
	protected void addContextMenuContribution(IMenuManager menuManager) {
		find.makeContextMenuContribution(menuManager);
		filter.makeContextMenuContribution(menuManager);
	}

	public DisplayList getDisplayList() {
		// Null before createPartControl has built the viewer; enableDisableControls treats a null
		// list as nothing loaded.
		return tbvList == null ? null : tbvList.getList();
	}

	public AppInstance getInstance() {
		return instance;
	}

	public TableViewer getTableViewer() {
		return tbvList;
	}

	public Shell getShell() {
		return getSite().getShell();
	}

	public void enableDisableControls() {
		boolean loaded = getDisplayList() != null;
		// Find needs at least one row in the table; filter needs only a loaded list.
		find.setEnabled(loaded && tblList.getItemCount() > 0);
		filter.setEnabled(loaded);
		for (ToolItem item : tlbTools.getItems()) {
			item.setEnabled(loaded);
		}
	}

	public void positionChanged(TableViewer viewer, String position) {
		// The position text from tbvList is shown as it comes.
		lblPosition.setText(position);
	}

	@Override
	public void dispose() {
		// The listener is removed and find and filter are disposed before the superclass disposes
		// the page.
		tbvList.removePositionChangedListener(this);
		find.dispose();
		filter.dispose();
		super.dispose();
	}
}
