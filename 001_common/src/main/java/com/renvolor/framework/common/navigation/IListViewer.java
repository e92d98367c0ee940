package com.renvolor.framework.common.navigation;

/**
 * To be implemented by an object whose UI is usually a Windows Explorer list.
 * Brings to the menu some of the options that there are on all Windows Explorer views.
 *
 * Interface fields are implicitly public, static and final, so writing the modifiers changes
 * nothing. Every action below returns void, so any outcome must be read back from the
 * implementer.
 */
public interface IListViewer {
	
	/*
	 * Standard All Programs header
	 */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	
	/**
	 * Hide all blank columns in the list result
	 */
	public void hideBlankColumns();

	/**
	 * Hide all columns in the list result in which every line is zero
	 */
	public void hideZeroColumns();

	/**
	 * Hide all columns in the list result in which every line has the same value
	 */
	public void hideSameValueColumns();

	/**
	 * Show all hidden columns
	 */
	public void showAllColumns();

	/**
	 * Reset the list layout, so all columns are shown
	 */
	public void resetListLayout();

	/**
	 * Manage the current list layout
	 */
	public void manageListLayout();

}
