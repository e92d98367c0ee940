package com.renvolor.framework.example.list;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.activator.Activator;

import java.io.File;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Shows again the comparator pages that were open when the workbench last closed: one page for
 * each saved comparator display. A source without an id makes the page restore one of them.
 */
public class ExampleStartup implements IStartup {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	public void earlyStartup() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			AppInstance instance = Activator.getAppInstance();
			int count = 0;
			for (File file : instance.getUserFiles("FUN_SD_Comparator_")) {
				ComparatorSource source = new ComparatorSource(file.getName(), null);
				source.setId(-1 - count++);
				instance.openObjectEditors(source);
			}
		});
	}
}
