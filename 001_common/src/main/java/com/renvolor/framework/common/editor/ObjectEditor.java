package com.renvolor.framework.common.editor;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.instance.OpenItem;

/**
 *Class that represents all object editors. Depending on the object, builds the editor window.
 */
public class ObjectEditor
{
	public static final String    EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public final static String    EC_APAR      = "3.1.1.00_00014";
	public final static String    EC_FMID      = "H30SA10";
	public final static String    EC_PID       = "5655-CSL";
	
    protected AppInstance  instance     = null;	// The application instance object
    protected Object       sourceObject = null;   // The object to be edited
    protected Environment  environment  = null;   // The instance environment
    
    public ObjectEditor() 
    {
    }

    public ObjectEditor(AppInstance instance, Object sourceObject, Environment environment) 
    {
    	initialise(instance, sourceObject, environment);
    }
    
    public void initialise(AppInstance instance, Object sourceObject, Environment environment) 
    {
   		this.instance     = instance;
   		this.sourceObject = sourceObject;
   		this.environment  = environment;
    }

    /**
     * The base class reports that it cannot provide an editor. Its openEditor methods do nothing.
     */
    public boolean canProvideEditor()
    {
    	return false;
    }
    
    /**
     * Opens the editor; does nothing in this base class.
     */
    public void openEditor() 
    {
    } //openEditor
 
    /**
     * Opens the editor for a prior item; does nothing in this base class.
     */
    public void openEditor(OpenItem priorItem)
    {
    } //openEditor
  
    @Override
    public int hashCode()
    {
       final int prime = 31;
       int result = 1;
       String className = this.getClass().getName();
       // The hash uses only the runtime class name, so it agrees with equals below.
       result = prime * result + ((className == null) ? 0 : className.hashCode());
       return result;
    }

    @Override
    public boolean equals(Object obj)
    {
       if (this == obj) return(true);
       if (obj == null) return(false);
       // Equality is by runtime class alone. Two editors of the same class are equal whatever
       // instance or source object they hold, so a hash set keeps at most one editor per class.
       if (getClass() != obj.getClass()) return(false);
       return true;
    }

} //ObjectEditor
