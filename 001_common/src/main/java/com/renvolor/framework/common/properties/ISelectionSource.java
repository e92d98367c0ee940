/*
 * Contract for an object that exposes its property definitions and returns a property's value as a
 * string, looked up by id.
 */
package com.renvolor.framework.common.properties;

public interface ISelectionSource
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";
	
	public PropertyDefn[] getPropertyDefns();
	public String getPropertyValue(String id);
	
}
