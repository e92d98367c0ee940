/*
 * A wizard page that builds its content through its own DialogControlManager. createControl or
 * createScrollableControl asks the manager for a grid-laid client area inside the given parent,
 * then registers the page's top control with JFace through setControl. Subclasses then fill
 * clientArea through dcm. onEnter and onExit are empty hooks, called by AbstractWizard's
 * page-change listener as the dialog moves between pages.
 */
package com.renvolor.framework.eclipse.widgets;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;

public class AbstractWizardPage extends WizardPage implements IWizardPageX {

	public static final String
		EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.", //$NON-NLS-1$
		EC_APAR = "3.1.1.00_00014", //$NON-NLS-1$
		EC_FMID = "H30SA10", //$NON-NLS-1$
		EC_PID = "5655-CSL"; //$NON-NLS-1$

	/**
	 * Each page has its own manager, so its groups and current composite are not shared with other
	 * pages.
	 */
	protected DialogControlManager dcm = new DialogControlManager();

	/**
	 * Parent from input to createControl() method call.
	 */
	protected Control parent = null;

	/**
	 * Scrollable container created by createScrollableControl().
	 */
	protected Scrollable scrollable = null;

	/**
	 * Client area control created.
	 */
	protected Composite clientArea = null;

	/**
	 * Constructor for AbstractWizardPage.
	 * @param pageName
	 */
	public AbstractWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Constructor for AbstractWizardPage.
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public AbstractWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	@Override
	public void createControl(Composite parent) {
		// The default is a single grid column.
		createControl(parent, 1);
	}

	public void createControl(Composite parent, int numColumns) {
		this.parent = parent;
		clientArea = (Composite)dcm.createControl(parent, numColumns);
		// JFace uses this control as the page's content.
		setControl(clientArea);
	}

	public void createScrollableControl(Composite parent) {
		createScrollableControl(parent, 1);
	}

	public void createScrollableControl(Composite parent, int numColumns) {
		this.parent = parent;
		clientArea = (Composite)dcm.createScrollableControl(parent, numColumns);
		// The manager returns the inner composite, so its parent is the ScrolledComposite. That
		// outer widget, not the client area, becomes the page control.
		scrollable = (Scrollable)clientArea.getParent();
		setControl(scrollable);
	}

	/**
	 * Called by AbstractWizard's listener when this page becomes the selected page.
	 */
	@Override
	public void onEnter() {
	}

	@Override
	public void onExit() {
	}
}
