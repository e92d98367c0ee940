/*
 * Wraps an existing navigation item so it can serve the Eclipse Properties view. Almost every
 * navigation accessor forwards to the wrapped item. The property methods read definitions and
 * values from the item's data when that data is a selection source. Properties are read only here:
 * set and reset do nothing, and isPropertySet is always false. Equality compares the data class
 * name, caption and full title read through the wrapper.
 */
package com.renvolor.framework.eclipse.navigation;

import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.navigation.SerializableNavigationItem;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ENavigationItem extends NavigationItem implements IPropertySource
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential."; //NON-NLS-1 
	public static final String EC_APAR = "3.1.1.00_00014"; //NON-NLS-1  
	public static final String EC_FMID = "H30SA10"; //NON-NLS-1  
	public static final String EC_PID = "5655-CSL"; //NON-NLS-1  

	/**
	 * All state reads and writes go to this item. The constructor doesn't check it, so a null item
	 * fails on the first forwarded call.
	 */
	private NavigationItem sce = null;
	
	public ENavigationItem(NavigationItem item)
	{
		this.sce = item;
	}

	@Override
	public Object getEditableValue()
	{
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors()
	{
		PropertyDefn[]         defns = null;
		PropertyDescriptor[]   propertyDescriptors = new PropertyDescriptor[0];
		
		// Null data skips the cast entirely and returns the empty array, so the view lists no
		// properties.
		if (this.getData() != null)
		{
			//
			// Add any instance-specific properties
			//
			try
			{
				// The cast throws ClassCastException when the data isn't an ISelectionSource, and
				// that path also returns the empty array.
				defns=((ISelectionSource)this.getData()).getPropertyDefns();
			}
			catch (ClassCastException ex)
			{
				return propertyDescriptors;
			}
			
			propertyDescriptors = new PropertyDescriptor[defns.length];
			
			// Builds one descriptor per definition, in the same order, carrying its id, display
			// name and category; three definitions give three descriptors. The view later passes
			// each id back to getPropertyValue.
			for (int idx=0; idx<defns.length; idx++)
			{
				propertyDescriptors[idx]=new PropertyDescriptor(defns[idx].getId(), defns[idx].getDisplayName());
				propertyDescriptors[idx].setCategory(defns[idx].getCategory());
			}
			
			return propertyDescriptors;
		}
		else
		{
			return propertyDescriptors;
		}
	}

	@Override
	public Object getPropertyValue(Object id)
	{
		try
		{
			// The data cast is evaluated before the id cast, and a failure in either returns null,
			// so an id that isn't a String yields no value.
			return ((ISelectionSource)this.getData()).getPropertyValue((String)id);
		}
		catch (ClassCastException ex)
		{
			return null;
		}
	}

	@Override
	public boolean isPropertySet(Object id)
	{
		// Reporting false, with reset and set left empty, keeps every property read only in the
		// view.
		return false;
	}

	@Override
	public void resetPropertyValue(Object id)
	{
	}

	@Override
	public void setPropertyValue(Object id, Object value)
	{
	}

	/**
	 * From here on, most methods forward straight to the wrapped item, so changes made through the
	 * wrapper land in the source item and are seen by anyone holding it.
	 */
	public void addSubItem(NavigationItem item)
	{
		sce.addSubItem(item);
	}

	public ArrayList<NavigationItem> getSubItems()
	{
		return sce.getSubItems();
	}

	public ArrayList<NavigationItem> getSubItems(boolean ignoreTypes)
	{
		return sce.getSubItems(ignoreTypes);
	}
	
	public void removeAllSubItems()
	{
		sce.removeAllSubItems();
	}

	public void removeSubItem(NavigationItem subItem)
	{
		sce.removeSubItem(subItem);
	}

	public SerializableNavigationItem getSerialized()
	{
		return sce.getSerialized();
	}

	public void setGroup(boolean group)
	{
		sce.setGroup(group);
	}

	public boolean isExpanded()
	{
		return sce.isExpanded();
	}

	public void setExpanded(boolean expanded)
	{
		sce.setExpanded(expanded);
	}

	public boolean isOpened()
	{
		return sce.isOpened();
	}

	public void setOpened(boolean opened)
	{
		sce.setOpened(opened);
	}

	public String getDisplayCaption()
	{
		return sce.getDisplayCaption();
	}

	public void setDisplayCaption(String displayCaption)
	{
		sce.setDisplayCaption(displayCaption);
	}

	public String getDataClassName()
	{
		return sce.getDataClassName();
	}

	public void setDataClassName(String dataClassName)
	{
		sce.setDataClassName(dataClassName);
	}

	public String getImagePath()
	{
		return sce.getImagePath();
	}

	public void setImagePath(String imagePath)
	{
		sce.setImagePath(imagePath);
	}

	public String getStatusImagePath()
	{
		return sce.getStatusImagePath();
	}

	public void setStatusImagePath(String statusImagePath)
	{
		sce.setStatusImagePath(statusImagePath);
	}

	public SerializableNavigationItem serialize()
	{
		return sce.serialize();
	}

	public Object getData()
	{
		return sce.getData();
	}

	public void setData(Object data)
	{
		sce.setData(data);
	}

	public Object getAlternateData(@SuppressWarnings("rawtypes") Class clazz)
	{
		return sce.getAlternateData(clazz);
	}

	public ArrayList<Object> getAlternateData()
	{
		return sce.getAlternateData();
	}

	public void setAlternateData(Object data)
	{
		sce.setAlternateData(data);
	}

	public NavigationProvider getProvider()
	{
		return sce.getProvider();
	}

	public void setProvider(NavigationProvider provider)
	{
		sce.setProvider(provider);
	}

	public void setFullTitle()
	{
		sce.setFullTitle();
	}

	public String getFullTitle()
	{
		return sce.getFullTitle();
	}

	public int hashCode()
	{
		return sce.hashCode();
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		// Requires the exact same class, so a wrapper never equals a plain NavigationItem, not
		// even the one it wraps.
		if (getClass() != obj.getClass())
			return false;
		
		ENavigationItem other = (ENavigationItem) obj;
		
		// Each of the three texts is compared null-safely, with two nulls counting as a match. For
		// example, two wrappers with the same caption and full title but different data class
		// names are not equal. Data, provider and sub-items take no part.
		if (getDataClassName() == null)
		{
			if (other.getDataClassName() != null)
				return false;
		}
		else if (!getDataClassName().equals(other.getDataClassName()))
			return false;
		
		if (getDisplayCaption() == null)
		{
			if (other.getDisplayCaption() != null)
				return false;
		}
		else if (!getDisplayCaption().equals(other.getDisplayCaption()))
			return false;

		if (getFullTitle() == null)
		{
			if (other.getFullTitle() != null)
				return false;
		}
		else if (!getFullTitle().equals(other.getFullTitle()))
			return false;

		return true;
	}

	public int compareTo(Object other)
	{
		// The argument is passed on as given, so the wrapped item compares itself with the wrapper
		// object, not with that wrapper's source item.
		return sce.compareTo(other);
	}

	public boolean isGroup()
	{
		return sce.isGroup();
	}

	public String toString()
	{
		return sce.toString();
	}

	public NavigationItem getSourceItem()
	{
		// Returns the wrapped item itself, the one that every forwarded call modifies.
		return sce;
	}
}
