package com.renvolor.framework.common.editor;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;

import java.util.ArrayList;

/**
 * Supplies the saved displays of the instance passed to setInstance. getListFromSaved gives null
 * when the saved display holds no list for the given context.
 */
public interface ISavedDisplayManager
{
	public static final String    EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public final static String    EC_APAR      = "3.1.1.00_00014";
	public final static String    EC_FMID      = "H30SA10";
	public final static String    EC_PID       = "5655-CSL";
	
	/**
	 * Set the instance.
	 * @param instance
	 */
	void setInstance(AppInstance instance);
	
	/**
	 * Returns the list of all saved displays in the active instance. Each display corresponds to a fully qualified zFile
	 * member.
	 * @return list of zFile member descriptions
	 */
	public ArrayList<SavedDisplay> getAllSavedDisplays();
	
	/**
	 * Returns the list  in the saved display. If the list requested is not present, null is returned.
	 * @param save the saved display
	 * @param context list context
	 * @return the requested display list if found 
	 */
	public DisplayList getListFromSaved(SavedDisplay save, String context);
}
