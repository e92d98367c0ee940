package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.nl1.Messages;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The UI creation for the list preferences dialog.
 */
public class ListPreferencesDialogArea {

	private Composite area = null;
	
	/** The text box that displays the current key colour */
	public  Text txtKeyBackground;
		
	/** The label for the key colour */
	public Label lblKeyColor;
	
	/** Keys at front option */
	public Button chkKeysAtFront = null;
	
	/** Save layouts on exit option */
	public Button chkSaveLayouts = null;
	
	public static final String EC_COPYRIGHT = 
	    "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID  = "5655-CSL";

/**
 * Constructor.
 * @param parent Composite The parent composite of this UI.
 */
public ListPreferencesDialogArea(Composite parent) {
    // The composite is empty until addWidgets is called; getArea returns it either way.
    area = new Composite(parent, SWT.NONE);  
}
	
/**
 * This method is responsible for creating the widgets within
 * the dialog area.
 */
public void addWidgets() {
    
	final Composite compDetails;
	final RowLayout rl_compKeyColor;
	final Button btnKeyBackground;
	final Label lblFill2;
	final Label lblFill3;

	GridLayout gridLayout = new GridLayout();
	gridLayout.marginTop = 10;
	// Five columns, but every child below spans all five, so each sits on its own row.
	gridLayout.numColumns = 5;
	area.setLayout(gridLayout);
	area.setLayoutData(new GridData());
	
	
	chkKeysAtFront = new Button(area, SWT.CHECK | SWT.FLAT);
	chkKeysAtFront.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
	chkKeysAtFront.setText(Messages.getString("ListPreferencesDialogArea_0")); //$NON-NLS-1$
	// Create filler label so GridLayout works properly
	lblFill2 = new Label(area, SWT.NONE);
	lblFill2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));		
	
	// Create area for key color
	compDetails = new Composite(area, SWT.NONE);
	rl_compKeyColor = new RowLayout(SWT.HORIZONTAL);
	rl_compKeyColor.center = true;
	compDetails.setLayout(rl_compKeyColor);
	compDetails.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 5, 1));
	
	lblKeyColor = new Label(compDetails, SWT.NONE);
	lblKeyColor.setText(Messages.getString("ListPreferencesDialogArea_1")); //$NON-NLS-1$
	
	txtKeyBackground = new Text(compDetails, SWT.BORDER);
	// The font is released with the field.
	txtKeyBackground.setFont(new LocalResourceManager(JFaceResources.getResources(), txtKeyBackground).createFont(
			FontDescriptor.createFrom(Messages.getString("ListPreferencesDialogArea_2"), 8, SWT.NORMAL))); //$NON-NLS-1$
	txtKeyBackground.setText(Messages.getString("ListPreferencesDialogArea_3")); //$NON-NLS-1$
	txtKeyBackground.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
	txtKeyBackground.setBackground(area.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	// The field can never hold more characters than the initial message text. For example, a
	// 7-character message gives a limit of 7. An empty message would give a limit of zero, which
	// SWT rejects.
	txtKeyBackground.setTextLimit(txtKeyBackground.getText().length());
	// Sizes the field to its current text before the RowLayout places it.
	txtKeyBackground.pack();
	
	btnKeyBackground = new Button(compDetails, SWT.NONE);
	btnKeyBackground.setText(Messages.getString("ListPreferencesDialogArea_4")); //$NON-NLS-1$
	btnKeyBackground.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent e) {
			setKeyBackground();
		}
	});
	// Create filler label so GridLayout works properly
	lblFill3 = new Label(area, SWT.NONE);
	lblFill3.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
	
	// Add 'Save layouts on exit' option
	chkSaveLayouts = new Button(area, SWT.CHECK | SWT.FLAT);
	chkSaveLayouts.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
	chkSaveLayouts.setText(Messages.getString("ListPreferencesDialogArea_6")); //$NON-NLS-1$
	
}

/**
 * Returns the dialog area composite.
 * @return Composite The dialog area composite.
 */
public Composite getArea() {
    return area;
}

/**
 * Sets up the key colour dialog.
 * <p>
 * This method displays the colour dialog and retrieves the selected
 * colour value.
 */
private void setKeyBackground() {
	
	// Parenting the colour dialog to this area's shell keeps it over the preferences dialog.
	ColorDialog dlg = new ColorDialog(area.getShell());
	dlg.setText(Messages.getString("ListPreferencesDialogArea_5")); //$NON-NLS-1$
	RGB rgb = dlg.open();
	// A null RGB means the dialog was cancelled, so the background is left as it was. The chosen
	// colour is held only as this text's background.
	if(rgb != null) {
		txtKeyBackground.setBackground(new Color(Display.getCurrent(), rgb));
	}
		
}

}
