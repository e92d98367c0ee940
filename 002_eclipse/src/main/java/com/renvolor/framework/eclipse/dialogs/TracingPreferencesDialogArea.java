/*
 * Builds the tracing preferences panel: a trace-file path field with a browse button, plus an
 * active check box. The constructor creates an empty composite, and addWidgets must run once to
 * fill it before getArea is shown. The browse button opens a save-style file dialog and writes the
 * chosen path into the public txtPath field, which the owner reads together with chkActive.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.nl1.Messages;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("unused")
public class TracingPreferencesDialogArea {
	
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR		= "3.1.1.00_00014";
	public static final String EC_FMID 		= "H30SA10";	// FMID
	public static final String EC_PID 		= "5655-CSL"; 	// PID
	
	private Composite area = null;

	private Label lblPath;
	public Text txtPath;
	public Button chkActive = null;
	private Button btnPath;

	/**
	 * Create the area
	 * @param parent - parent composite
	 */
	public TracingPreferencesDialogArea(Composite parent) {
		
		area = new Composite(parent, SWT.NONE);
	}

	/**
	 * Uses a five-column grid; the path row, filler and check box each span all five columns, so
	 * they stack vertically.
	 */
	public void addWidgets() {
		
		GridLayout gl_area = new GridLayout();
		gl_area.marginTop = 10;
		gl_area.numColumns = 5;
		area.setLayout(gl_area);
		area.setLayoutData(new GridData());
		
		// Holds the label, text field and browse button on one centred horizontal row, stretched
		// across the grid width.
		Composite compPath = new Composite(area, SWT.NONE);
		RowLayout rl_compPath = new RowLayout(SWT.HORIZONTAL);
		rl_compPath.center = true;
		compPath.setLayout(rl_compPath);
		compPath.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 5, 1));

		lblPath = new Label(compPath, SWT.NONE);
		lblPath.setText(Messages.getString("TracingPreferencesDialogArea_0"));

		txtPath = new Text(compPath, SWT.BORDER);
		// The font is released with the field.
		txtPath.setFont(new LocalResourceManager(JFaceResources.getResources(), txtPath).createFont(
				FontDescriptor.createFrom(Messages.getString("TracingPreferencesDialogArea_1"), 8, SWT.NONE)));
		// Height is measured after the smaller font is set, so the field fits that font; the width
		// is fixed at 400 pixels.
		txtPath.setLayoutData(new RowData(400, txtPath.computeSize(SWT.DEFAULT, SWT.DEFAULT).y));
		// Paths longer than 255 characters cannot be typed or pasted in.
		txtPath.setTextLimit(255);

		btnPath = new Button(compPath, SWT.PUSH | SWT.FLAT);
		btnPath.setText(Messages.getString("TracingPreferencesDialogArea_3"));
		btnPath.setToolTipText(Messages.getString("TracingPreferencesDialogArea_4"));
		// Screen readers get the tooltip text as both the button's name and its description.
		btnPath.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = btnPath.getToolTipText();	
			}
			@Override
			public void getDescription(AccessibleEvent e) {
				e.result = btnPath.getToolTipText();	
			}
		});
		btnPath.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getFileLocation();
			}
		});

		// An empty full-width row that spaces the check box away from the path row.
		Label lblFill2 = new Label(area, SWT.NONE);
		lblFill2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));

		chkActive = new Button(area, SWT.CHECK | SWT.FLAT);
		chkActive.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
		chkActive.setText(Messages.getString("TracingPreferencesDialogArea_2"));

	}
	
	public Composite getArea() {
		
		return area;	
	}
	
	/**
	 * Lets the user pick a trace file and copies the chosen path into txtPath.
	 */
	private void getFileLocation() {

		String                filterExtensions[] = {Messages.getString("TracingPreferencesDialogArea_5"), Messages.getString("TracingPreferencesDialogArea_6")};
		String                filePath = null;
		FileDialog            dialog;
		Shell                 shell = area.getShell();

		// Create a dialog to prompt the user for a file
	    dialog = new FileDialog(shell, SWT.SAVE);
	    // Two filters are offered; index 0 makes the first one the default.
	    dialog.setFilterExtensions(filterExtensions);
	    
	    // Default file name
	    dialog.setFileName(Messages.getString("TracingPreferencesDialogArea_7"));
	    dialog.setFilterIndex(0);
		// With overwrite set, the dialog asks for confirmation when the chosen file already
		// exists.
		dialog.setOverwrite(true);
	    dialog.setText(Messages.getString("TracingPreferencesDialogArea_8"));

	    // Display the dialog
		filePath = dialog.open();
	    
		// open returns null when the user cancels, so the existing path stays as it was.
		if (filePath != null) {
			txtPath.setText(filePath);
		}
	}
}
