/*
 * Holds the serializable state of one navigation node: its caption, stored full title, data class
 * name, flags and child records. Equality and hashing use the class name, caption and full title
 * only, so the flags and children do not affect them. addSubItem skips a child that is equal to
 * one already there and marks this node as a group. The string fields start as empty strings, so
 * they are null only if a setter passes null.
 */
package com.renvolor.framework.common.navigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SerializableNavigationItem implements Serializable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	
	private static final long serialVersionUID = 1L;
	private boolean group = false;
	private boolean expanded = false;
	private boolean opened = false;
	private String displayCaption = "";
	private String fullTitle = "";
	private String dataClassName = "";
	/**
	 * Child records, in the order they were added. NavigationItem adds and removes entries here
	 * alongside its own list.
	 */
	private ArrayList<SerializableNavigationItem> subItems = new ArrayList<SerializableNavigationItem>();
	
	public boolean isGroup()
	{
		return(group);
	}
	
	public void setGroup(boolean group)
	{
		this.group = group;
	}
	
	public boolean isExpanded()
	{
		return(expanded);
	}
	
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
	
	public boolean isOpened()
	{
		return(opened);
	}
	
	public void setOpened(boolean opened)
	{
		this.opened = opened;
	}

	public String getDisplayCaption()
	{
		return(displayCaption);
	}

	public String getFullTitle()
	{
		return(fullTitle);
	}

	public void setDisplayCaption(String displayCaption)
	{
		this.displayCaption = displayCaption;
	}

	public void setFullTitle(String fullTitle)
	{
		this.fullTitle = fullTitle;
	}

	public String getDataClassName()
	{
		return(dataClassName);
	}
	
	public void setDataClassName(String dataClassName)
	{
		this.dataClassName = dataClassName;
	}
	
	/**
	 * Like NavigationItem.addSubItem, only the first of several equal children is kept. Each new
	 * child sets the group flag, and nothing here clears it.
	 */
	public void addSubItem(SerializableNavigationItem item)
	{
		Iterator<SerializableNavigationItem> itSub = null;
		boolean found = false;
		itSub = subItems.iterator();
		while (itSub.hasNext())
		{
			if (itSub.next().equals(item))
			{
				found = true;
				break;
			}
		}
		if (!found)
		{
			subItems.add(item);
			setGroup(true);
		}
	}

	/**
	 * Returns the live list, so callers can change the children directly.
	 */
	public ArrayList<SerializableNavigationItem> getSubItems()
	{
		return(subItems);
	}
	
	/**
	 * Leaves the group flag set even when no children remain.
	 */
	public void removeAllSubItems()
	{
		subItems.clear();
	}
	
	public void removeSubItem(SerializableNavigationItem subItem)
	{
		// Removes the first child that is equal by class name, caption and full title, which may
		// not be the same object that was passed in.
		subItems.remove(subItem);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Fields that are null hash as 0 and are treated as equal to each other in equals, which
		// keeps the two methods consistent.
		result = prime * result + ((dataClassName == null) ? 0 : dataClassName.hashCode());
		result = prime * result + ((displayCaption == null) ? 0 : displayCaption.hashCode());
		result = prime * result + ((fullTitle == null) ? 0 : fullTitle.hashCode());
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
		SerializableNavigationItem other = (SerializableNavigationItem) obj;
		if (dataClassName == null)
		{
			if (other.dataClassName != null)
			{
				return false;
			}
		}
		else if (!dataClassName.equals(other.dataClassName))
		{
			return false;
		}
		if (displayCaption == null)
		{
			if (other.displayCaption != null)
			{
				return false;
			}
		}
		else if (!displayCaption.equals(other.displayCaption))
		{
			return false;
		}
		if (fullTitle == null)
		{
			if (other.fullTitle != null)
			{
				return false;
			}
		}
		else if (!fullTitle.equals(other.fullTitle))
		{
			return false;
		}
		return true;
	}

}
