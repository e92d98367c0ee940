/*
 * Wizard page type with onEnter and onExit callbacks, presumably invoked as the page is entered
 * and left, adding these hooks beyond what the JFace wizard page offers.
 */
package com.renvolor.framework.eclipse.widgets;

import org.eclipse.jface.wizard.IWizardPage;

@SuppressWarnings("nls")
public interface IWizardPageX extends IWizardPage {

    public final static String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
    public final static String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public final static String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public final static String EC_PID = "5655-CSL"; //$NON-NLS-1$

    void onEnter();
    
    void onExit();
    
}
