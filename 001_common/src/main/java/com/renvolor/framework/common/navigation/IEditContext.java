package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.displaylist.ResourceDefn;

import java.util.List;

/**
 * To be implemented by an object whose UI is usually a Windows Explorer list.
 * This object can then be edited in some way by the user.
 *
 * The explicit abstract on getEditResourceType below changes nothing, because every interface
 * method without a body is already abstract. getSelectionFromWidget returns List<?>, so
 * callers must cast each element to the record type.
 */
public interface IEditContext {
	
	/* 
	 * Standard All Programs header
	 * Interface fields are implicitly public, static and final, so every implementer inherits
	 * these header constants.
	 */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	
	/**
	 * Allow the user to add a new resource of this type
	 * @return true if allowed
	 */
	public boolean allowCreate();

	/**
	 * Allow the user to update the resource that's being viewed
	 * @return true if allowed
	 */
	public boolean allowUpdate();

	/**
	 * Allow the user to delete the resource that's being viewed
	 * @return true if allowed
	 */
	public boolean allowDelete();

	/**
	 * Retrieve the all the selected records from the underlying list widget
	 * @return a list of [RecordData] objects (or whatever object contains the widget data)
	 */
	public List<?> getSelectionFromWidget();

	/**
	 * Get the resource type that applies to this object
	 * @return the resource type that applies to the given list context
	 */
	public abstract String getEditResourceType();
	
	/**
	 * Get resource defn. associated with the records in the list
	 * @return resourceDefn 
	 */
	public ResourceDefn getResourceDefn();

	/**
	 * Get the UI object (e.g. the [Composite] object) that's associated with this list
	 * @return
	 */
	public Object getEditUI();
	
}
