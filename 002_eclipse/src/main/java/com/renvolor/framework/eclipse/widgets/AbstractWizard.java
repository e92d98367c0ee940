/*
 * Lets pages that implement IWizardPageX react to being left and entered. addPages registers a
 * page-change listener on the wizard dialog. On each page change, the listener calls onExit on the
 * page being left before it calls onEnter on the new page.
 */
package com.renvolor.framework.eclipse.widgets;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;

public abstract class AbstractWizard extends Wizard {

	public static final String
		EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.", //$NON-NLS-1$
		EC_APAR = "3.1.1.00_00014", //$NON-NLS-1$
		EC_FMID = "H30SA10", //$NON-NLS-1$
		EC_PID = "5655-CSL"; //$NON-NLS-1$

	private class WizardDialogPageChangeListener implements IPageChangedListener {

		/**
		 * This is null until the first page change, so the first event only calls onEnter.
		 */
		private Object lastPageSelection = null;

		@Override
		public void pageChanged(PageChangedEvent event) {
			if (lastPageSelection != null && IWizardPageX.class.isInstance(lastPageSelection)) {
				((IWizardPageX)lastPageSelection).onExit();
			}
			lastPageSelection = event.getSelectedPage();
			if (lastPageSelection != null && IWizardPageX.class.isInstance(lastPageSelection)) {
				((IWizardPageX)lastPageSelection).onEnter();
			}
		}
	}

	/**
	 * A subclass that overrides addPages must call super.addPages(), or no page gets these
	 * callbacks.
	 */
	@Override
	public void addPages() {
		// The cast requires the wizard's container to be a WizardDialog.
		WizardDialog wizardDialog = (WizardDialog)getContainer();
		wizardDialog.addPageChangedListener(new WizardDialogPageChangeListener());
		super.addPages();
	}
}
