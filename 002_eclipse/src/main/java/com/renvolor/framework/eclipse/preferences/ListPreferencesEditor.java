package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.displaylist.ListFieldColor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceEditor;
import com.renvolor.framework.eclipse.dialogs.ListPreferencesDialogArea;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

// Description:
// Preferences editor for the list user preferences.
//

public class ListPreferencesEditor extends PreferenceEditor {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	private ListPreferencesDialogArea area = null;

	// Constructor
	public ListPreferencesEditor() {
		super();
	}

	// Constructor
	public ListPreferencesEditor(AppInstance aInstance, Environment aEnvironment) {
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
		return Messages.getString("ListPreferencesEditor_0"); //$NON-NLS-1$
	}

	/**
	 * getEditor - display the appropriate Dialog Area items onto the tab.
	 *
	 * @param  aParent - the tab area.
	 **/
	@Override
	public Object getEditor(Object aParent) {
		ListFieldColor color;

		// The stored key background is an RGB ListFieldColor, converted to an SWT Color below.
		color = instance.getListKeyBackground();

		// Keeps the area so that getEditor() and apply() can reach its widgets. This must run
		// before them, and returns null because widgets go directly on the parent.
		area = new ListPreferencesDialogArea((Composite)aParent);
		area.addWidgets();
		area.chkKeysAtFront.setSelection(instance.keepListKeysAtFront());
		// A new SWT Color is created on the current display, so this must run on the UI thread.
		area.txtKeyBackground.setBackground(new Color(Display.getCurrent(),color.getRed(),color.getGreen(),color.getBlue()));
		area.chkSaveLayouts.setSelection(instance.savingListLayouts());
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
	 * apply - put the list preferences back into the instance
	 *
	 * @return String - the message returned by the instance
	 **/
	@Override
	public String apply() {
		Color color;

		// The key colour is read back from the field's background, not its text. All three list
		// settings are passed together in a single call.
		color = area.txtKeyBackground.getBackground();
		return instance.setListPreferences(area.chkKeysAtFront.getSelection(),new ListFieldColor(color.getRed(),color.getGreen(),color.getBlue())
										  ,area.chkSaveLayouts.getSelection());
	}
}
