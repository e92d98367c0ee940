/*
 * Declares what an editor toolbar needs from its owner: the display list, application instance,
 * table viewer and shell it works against, plus a call that makes the owner recompute which of its
 * controls are enabled.
 */
package com.renvolor.framework.eclipse.editors;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import org.eclipse.swt.widgets.Shell;

public interface IEditorToolBar
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential."; //NON-NLS-1  
	public static final String EC_APAR = "3.1.1.00_00014"; //NON-NLS-1
	public static final String EC_FMID = "H30SA10"; //NON-NLS-1
	public static final String EC_PID = "5655-CSL"; //NON-NLS-1
	
	public DisplayList getDisplayList();
	public AppInstance getInstance();
	public TableViewer getTableViewer();
	public Shell getShell();
	public void enableDisableControls();
}
