/*
 * Carries the AppInstance and source object that FrameworkEditorPage.init reads, after casting its
 * input, to set up a page; getName gives the page its part name. Inputs compare equal by source
 * object alone.
 */
package com.renvolor.framework.eclipse.editors;

import com.renvolor.framework.common.instance.AppInstance;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for a framework editor page
 */
public class FrameworkEditorPageInput implements IEditorInput {

	// Constants
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

    // Data members
    private AppInstance instance;
    private String pluginId;
    private String name = ""; //$NON-NLS-1$
    private Object sourceObject = null;

    /**
     * Default constructor
     */
    public FrameworkEditorPageInput() {
        
    }
    
    /**
     * Constructor
     * @param instance the instance
     * @param sourceObject the source object
     */
    public FrameworkEditorPageInput(AppInstance instance, Object sourceObject) {
        // Both values are required: init reads them, and equals calls equals on the other input's
        // source object.
        Assert.isNotNull(instance);
        Assert.isNotNull(sourceObject);
        this.instance = instance;
        this.sourceObject = sourceObject;
    }
    
    @Override
    public boolean exists() {
        // Returning false keeps the workbench from listing this input among recently opened
        // editors.
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        // FrameworkMultiPageEditor.addPage matches this against existing page texts, and on a
        // match it activates that page instead of adding a new one.
        return name;
    }
    
    /**
     * Sets the name of the editor page
     * @param name the name of the editor page
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public IPersistableElement getPersistable() {
        // A null persistable means the workbench cannot save and restore this input between
        // sessions.
        return null;
    }

    @Override
    public String getToolTipText() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public Object getAdapter(Class adapter) {
        return null;
    }
    
    @Override
    public boolean equals(Object obj) {
        // The name and instance are ignored, so two inputs for the same source object with
        // different names are equal.
        if (getClass().isInstance(obj)) {
            if (((FrameworkEditorPageInput)obj).getSourceObject().equals(sourceObject)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        return getToolTipText();
    }

    /**
     * @return the pluginId
     */
    public String getPluginId() {
        return pluginId;
    }

    /**
     * @return the instance
     */
    public AppInstance getInstance() {
        return instance;
    }

    /**
     * @return the sourceObject
     */
    public Object getSourceObject() {
        return sourceObject;
    }

}
