package com.renvolor.framework.common.navigation;

/**
 * To be implemented by an object whose UI is usually a Windows Explorer list.
 * This provides more context about the list, e.g. so that the user can
 * set more things on/off via the menu.
 *
 * Each allow method only reports whether an option may be offered; nothing in this interface
 * performs it. There is no allow method for showing all columns.
 */
public interface IListContext {
	
	/* 
	 * Standard All Programs header
	 */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	
	/**
	 * Allow the user the option of hiding any blank columns in the list result
	 * @return true if allowed
	 */
	public boolean allowHideBlankColumns();

	/**
	 * Allow the user the option of hiding any columns in the list result in which every line is zero
	 * @return true if allowed
	 */
	public boolean allowHideZeroColumns();

	/**
	 * Allow the user the option of hiding any columns in the list result in which every line has the same value
	 * @return true if allowed
	 */
	public boolean allowHideSameColumns();

	/**
	 * Allow the user to reset the list layout, so all columns are shown
	 * @return true if allowed
	 */
	public boolean allowResetListLayout();

	/**
	 * Allow the user to manage the current list layout
	 * @return true if allowed
	 */
	public boolean allowManageListLayout();

}
