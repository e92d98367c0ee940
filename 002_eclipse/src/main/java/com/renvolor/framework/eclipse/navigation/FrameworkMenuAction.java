/*
 * Turns one menu item into a JFace action whose text, tool tip and optional icon come from the
 * item when the action is built. Running it passes the item, environment, source object and viewer
 * captured at that time to the item's navigation provider. The provider then picks what to do by
 * item identity, as FrameworkMenuProvider.run does.
 */
package com.renvolor.framework.eclipse.navigation;

import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.eclipse.activator.Activator;

import org.eclipse.jface.action.Action;

public class FrameworkMenuAction extends Action
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential."; //NON-NLS-1
	public static final String EC_APAR = "3.1.1.00_00014"; //NON-NLS-1
	public static final String EC_FMID = "H30SA10"; //NON-NLS-1
	public static final String EC_PID = "5655-CSL"; //NON-NLS-1

	private MenuItem     menuItem = null;
	private Object       sourceViewer = null;
	private Environment  environment = null;
	private Object       sourceObject = null;
	
	public FrameworkMenuAction(MenuItem menuItem, Environment environment, Object sourceObject, Object sourceViewer)
	{
		super();

		this.menuItem = menuItem;
		this.environment = environment;
		this.sourceObject = sourceObject;
		this.sourceViewer = sourceViewer;
		
		this.setText(menuItem.getCaption());
		this.setToolTipText(menuItem.getTooltipText());
		
		// The icon is set only when the item names an image file, and it is resolved against the
		// plugin id the item carries.
		if (menuItem.getImageFilePath() != null)
			this.setImageDescriptor(Activator.getImageDescriptor(menuItem.getImagePluginId(), menuItem.getImageFilePath()));
	}

	/**
	 * The context is not refreshed here, so the provider receives the source object and viewer as
	 * they were when the action was built.
	 */
	public void run()
	{
		((NavigationProvider)menuItem.getProvider()).run(menuItem, environment, sourceObject, sourceViewer);
	}

	public MenuItem getMenuItem()
	{
		return menuItem;
	}
}
