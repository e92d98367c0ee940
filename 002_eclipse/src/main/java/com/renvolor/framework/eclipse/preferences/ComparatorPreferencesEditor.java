package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.displaylist.ListFieldColor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceEditor;
import com.renvolor.framework.eclipse.dialogs.ComparatorPreferencesDialogArea;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

// Description:
// Preferences editor for the comparator user preferences.
//

public class ComparatorPreferencesEditor extends PreferenceEditor {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	private ComparatorPreferencesDialogArea area = null;

	// Constructor
	public ComparatorPreferencesEditor() {
		super();
	}

	// Constructor
	public ComparatorPreferencesEditor(AppInstance aInstance, Environment aEnvironment) {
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
		return Messages.getString("ComparatorPreferencesEditor_0"); //$NON-NLS-1$
	}

	/**
	 * getEditor - display the appropriate Dialog Area items onto the tab.
	 *
	 * @param  aParent - the tab area.
	 **/
	@Override
	public Object getEditor(Object aParent) {
		ListFieldColor color1;
		ListFieldColor color2;

		color1 = instance.getComparatorDiffBackground();
		color2 = instance.getComparatorSepBackground();

		// Keeps the area so that getEditor() and apply() can reach its widgets later, so this
		// method must run before either of them. Returns null because the widgets are placed
		// directly on the parent passed in.
		area = new ComparatorPreferencesDialogArea((Composite)aParent);
		area.addWidgets();
		// Each stored RGB triple becomes a new SWT Color on the current display, so this must run
		// on the UI thread.
		area.txtDiffBackground.setBackground(new Color(Display.getCurrent(),color1.getRed(),color1.getGreen(),color1.getBlue()));
		area.txtSepBackground.setBackground(new Color(Display.getCurrent(),color2.getRed(),color2.getGreen(),color2.getBlue()));
		// The separator field's foreground is set equal to its background, so any text in it is
		// hidden and only the colour shows.
		area.txtSepBackground.setForeground(area.txtSepBackground.getBackground());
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
	 * apply - put the comparator colours back into the instance
	 *
	 * @return String - the message returned by the instance
	 **/
	@Override
	public String apply() {
		Color color1;
		Color color2;

		// The saved colours are read back from the fields' backgrounds, not their text, so
		// whatever changed a background since getEditor(Object) is what gets stored.
		color1 = area.txtDiffBackground.getBackground();
		color2 = area.txtSepBackground.getBackground();
		return instance.setComparatorPreferences(new ListFieldColor(color1.getRed(),color1.getGreen(),color1.getBlue())
												,new ListFieldColor(color2.getRed(),color2.getGreen(),color2.getBlue()));
	}
}
