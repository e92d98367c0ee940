/*
 * Base for a group of controls that edit one input value. Subclasses supply validation and reading
 * and writing the value as text. This class keeps the ordered list of the controls that were
 * placed, so they can be enabled, disabled, disposed or swapped together.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.PropDefn;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Control;

public abstract class ControlSet {

	public static final String
		EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.", //$NON-NLS-1$
		EC_APAR = "3.1.1.00_00014", //$NON-NLS-1$
		EC_FMID = "H30SA10", //$NON-NLS-1$
		EC_PID = "5655-CSL"; //$NON-NLS-1$

	public static final String IDENTIFIER = ControlSet.class.getName();

	protected boolean beginRow;
	/**
	 * The list stays null until create(List) runs. enableDisableControls and replace need it,
	 * while dispose returns early without it.
	 */
	protected List<Control> controlSequence;
	DialogControlManager dcm;

	public ControlSet(DialogControlManager dcm, boolean beginRow) {
		this.beginRow = beginRow;
		this.dcm = dcm;
	}

	public abstract boolean validate();
	public abstract PropDefn.EditResult validateDetail();

	public abstract void setInputValue(String inputValue);
	public abstract String getInputValue();

	public void create() {
	}

	public void create(List<Control> controlSequence) {
		this.controlSequence = controlSequence;
		// Pads the manager's current composite with blanks so this set starts on a fresh grid row.
		if (beginRow) {
			dcm.padRow(dcm.getCurrent());
		}
	}

	public void enableDisableControls(boolean enabled) {
		for (Control control : controlSequence) {
			control.setEnabled(enabled);
		}
	}

	public void dispose() {
		if (Objects.isNull(controlSequence)) {
			return;
		}
		for (Control ctl : controlSequence) {
			ctl.dispose();
		}
	}

	public void replace(Control oldCtl, Control newCtl) {
		// moveAbove puts newCtl just before oldCtl among its siblings, which is the order
		// GridLayout lays them out in. The list then mirrors this: replacing b with x in [a, b, c]
		// gives [a, x, b, c], then [a, x, c]. oldCtl is only dropped from the list, not disposed.
		newCtl.moveAbove(oldCtl);
		int indexOldCtl = controlSequence.indexOf(oldCtl);
		if (indexOldCtl != -1) {
			controlSequence.add(indexOldCtl, newCtl);
		} else {
			controlSequence.add(newCtl);
		}
		controlSequence.remove(oldCtl);
	}
}
