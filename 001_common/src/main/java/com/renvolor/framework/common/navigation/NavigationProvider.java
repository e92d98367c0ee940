/*
 * Holds the navigation items and menu lists for one application instance. Each getter returns its
 * internal list itself, not a copy, and ignores its environment, source and context arguments.
 * addNavigationItem skips items that are equal by caption, class name and full title. run does
 * nothing. Two providers count as equal exactly when they are the same class, so a set of
 * providers holds at most one of each class.
 */
package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;

import java.util.ArrayList;
import java.util.Iterator;

public class NavigationProvider
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

	/**
	 * NavigationItem.setProvider copies this field into the item, so it should be set before items
	 * are attached.
	 */
	protected AppInstance instance;
	private ArrayList<NavigationItem> navigationItems = new ArrayList<NavigationItem>();
	private ArrayList<NavigationType> userCreatableItemTypes = new ArrayList<NavigationType>();
	private ArrayList<MenuItem> navigationMenuItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> contextMenuItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> filterMenuItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> findMenuItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> editMenuItems = new ArrayList<MenuItem>();
	
	public NavigationProvider()
	{
	}
	
	public NavigationProvider(AppInstance instance)
	{
		initialise(instance);
	}

	@SuppressWarnings("unused")
	public void initialise(AppInstance instance)
	{
		this.instance = instance;
	}
	
	/**
	 * Looks through the list one item at a time and adds newItem only if no item is equal to it,
	 * so an equal item already there wins.
	 */
	public void addNavigationItem(NavigationItem newItem)
	{
		Iterator<NavigationItem> itItm = null;
		NavigationItem item = null;
		boolean fnd = false;
		
		itItm = navigationItems.iterator();
		while (itItm.hasNext())
		{
			item = itItm.next();
			if (item.equals(newItem))
			{
				fnd = true;
				break;
			}
		}
		if (!fnd)
		{
			navigationItems.add(newItem);
		}
	}

	public ArrayList<NavigationItem> getNavigationItems()
	{
		// Passes true, but the flag has no effect here.
		return getNavigationItems(true);
	}
	
	@SuppressWarnings("unused")
	public ArrayList<NavigationItem> getNavigationItems(boolean testConnections)
	{
		return(navigationItems);
	}

	public ArrayList<NavigationType> getUserCreatableNavigationTypes()
	{
		return(userCreatableItemTypes);
	}

	@SuppressWarnings("unused")
	public ArrayList<MenuItem> getNavigationMenuItems(Environment environment)
	{
		return(navigationMenuItems);
	}
	
	/**
	 * The context object is dropped, and the call goes to the two-argument form.
	 */
	public ArrayList<MenuItem> getContextMenuItems(Environment environment, Object sourceObject, Object contextObject)
	{
		return(getContextMenuItems(environment, sourceObject));
	}

	@SuppressWarnings("unused")
	public ArrayList<MenuItem> getContextMenuItems(Environment environment, Object sourceObject)
	{
		return(contextMenuItems);
	}
	
	@SuppressWarnings("unused")
	public ArrayList<MenuItem> getFilterMenuItems(Environment environment, Object sourceObject)
	{
		return(filterMenuItems);
	}
	
	@SuppressWarnings("unused")
	public ArrayList<MenuItem> getFindMenuItems(Environment environment, Object sourceObject)
	{
		return(findMenuItems);
	}

	@SuppressWarnings("unused")
	public ArrayList<MenuItem> getEditMenuItems(Environment environment, Object sourceObject, Object contextObject)
	{
		return(editMenuItems);
	}

	@SuppressWarnings("unused")
	public void run(MenuItem item, Environment environment, Object sourceObject, Object sourceViewer)
	{
	}
		
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The hash depends only on the runtime class, which matches equals ignoring all fields.
		String className = getClass().getName();
		result = prime * result + ((className == null) ? 0 : className.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		return true;
	}

}
