/*
 * Serializable description of one property: an id, a display name and an optional category. The id
 * and display name are fixed at construction, and only the category can change afterwards.
 */
package com.renvolor.framework.common.properties;

import java.io.Serializable;

public class PropertyDefn implements Serializable
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";
	
    /**
     * Fixed stream version; changing it makes instances serialized earlier fail to load.
     */
    private static final long serialVersionUID = 1L;
	
    private String id = null;
    private String displayName = null;
    private String category = null;
	
	
    /**
     * Leaves the category null.
     */
    public PropertyDefn(String id, String displayName) {
    	this.id = id;
    	this.displayName = displayName;
    }
	
    public PropertyDefn(String id, String displayName, String category) {
    	this.id = id;
    	this.displayName = displayName;
    	this.category = category;
    }
	
    public String getCategory() {
    	return category;
    }
	
    public void setCategory(String category) {
    	this.category = category;
    }
	
    public String getId() {
    	return id;
    }
	
    public String getDisplayName() {
    	return displayName;
    }
}
