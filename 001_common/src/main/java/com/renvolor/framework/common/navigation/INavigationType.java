package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.instance.AppInstance;

/**
 * To be implemented by anything that provides content to the application's
 *  navigation tree (Navigation Explorer).
 * Could be groups (e.g. where the user can configure his own groups), 
 * or a MVS server, or something else entirely.
 *
 * Connection status is a plain int, and its values are not defined in this interface.
 * testConnection both returns a status and records it through setConnectStatus, so the result
 * and getConnectStatus are expected to agree.
 */
public interface INavigationType {

	/* 
	 * Standard All Programs header
	 */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	
	/**
	 * Get the name of the navigation item type
	 * @return navigation item type
	 */
	public String getNavigationTypeName();

	/**
	 * Get the "technical name" of the provider type, which usually means hostname / plex name
	 * @return display name
	 */
	public String getDisplayName();

	/**
	 * Get the full title of the provider type (i.e. the hostname / plex and the Description)
	 * @return navigation item title (such as hostname)
	 */
	public String getFullTitle();

	/**
	 * Get the connection status.  
	 * @return the connection status
	 */
	public int getConnectStatus();

	/**
	 * Set the connection status
	 * @param connectStatus The connection status.  
	 */
	public void setConnectStatus(int connectStatus);

	/**
	 * Test the connection
	 * This is where the connection status gets set, using [setConnectStatus]
	 * @param instance
	 * @return
	 */
	public int testConnection(AppInstance instance);
}
