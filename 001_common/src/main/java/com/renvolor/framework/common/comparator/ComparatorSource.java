/*
 * Holds one side of a comparison: an integer id, a title and a data object that getData turns into
 * a DisplayList when first asked. The data can start as a SavedDisplay, which is resolved through
 * the app's saved-display manager. It can also be a File of serialized lists, read with a plug-in
 * deserializer when the file names one. The resolved list replaces data, so later calls return it
 * without work. Equality and hashing use only id, while ordering uses the title.
 */
package com.renvolor.framework.common.comparator;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayListDeserializer;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.Collator;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used to hold a source of a comparison.
 *
 */
public class ComparatorSource implements INavigationType, Comparable, Serializable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Software.  Example Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, and equals and hashCode depend only on it, so all sources left with the
	 * default id are equal to each other.
	 */
	private int id = 0;
	private String title = ""; //$NON-NLS-1$
	/**
	 * Holds whatever the constructor or setData was given until getData replaces a SavedDisplay or
	 * File with the list it resolves.
	 */
	private Object data = null;

	/**
	 * Grown by addInstantSource and handed out directly by getInstantSources, so callers share and
	 * can change this list.
	 */
	private ArrayList<ComparatorSource> instantSources = new ArrayList<ComparatorSource>();

	private boolean instantComparison = false;

	/**
	 * @return the isInstantComparison
	 */
	public boolean isInstantComparison()
	{
		return instantComparison;
	}

	/**
	 * @param isInstantComparison the isInstantComparison to set
	 */
	public void setInstantComparison(boolean isInstantComparison)
	{
		this.instantComparison = isInstantComparison;
	}

	public ComparatorSource(String title, Object data)
	{
		super();
		this.title = title;
		this.data = data;
	}

	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Matches equals by using id alone; for example id 5 gives 31 * 1 + 5 = 36.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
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
		// Exact class comparison means a subclass instance never equals a plain ComparatorSource
		// with the same id.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ComparatorSource other = (ComparatorSource) obj;
		if (id != other.id)
		{
			return false;
		}
		return true;
	}

	/**
	 * These INavigationType members return fixed values: no type name, message text for the
	 * display names and status 0, and setConnectStatus stores nothing.
	 */
	public String getNavigationTypeName()
	{
		return null;
	}

	public String getDisplayName()
	{
		return Messages.getString("ComparatorSource_1"); //$NON-NLS-1$
	}

	public String getFullTitle()
	{
		return Messages.getString("ComparatorSource_2"); //$NON-NLS-1$
	}

	public int getConnectStatus()
	{
		return 0;
	}

	public void setConnectStatus(int connectStatus)
	{
		// ignore
	}

	/**
	 * Get the data for this source.  This may need to do work to get the correct kind of data.
	 */
	public Object getData(AppInstance app)
	{
		DisplayList list = null;
		ArrayList<DisplayListDeserializer> deserializers = null;
		DisplayListDeserializer deserializer = null;
		ObjectInputStream in = null;

		// Only SavedDisplay and File data need work; any other value is returned unchanged.
		if (SavedDisplay.class.isInstance(data))
		{
			// The current title selects which list is taken from the saved display.
			data = app.getSavedDisplayManager().getListFromSaved((SavedDisplay) data, getTitle());
		}
		else if (File.class.isInstance(data))
		{
			try
			{
				// The file may start with a marker string naming a deserializer class; after it
				// comes either one title followed by one list, or an ArrayList of titles followed
				// by the matching lists.
				deserializers = app.getDisplayListDeserializers();

				in = new ObjectInputStream(new FileInputStream((File) data));

				Object obj = in.readObject();
				// The text from index 13 on is compared with each deserializer's class name; the
				// loop does not stop, so the last match wins, and no match leaves deserializer
				// null for default Java deserialization.
				if (String.class.isInstance(obj) && ((String) obj).toLowerCase().startsWith(Messages.getString("ComparatorSource_0"))) //$NON-NLS-1$
				{
					for (int idx = 0; idx < deserializers.size(); idx++)
						if (deserializers.get(idx).getClass().getName().equals(((String) obj).substring(13)))
						{
							deserializer = deserializers.get(idx);
						}
				}

				// With a deserializer chosen, the marker has been consumed, so the next object is
				// the title or title list.
				if (deserializer != null)
					obj = in.readObject();

				if (ArrayList.class.isInstance(obj))
				{
					ArrayList<String> titles = (ArrayList<String>) obj;
					ArrayList<DisplayList> lists = null;

					if (deserializer == null)
						lists = (ArrayList<DisplayList>) in.readObject();
					else
						lists = deserializer.getLists(in);

					// Titles and lists are paired by index; the first title equal to this source's
					// title picks its list, and no match leaves list null.
					for (int idx = 0; idx < titles.size(); idx++)
					{
						if (titles.get(idx).equals(getTitle()))
						{
							list = lists.get(idx);
							break;
						}
					}
				}
				else
				{
					// A single-list file overwrites this source's title with the title stored in
					// the file.
					title = (String) obj;
					if (deserializer == null)
						list = (DisplayList) in.readObject();
					else
						list = deserializer.getList(in);
				}

				in.close();
				// Storing the list in data means the file is not read again after a successful
				// call.
				data = list;
			}
			catch (Throwable t)
			{
				// Any failure, such as an I/O error or a wrong cast, returns null but leaves data
				// as the File, so a later call tries the file again.
				if (in != null) try { in.close(); } catch (Exception e) {}
				return null;
			}
		}

		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Object data)
	{
		this.data = data;
	}

	public String toString()
	{
		return getTitle();
	}

	public int compareTo(Object other)
	{
		// Ordering is case-insensitive by title through Collator; it uses other.toString(), so any
		// object can be compared, but a null title or null argument throws NullPointerException.
		return new Collator().compare(this.toString().toLowerCase(), other.toString().toLowerCase());
	}

	/**
	 * Add a source to compare instantly with this source.
	 */
	public void addInstantSource(ComparatorSource newSource)
	{
		instantSources.add(newSource);
	}

	/**
	 * Get the sources to compare instantly with this source.
	 */
	public ArrayList<ComparatorSource> getInstantSources()
	{
		return instantSources;
	}

	/**
	 * @see com.renvolor.framework.common.navigation.INavigationType#testConnection(com.renvolor.framework.common.instance.AppInstance)
	 */
	public int testConnection(AppInstance app)
	{
		return 0;
	}

}
