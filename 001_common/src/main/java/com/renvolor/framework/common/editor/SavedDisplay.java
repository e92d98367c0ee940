package com.renvolor.framework.common.editor;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class contains all of the information related to a display as saved into a zFile member. In addition to the
 * lists of the display, it holds the editor title - for example, CLASS, which need not be unique - the file path
 * and any extra data.
 */
public class SavedDisplay extends ComparatorSource
{
	public static final String    EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public final static String    EC_APAR      = "3.1.1.00_00014";
	public final static String    EC_FMID      = "H30SA10";
	public final static String    EC_PID       = "5655-CSL";
	
    private String                      editorTitle       = "";              // Editor title
    private Map<String, String>         comparatorSources = new HashMap<String, String>();
    /**
     * Lists are keyed by title in a HashMap. Adding a list whose title already exists replaces the
     * earlier list, and iteration order is unspecified.
     */
    private	Map<String, DisplayList>    lists    = new HashMap<String, DisplayList>();
    private Map<String, Object>         extraData = new HashMap<String, Object>();  // Extra data to be saved
    private String                      filePath  = "";              // zFile path of data in file
    
    /**
     * The instance argument is not stored. The superclass is given an empty string and null.
     */
    public SavedDisplay(AppInstance instance)
    {
       super("", null);
    }
    
    /**
	 * @return the editorTitle
	 */
	public String getEditorTitle()
	{
		return editorTitle;
	}

	/**
	 * Set the title of the editor that saved the data.
	 * @param editorTitle the editorTitle to set
	 */
	public void setEditorTitle(String editorTitle)
	{
		this.editorTitle = editorTitle;
	}

	/**
     * Return the top level list.
     * @return
     */
    public DisplayList getList()
    {
       // The "top level" list is whichever entry the HashMap iterator yields first. With several
       // lists this is not tied to the order they were added. Returns null when there are no
       // lists.
       if (lists.size() > 0) return(lists.values().iterator().next());
       return null;
    } //getList


  /**
     * Add a list to the display.
     * @param list
     */
    public void addList(DisplayList list)
    {
 	   lists.put(list.getTitle(), list);
 	   return;
    } // addList


    /**
     * Returns the titles of all of the lists in the saved object.
     * @return
     */
    public ArrayList<String> getTitles()
    {
 	   Set<String>       titles = lists.keySet();
 	   Iterator<String>  itTitle;
 	   ArrayList<String> retTitles = new ArrayList<String>();

 	   itTitle = titles.iterator();
 	   while (itTitle.hasNext())
 	   {
 		   retTitles.add(itTitle.next());
 	   }

 	   return(retTitles);
    } //getTitles
    
    
    /**
     * Returns the titles of all of the comparator sources, each prefixed with this object's title and "/".
     * @return
     */
    public ArrayList<String> getComparatorSourceTitles()
    {
    	Set<String>            titles = comparatorSources.keySet();
    	Iterator<String>       itTitle;
    	ArrayList<String>      retTitles = new ArrayList<String>();

    	itTitle = titles.iterator();
    	while (itTitle.hasNext())
    	{
    		// Each entry is this object's title, a slash, then the source key. For example, title
    		// T and key K give "T/K".
    		retTitles.add(this.getTitle() + "/" + itTitle.next());
    	}

    	return(retTitles);
    } //getComparatorSourceTitles

      
    /**
     * Returns all of the lists in the saved object.
     * @return
     */
    public ArrayList<DisplayList> getLists()
    {
 	   Collection<DisplayList>    displayLists = lists.values();
 	   Iterator<DisplayList>      itMap;
 	   ArrayList<DisplayList>     retLists = new ArrayList<DisplayList>();

 	   itMap = displayLists.iterator();
 	   while (itMap.hasNext())
 	   {
 		   retLists.add(itMap.next());
 	   }

 	   return(retLists);
    } //getLists

    
    /**
     * Stores extra data under the given name.
     * @param name
     * @param data
     */
    public void addExtraData(String name, Object data)
    {
    	// Storing under an existing name replaces the previous data.
    	extraData.put(name,data);
    }

    
    /**
     * Returns the extra data stored under the given name, or null.
     * @param name
     */
    public Object getExtraData(String name)
    {
    	return(extraData.get(name));
    }
    
    
	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) 
	{
		this.filePath = filePath;
	}

    
	/**
	 * @return the filePath
	 */
	public String getFilePath() 
	{
		return(filePath);
	}


	/**
	 * Sets the assorted files used to create the saved object.
	 * @param sources
	 */
	public void setComparatorSources(Map<String, String> sources)
	{
		// The map is kept by reference, so later changes the caller makes to it show here.
		comparatorSources = sources;
		return;
	}
} //SavedDisplay
