/*
 * Base preference editor whose hooks do nothing: the category, edit, apply and cancel results are
 * empty strings, and the editor objects and defaults are null. initialise, called directly or
 * through the two-argument constructor, supplies the instance and the environment. apply and
 * cancel record whether the last action was a cancel, and any two editors of the same class are
 * equal.
 */
package com.renvolor.framework.common.preferences;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;

public class PreferenceEditor
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";
	
    protected AppInstance instance;
    protected Environment environment;
	
    /**
     * Starts false and is not assigned anywhere else in this class; contentChanged() reports it.
     */
    protected boolean contentChanged = false;
    /**
     * Set by cancel and cleared by apply, so it tells which of the two ran last.
     */
    protected boolean cancelling = false;
	
    /**
     * Leaves instance and environment null until initialise is called.
     */
    public PreferenceEditor()
    {
    }
	
    public PreferenceEditor(AppInstance instance, Environment environment)
    {
	initialise(instance, environment);
    }
	
    public void initialise(AppInstance instance, Environment environment)
    {
	this.instance = instance;
	this.environment = environment;
    }
	
    public String getCategory()
    {
	return ""; //$NON-NLS-1$
    }
	
    public boolean contentChanged()
    {
	return contentChanged;
    }
	
    public String edit()
    {
	return ""; //$NON-NLS-1$
    }
	
    public String apply()
    {
	cancelling = false;
	return ""; //$NON-NLS-1$
    }
	
    public String cancel()
    {
	cancelling = true;
	return ""; //$NON-NLS-1$
    }
	
    public Object restoreDefaults()
    {
	return null;
    }
	
    public Object getEditor(Object parent)
    {
	return null;
    }
	
    public Object getEditor() {
	return null;
    }
	
    public void dispose()
    {
    }	
	
    /**
     * Hashes only the runtime class name, so it agrees with equals.
     */
    @Override
    public int hashCode()
    {
	final int prime = 31;
	int result = 1;
	String className = getClass().getName();
	result = prime * result
	    + ((className == null) ? 0 : className.hashCode());
	return result;
    }
	
    /**
     * Compares runtime classes only; instance, environment and both flags are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	return true;
    }
}
