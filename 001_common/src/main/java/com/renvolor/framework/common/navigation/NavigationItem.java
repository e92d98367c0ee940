/*
 * Keeps one node of a navigation tree as a live object paired with a serializable record. The live
 * item holds the data object, any alternate data objects and two child lists. The record holds the
 * caption, data class name, stored full title, group, expanded and opened flags, and its own list
 * of child records. addSubItem, setSubItems, removeSubItem and removeAllSubItems change the live
 * children and the record's children together, so the two trees stay in step. Equality, hashing
 * and ordering all go through the full title, which is rebuilt from the data object on every call.
 */
package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.util.Collator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class NavigationItem implements Comparable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	
	/**
	 * The record that every caption, class-name and flag accessor reads and writes. The
	 * no-argument constructor leaves it null.
	 */
	private SerializableNavigationItem navItem = null;
	private Object data = null;
	private ArrayList<Object> alternateData = new ArrayList<Object>();
	private ArrayList<NavigationItem> subItems = new ArrayList<NavigationItem>();
	/**
	 * A second child list that is kept apart from subItems. It is never copied into the record.
	 */
	private ArrayList<NavigationItem> unfilteredSubItems = new ArrayList<NavigationItem>();
	private String imagePath = "";
	private String statusImagePath = "";
	private NavigationProvider provider = null;
	private AppInstance instance = null;

	public NavigationItem()
	{
	}
	
	public NavigationItem(AppInstance instance)
	{
		this.instance = instance;
		navItem = new SerializableNavigationItem();
	}

	public NavigationItem(SerializableNavigationItem navItem)
	{
		this.navItem = navItem;
	}
	
	/**
	 * The stored full title is worked out once, after the data is set, so it can use
	 * data.getFullTitle(). The item is then added under the parent, which skips it if an equal
	 * child is already there.
	 */
	public NavigationItem(String displayCaption, Object data, NavigationItem parentItem)
	{
		// The instance is only used in getFullTitle to report reflection errors.
		instance = (parentItem != null) ? parentItem.instance : null;
		navItem = new SerializableNavigationItem();
		navItem.setDisplayCaption(displayCaption);
		if (data != null)
		{
			navItem.setDataClassName(data.getClass().getName());
			this.data = data;
		}
		navItem.setFullTitle(getFullTitle());
		
		if (parentItem != null)
		{
			parentItem.addSubItem(this);
		}
	}
	
	/**
	 * Duplicates are found with equals, which compares class name, caption and full title. An
	 * equal but separate item is therefore dropped, and neither list changes.
	 */
	public void addSubItem(NavigationItem item)
	{
		Iterator<NavigationItem> itSub = null;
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
			// Adding any child marks this node as a group. Removing children never clears that
			// flag.
			navItem.setGroup(true);
			navItem.addSubItem(item.serialize());
		}
	}
	
	public void setSubItems(ArrayList<NavigationItem> items)
	{
		// Duplicates inside items collapse to the first one, because each one goes through
		// addSubItem.
		removeAllSubItems();
		for (int idx = 0; idx < items.size(); idx++)
		{
			addSubItem(items.get(idx));
		}
	}

	public void addUnfilteredSubItem(NavigationItem item)
	{
		Iterator<NavigationItem> itSub = null;
		boolean found = false;
		itSub = unfilteredSubItems.iterator();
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
			unfilteredSubItems.add(item);
		}
	}

	public ArrayList<NavigationItem> getSubItems()
	{
		return(getSubItems(false));
	}
	
	/**
	 * With ignoreTypes set, a child whose data is a String equal to its caption is treated as a
	 * folder. It is replaced by its own direct children, and this only goes one level deep. For
	 * example, a child with caption "Tables" and data "Tables" that holds A and B gives A and B.
	 * The same child with data "T" stays as it is.
	 */
	public ArrayList<NavigationItem> getSubItems(boolean ignoreTypes)
	{
		NavigationItem subItem = null;
		Iterator<NavigationItem> itSub = null;
		ArrayList<NavigationItem> subs = new ArrayList<NavigationItem>();
		
		itSub = subItems.iterator();
		while(itSub.hasNext())
		{
			subItem = itSub.next();
			if (ignoreTypes)
			{
				if (String.class.isInstance(subItem.getData()))
				{
					if (subItem.getDisplayCaption().equals(subItem.getData()))
					{
						subs.addAll(subItem.getSubItems());
					}
                    else
                    {
                        subs.add(subItem);
                    }
				}
                else
                {
                    subs.add(subItem);
                }
			}
            else
            {
                subs.add(subItem);
            }
		}
		
		return(subs);
	}

	public ArrayList<NavigationItem> getUnfilteredSubItems()
	{
		return(getUnfilteredSubItems(false));
	}
	
	public ArrayList<NavigationItem> getUnfilteredSubItems(boolean ignoreTypes)
	{
		NavigationItem subItem = null;
		Iterator<NavigationItem> itSub = null;
		ArrayList<NavigationItem> subs = new ArrayList<NavigationItem>();
		
		itSub = unfilteredSubItems.iterator();
		while(itSub.hasNext())
		{
			subItem = itSub.next();
			if (ignoreTypes)
			{
				if (String.class.isInstance(subItem.getData()))
				{
					if (subItem.getDisplayCaption().equals(subItem.getData()))
					{
						subs.addAll(subItem.getUnfilteredSubItems());
					}
                    else
                    {
                        subs.add(subItem);
                    }
				}
                else
                {
                    subs.add(subItem);
                }
			}
            else
            {
                subs.add(subItem);
            }
		}
		
		return(subs);
	}

	/**
	 * Returns the live list, so changes made through it skip the serialized record.
	 */
	public ArrayList<NavigationItem> getSubItemsUnaltered()
	{
		return(subItems);
	}
	
	public void removeAllSubItems()
	{
		navItem.removeAllSubItems();
		subItems.clear();
	}
	
	public void removeSubItem(NavigationItem subItem)
	{
		// The record is removed by equality, which drops the first child record that matches on
		// class name, caption and stored title.
		navItem.removeSubItem(subItem.getSerialized());
		subItems.remove(subItem);
	}

	public SerializableNavigationItem getSerialized()
	{
		return(navItem);
	}
	
	public void setGroup(boolean group)
	{
		navItem.setGroup(group);
	}
	
	public boolean isExpanded()
	{
		return(navItem.isExpanded());
	}
	
	public void setExpanded(boolean expanded)
	{
		navItem.setExpanded(expanded);
	}
	
	public boolean isOpened()
	{
		return(navItem.isOpened());
	}
	
	public void setOpened(boolean opened)
	{
		navItem.setOpened(opened);
	}
	
	public String getDisplayCaption()
	{
		return(navItem.getDisplayCaption());
	}
	
	public void setDisplayCaption(String displayCaption)
	{
		navItem.setDisplayCaption(displayCaption);
	}
	
	public String getDataClassName()
	{
		return(navItem.getDataClassName());
	}
	
	public void setDataClassName(String dataClassName)
	{
		navItem.setDataClassName(dataClassName);
	}
	
	public String getImagePath()
	{
		return imagePath;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public String getStatusImagePath()
	{
		return statusImagePath;
	}

	public void setStatusImagePath(String statusImagePath)
	{
		this.statusImagePath = statusImagePath;
	}

	public SerializableNavigationItem serialize()
	{
		return(navItem);
	}
	
	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}
	
	/**
	 * Checks the primary data first and then the alternate data in the order it was added. Only an
	 * exact class match counts, so a subclass instance is not returned.
	 */
	public Object getData(Class dataClass)
	{
		Object alt = null;

		if ((data != null) && (data.getClass() == dataClass))
		{
			return(data);
		}
		for (int idx = 0; idx < alternateData.size(); idx++)
		{
			alt = alternateData.get(idx);
			if (alt.getClass() == dataClass)
			{
				return(alt);
			}
		}
		return(null);
	}

	public Object getAlternateData(Class altClass)
	{
		Object alt = null;
		
		for (int idx = 0; idx < alternateData.size(); idx++)
		{
			alt = alternateData.get(idx);
			if (alt.getClass() == altClass)
			{
				return(alt);
			}
		}
		
		return(null);
	}

	public ArrayList<Object> getAlternateData()
	{
		return(alternateData);
	}
	
	/**
	 * Appends the object with no duplicate check, so getAlternateData(Class) returns the earliest
	 * object of that class.
	 */
	public void setAlternateData(Object altData)
	{
		alternateData.add(altData);
	}
	
	public NavigationProvider getProvider()
	{
		return provider;
	}

	public void setProvider(NavigationProvider provider)
	{
		this.provider = provider;
		// The provider must not be null. The item takes its instance from the provider.
		instance = provider.instance;
	}

	public void setFullTitle()
	{
		navItem.setFullTitle(getFullTitle());
	}
	
	/**
	 * The data object's public no-argument getFullTitle is called through reflection if it has
	 * one. A missing method, an error or an empty result falls back to the display caption.
	 */
	public String getFullTitle()
	{
		Method method = null;
		String title = "";
		
		if (data != null)
		{
			try
			{
				method = data.getClass().getMethod("getFullTitle");
			}
			catch (SecurityException e)
			{
				instance.addConsoleMessage(e);
			}
			catch (NoSuchMethodException e)
			{
				method = null;
			}
			if (method != null)
			{
				try
				{
					title = (String) method.invoke(data);
				}
				catch (Throwable e)
				{
					instance.addConsoleMessage(e);
				}
			}
		}
		
		if (title.length() > 0)
		{
			return(title);
		}
		else
		{
			return(getDisplayCaption());
		}
	}
	
	/**
	 * Removes one bracketed type tag that comes right after the first space. For "Table [SYS]
	 * ORDERS", the first space is at 5, '[' is at 6 and ']' is at 10, which is before the last
	 * index 17, so the result is "Table ORDERS". The title stays the same if ']' is the last
	 * character or if there is no '[' after the first space. The ']' is searched for from the
	 * start of the title.
	 */
	public String getFullTitleWithoutInitialType()
	{
		int endPos = -1;
		int startPos = -1;
		String title = "";
		
		title = getFullTitle();
		startPos = title.indexOf(" ");
		if ((startPos > -1) && (startPos < (title.length() - 1)))
		{
			if (title.substring(startPos + 1, startPos + 2).equals("["))
			{
				endPos = title.indexOf("]");
				if ((endPos > -1) && (endPos < (title.length() - 1)))
				{
					title = title.substring(0, startPos) + title.substring(endPos + 1);
				}
			}
		}
		return(title);
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// The same three values that equals compares. The full title is recomputed, so the hash
		// can change if the data object changes.
		result = prime * result + ((getDataClassName() == null) ? 0 : getDataClassName().hashCode());
		result = prime * result + ((getDisplayCaption() == null) ? 0 : getDisplayCaption().hashCode());
		result = prime * result + ((getFullTitle() == null) ? 0 : getFullTitle().hashCode());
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
		NavigationItem other = (NavigationItem) obj;
		if (getDataClassName() == null)
		{
			if (other.getDataClassName() != null)
			{
				return false;
			}
		}
		else if (!getDataClassName().equals(other.getDataClassName()))
		{
			return false;
		}
		if (getDisplayCaption() == null)
		{
			if (other.getDisplayCaption() != null)
			{
				return false;
			}
		}
		else if (!getDisplayCaption().equals(other.getDisplayCaption()))
		{
			return false;
		}
		if (getFullTitle() == null)
		{
			if (other.getFullTitle() != null)
			{
				return false;
			}
		}
		else if (!getFullTitle().equals(other.getFullTitle()))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public int compareTo(Object other)
	{
		// Orders items by their live full titles using Collator. Any other type of object makes
		// the cast throw.
		return(new Collator().compare(getFullTitle(), ((NavigationItem) other).getFullTitle()));
	}

	public boolean isGroup()
	{
		return(navItem.isGroup());
	}

}
