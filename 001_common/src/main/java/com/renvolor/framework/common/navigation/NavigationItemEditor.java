/*
 * Base editor for navigation items: it holds an instance, a type, an item and an environment, and
 * refuses every operation. Each can... method returns false, create returns null, and edit and
 * delete return false without changing anything. The fields are protected so that subclasses can
 * use them.
 */
package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;

public class NavigationItemEditor
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	
	protected AppInstance instance = null;
	protected NavigationType type = null;
	protected NavigationItem item = null;
	protected Environment environment = null;
	
	/**
	 * Every constructor goes through initialise. The environment can only be set by calling
	 * initialise directly.
	 */
	public NavigationItemEditor()
	{
		initialise(null, null, null, null);
	}
	
	public NavigationItemEditor(AppInstance instance, NavigationType type)
	{
		initialise(instance, type, null, null);
	}
	
	public NavigationItemEditor(AppInstance instance, NavigationItem item)
	{
		initialise(instance, null, item, null);
	}
	
	/**
	 * Replaces all four fields at once, so any argument passed as null clears what was stored
	 * before.
	 */
	public void initialise(AppInstance instance, NavigationType type, NavigationItem item, Environment environment)
	{
		this.instance = instance;
		this.type = type;
		this.item = item;
		this.environment = environment;
	}
	
	public boolean canCreateType()
	{
		return(false);
	}

	public boolean canChangeType()
	{
		return(false);
	}
	
	public boolean canDeleteType()
	{
		return(false);
	}
	
	public NavigationItem create()
	{
		return(null);
	}
	
	public boolean edit(NavigationItem sourceItem)
	{
		return(false);
	}
	
	public boolean delete(NavigationItem sourceItem)
	{
		return(false);
	}
	
}
