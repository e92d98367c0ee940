package com.renvolor.framework.common.displaylist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This object serves as a container for the layout configuration of
 * a display list.  It stores information about the use of the display
 * list to display information, including the user-defined sequence of
 * the fields, the order in which entries are to be sorted, and key
 * fields to use.
 * 
 */

public class ListLayout implements Serializable {


	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";
	
	/**
	 * Fixed at 1. Serialized layouts stay readable only while field changes remain
	 * serialization-compatible.
	 */
	private static final long serialVersionUID = 1L;
		
	/**
	 * Package-private and empty by default. The no-argument constructor leaves it empty.
	 */
	String context                     = ""; //$NON-NLS-1$
	private ArrayList<String> fields   = new ArrayList<String>();
	private ArrayList<String> keyFields= new ArrayList<String>();
	private boolean ascending = true;
    
    private boolean hidingBlankColumns = false;
    private boolean hidingZeroValueColumns = false;
    private boolean hidingSameValueColumns = false;
	
	public ListLayout(){}
	
	/**
	 * Standard constructor for the ListLayout object
	 * @param context Text describing the context in which the list is being used.
	 */
	public ListLayout(String context){
		this.context = context;
	}
	
	public String getContext() {
		return context;
	}

	public void setFieldSequence(ArrayList<String> fields) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show up here.
		this.fields = fields;
	}
	
	public ArrayList<String> getFieldSequence() {
		return fields;
	}
	
	/**
	 * Returns a string, similar to the field sequence, but with the 
	 * fields separated by semicolons.  
	 * @return The re-formatted string
	 */
	public String getFieldSequenceAsString() {
		
	    // An empty sequence gives an empty string, with no trailing separator. For A, B and C the
	    // result is "A;B;C". A field name containing ';' cannot be told apart from two fields.
	    String flds = "";  //$NON-NLS-1$
	    
	    for (int idx=0; idx<fields.size(); idx++) {
	        if (idx > 0) flds += ";";  //$NON-NLS-1$
	        flds += fields.get(idx);
	    }
	    
	    return flds;
	}

	/**
	 * @param keyFields the key fields to set
	 */
	public void setKeyFields(ArrayList<String> keyFields) {
		// Keeps the caller's list itself, not a copy.
		this.keyFields = keyFields;
	}

	/**
	 * @return the key fields
	 */
	public ArrayList<String> getKeyFields() {
		return keyFields;
	}
    
    
    /**
     * Returns a string, similar to the key fields, but with the 
     * fields separated by semicolons.  
     * @return The re-formatted string
     */
    public String getKeyFieldsAsString() {
        
        // Same format as getFieldSequenceAsString: an empty list gives "", and ["K1","K2"] gives
        // "K1;K2".
        String flds = "";  //$NON-NLS-1$
        
        for (int idx=0; idx<keyFields.size(); idx++) {
            if (idx > 0) flds += ";";  //$NON-NLS-1$
            flds += keyFields.get(idx);
        }
        
        return flds;
    }

	/**
	 * @param ascending the ascending to set
	 */
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/**
	 * @return the ascending
	 */
	public boolean isAscending() {
		return ascending;
	}

    /**
     * @return the hidingBlankColumns
     */
    public boolean isHidingBlankColumns() {
        return hidingBlankColumns;
    }

    /**
     * @param hidingBlankColumns the hidingBlankColumns to set
     */
    public void setHidingBlankColumns(boolean hidingBlankColumns) {
        this.hidingBlankColumns = hidingBlankColumns;
    }

    /**
     * @return the hidingZeroValueColumns
     */
    public boolean isHidingZeroValueColumns() {
        return hidingZeroValueColumns;
    }

    /**
     * @param hidingZeroValueColumns the hidingZeroValueColumns to set
     */
    public void setHidingZeroValueColumns(boolean hidingZeroValueColumns) {
        this.hidingZeroValueColumns = hidingZeroValueColumns;
    }

    /**
     * @return the hidingSameValueColumns
     */
    public boolean isHidingSameValueColumns() {
        return hidingSameValueColumns;
    }

    /**
     * @param hidingSameValueColumns the hidingSameValueColumns to set
     */
    public void setHidingSameValueColumns(boolean hidingSameValueColumns) {
        this.hidingSameValueColumns = hidingSameValueColumns;
    }

    public void setContext(String context) {
        this.context = context;
    }

	
	
}
