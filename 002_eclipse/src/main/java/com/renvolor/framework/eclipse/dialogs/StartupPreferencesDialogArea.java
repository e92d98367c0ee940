/*
 * Builds the startup preferences panel: a restore check box, a read-only time zone combo, and a
 * test check box that switches a numeric interval spinner on and off. The constructor only creates
 * an empty composite under the parent; addWidgets must be called once afterwards to lay out and
 * create the controls, and getArea hands the composite to the caller. The controls are public
 * fields, so the owner loads and reads their values directly.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class StartupPreferencesDialogArea {
	
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR		= "3.1.1.00_00014";
	public static final String EC_FMID 		= "H30SA10";	// FMID
	public static final String EC_PID 		= "5655-CSL"; 	// PID
	
	/**
	 * Created in the constructor and filled by addWidgets; until then it has no layout and no
	 * children.
	 */
	private Composite area = null;

	/**
	 * Each of these stays null until addWidgets runs.
	 */
	public Combo  cboTimezone;
	public Button chkTest = null;
	public Label  lblTest;
	public Spinner spnTest;
	public Button chkRestore = null;

	/**
	 * Create the area
	 * @param parent - parent composite
	 */
	public StartupPreferencesDialogArea(Composite parent) {
		
		area = new Composite(parent, SWT.NONE);
	}

	/**
	 * Uses a five-column grid in which most controls span all five columns, so each takes a full
	 * row.
	 */
	public void addWidgets() {
		
		GridLayout gl_area = new GridLayout();
		gl_area.marginTop = 10;
		gl_area.numColumns = 5;
		area.setLayout(gl_area);
		area.setLayoutData(new GridData());
		
		 chkRestore = new Button(area, SWT.CHECK | SWT.FLAT);
		 chkRestore.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
		 chkRestore.setText(Messages.getString("ConnectionDialog_25"));

		 // A one-cell filler; the next composite needs all five columns, so it wraps to a new row
		 // and this cell leaves a blank gap row.
		 Label lblFill1 = new Label(area, SWT.NONE);

		 Composite compTimezone = new Composite(area, SWT.NONE);
	      RowLayout rl_compTimezone = new RowLayout(SWT.HORIZONTAL);
	      rl_compTimezone.center = true;
	      compTimezone.setLayout(rl_compTimezone);
	      compTimezone.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 5, 1));

			Label lblTimezone = new Label(compTimezone, SWT.NONE);
			lblTimezone.setText(Messages.getString("ConnectionDialog_21"));

			// Read-only, so only the three added entries can be chosen; no entry is selected here.
			cboTimezone = new Combo(compTimezone, SWT.READ_ONLY);
			cboTimezone.add(AppInstance.timezoneClient);
			cboTimezone.add(AppInstance.timezoneServer);
			cboTimezone.add(AppInstance.timezoneGMT);

		// Together with the next filler this fills part of a row, leaving a blank row before the
		// test check box.
		Label lblFill2 = new Label(area, SWT.NONE);

		Label lblFill3 = new Label(area, SWT.NONE);

		chkTest = new Button(area, SWT.CHECK | SWT.FLAT);
		chkTest.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
		chkTest.setText(Messages.getString("ConnectionDialog_22"));
		// Keeps the label and spinner enabled only while the box is checked; nothing here sets
		// their first state, so the caller must match it after setting chkTest.
		chkTest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				lblTest.setEnabled(chkTest.getSelection());
				spnTest.setEnabled(chkTest.getSelection());
			}
		});

		Composite compInterval = new Composite(area, SWT.NONE);
		RowLayout rl_compInterval = new RowLayout(SWT.HORIZONTAL);
		rl_compInterval.center = true;
		compInterval.setLayout(rl_compInterval);
		compInterval.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 5, 1));

			lblTest = new Label(compInterval, SWT.NONE);
			lblTest.setText(Messages.getString("ConnectionDialog_23"));

			spnTest = new Spinner(compInterval, SWT.BORDER);
   		   spnTest.setLayoutData(new RowData(35, SWT.DEFAULT));
   		   spnTest.setDigits(0);
   		   spnTest.setIncrement(1);
   		   // With a minimum of 1 and a maximum of 9999, zero and negative values cannot be
   		   // entered.
   		   spnTest.setMinimum(1);
   		   spnTest.setMaximum(9999);

   		   // Four characters is enough for the largest value, 9999.
   		   spnTest.setTextLimit(4);
   		   
	}
	
	public Composite getArea() {
		
		return area;	
	}

}
