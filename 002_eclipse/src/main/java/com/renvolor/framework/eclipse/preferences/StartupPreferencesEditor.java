package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceEditor;
import com.renvolor.framework.eclipse.dialogs.StartupPreferencesDialogArea;

import org.eclipse.swt.widgets.Composite;

// Description:
// Preferences editor for the start up user preferences.
//

public class StartupPreferencesEditor extends PreferenceEditor {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	private StartupPreferencesDialogArea area = null;

	// Constructor
	public StartupPreferencesEditor() {
		super();
	}

	// Constructor
	public StartupPreferencesEditor(AppInstance aInstance, Environment aEnvironment) {
		super(aInstance, aEnvironment);
	}

	/**
	 * Initialise.
	 * <p>The following sets the member variables to the relevant (default) values.
	 */
	@Override
	public void initialise(AppInstance aInstance, Environment aEnvironment) {
		super.initialise(aInstance, aEnvironment);
	}

	public String getCategory() {
		return Messages.getString("StartupPreferencesEditor_0"); //$NON-NLS-1$
	}

	/**
	 * getEditor - display the appropriate Dialog Area items onto the tab.
	 *
	 * @param  aParent - the tab area.
	 **/
	@Override
	public Object getEditor(Object aParent) {
		area = new StartupPreferencesDialogArea((Composite)aParent);
		area.addWidgets();
		area.cboTimezone.setText(instance.getTimezone());
		area.chkTest.setSelection(instance.regularlyTestingConnections());
		// The label and spinner are enabled only while regular testing is ticked, and this mirrors
		// that state on open.
		area.lblTest.setEnabled(area.chkTest.getSelection());
		// The interval is loaded as the spinner's numeric selection, but apply() passes the
		// spinner's text.
		area.spnTest.setSelection(instance.getConnectionsTestInterval());
		area.spnTest.setEnabled(area.chkTest.getSelection());
		area.chkRestore.setSelection(instance.restoreEditorsAtStartup());
		return null;
	}

	/**
	 * getEditor - no parameter.  The Dialog Area has already been created on the tab.
	 *
	 **/
	@Override
	public Object getEditor() {
		return area.getArea();
	}

	/**
	 * apply - put the start up preferences back into the instance
	 *
	 * @return String - the message returned by the instance
	 **/
	@Override
	public String apply() {
		// This editor supplies only the timezone, the testing flag, the interval text and the
		// restore flag. The three leading strings are always passed empty and the final flag
		// always false.
		return instance.setConnectionDetails("","","",area.cboTimezone.getText(),area.chkTest.getSelection(),area.spnTest.getText()
				                            ,area.chkRestore.getSelection(),false);
	}
}
