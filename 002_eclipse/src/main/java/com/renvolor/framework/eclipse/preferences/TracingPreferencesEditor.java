package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceEditor;
import com.renvolor.framework.eclipse.dialogs.TracingPreferencesDialogArea;

import org.eclipse.swt.widgets.Composite;

// Description:
// Preferences editor for the tracing user preferences.
//

public class TracingPreferencesEditor extends PreferenceEditor {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	private TracingPreferencesDialogArea area = null;

	// Constructor
	public TracingPreferencesEditor() {
		super();
	}

	// Constructor
	public TracingPreferencesEditor(AppInstance aInstance, Environment aEnvironment) {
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
		return Messages.getString("TracingPreferencesEditor_0"); //$NON-NLS-1$
	}

	/**
	 * getEditor - display the appropriate Dialog Area items onto the tab.
	 *
	 * @param  aParent - the tab area.
	 **/
	@Override
	public Object getEditor(Object aParent) {
		area = new TracingPreferencesDialogArea((Composite)aParent);
		area.addWidgets();
		area.chkActive.setSelection(instance.tracingActive());
		// With no trace path, the field keeps whatever addWidgets put in it.
		if (instance.getTraceFilePath() != null)
			area.txtPath.setText(instance.getTraceFilePath());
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
	 * apply - put the tracing preferences back into the instance
	 *
	 * @return String - the message returned by the instance
	 **/
	@Override
	public String apply() {
		String path;

		// Surrounding blanks are removed and the trimmed value is written back, so the field shows
		// exactly what is saved. For example, "  /tmp/t.log " is saved as "/tmp/t.log", and an
		// all-blank entry is saved as an empty string.
		path = area.txtPath.getText().trim();
		area.txtPath.setText(path);
		return instance.setTracingPreferences(area.chkActive.getSelection(),path);
    }
}
