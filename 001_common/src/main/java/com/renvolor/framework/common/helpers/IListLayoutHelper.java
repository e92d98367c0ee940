package com.renvolor.framework.common.helpers;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListLayoutV1;

/**
 * This interface was created for the processing of list layouts. It provides the public methods for
 * use with different helper classes.
 *
 * Layouts are handled per list context string. Snapshots from saveToSnapshot are byte arrays
 * for loadFromSnapshot and carry column details only, so no filter settings come back from
 * them. delete drops the in-memory layout but leaves existing DisplayLists unchanged.
 * resetLayout replaces both the saved and in-memory versions and accepts a null initial
 * layout.
 */
public interface IListLayoutHelper
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public final static String EC_APAR      = "3.1.1.00_00014";
	public final static String EC_FMID      = "H30SA10";
	public final static String EC_PID       = "5655-CSL";
	
    /**
     * Returns the currently active layout for the given context or null if none active.
     * @param listContext
     * @return
     */
    public ListLayoutV1 get(String listContext); //get


    /**
     * Given a list in an unknown layout state, applies the active layout, if any, for the list's context.
     * @param list
     */
    public void set(DisplayList list);


    /**
     * Loads the controlling layout version for the given context. The version will be the last version saved for given
     * context and name and unknown filters.
     * @param context
     * @return
     */
    public ListLayoutV1 load(String context); //load
    

    /**
     * Loads the layout for the given list.
     * @param list
     * @return null if layout load fails; otherwise, loaded layout object.
     */
    public ListLayoutV1 load(DisplayList list);   


    /**
     * Load all list layouts into memory.
     */
    public void loadAll();


    /**
     * Loads the passed snapshot layout and sets as the active layout.
     * @return loaded layout object
     */
    public ListLayoutV1 loadFromSnapshot(String listContext, byte[] layout);  


    /**
     * Applies the active layout and saves the result on disk.
     * @param listContext
     */
    public void save(String listContext);  
    
    
    /**
     * Applies the active layout and saves the result on disk for all lists.
     */
    public void saveAll();  
    
    
    /**
     * Creates a snapshot of the layout at the time of invocation. Does NOT save the file.
     * Does NOT alter the current in memory layout.
     * <br>Only the list layout column details generate; no filter settings.
     * @return snapshot of layout at time of invocation
     */
    public byte[] saveToSnapshot(String listContext);  //saveToSnapshot


    /**
     * When passed the name of a layout, deletes the layout file, if any. Does delete the in memory layout. Does not
     * redefine any in memory list in any way.
     * @param listContext
     */
    public void delete(String listContext);


    /**
     * Reset any existing layout for the list and context and sets to the passed initial
     * layout. Resets both in-memory and saved versions.
     * @param listContext list context 
     * @param initialLayout initialLayout a default layout, possibly null
     * @return
     */
    public ListLayoutV1 resetLayout(String listContext, DisplayList initialLayout);


} //IListLayoutHelper
