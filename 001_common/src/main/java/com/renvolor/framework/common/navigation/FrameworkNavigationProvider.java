package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;

import java.util.ArrayList;

/**
 * Creates the initial set of navigation items from the [AppInstance] object.
 * 
 * AppInstance holds the set of user-defined navigation groups, 
 * plus the ConnectionServers that were defined in previous sessions.
 */
public class FrameworkNavigationProvider extends NavigationProvider {

	/*
	 * Standard All Programs header
	 */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	
	public FrameworkNavigationProvider() {
		super();
	}
	
	public FrameworkNavigationProvider(AppInstance instance) {
		 super(instance);
	}

	/**
	 * Creates the initial set of navigation items from the [AppInstance] object, 
	 *   testing connections immediately.
	 * @return the list of navigation items that were created
	 *
	 */
	@Override
	public ArrayList<NavigationItem> getNavigationItems() {
		// This form always tests connections; callers that must not test call
		// getNavigationItems(false).
		return getNavigationItems(true);
	}

	/**
	 * Creates the initial set of navigation items from the [AppInstance] object,
	 *   testing connections immediately if [testConnections].
	 * User-defined navigation groups (are restored as persistent navigation items)
	 * @return the list of navigation items that were created
	 *
	 */
	@Override
	public ArrayList<NavigationItem> getNavigationItems(boolean testConnections) {
		ArrayList<NavigationItem> items = new ArrayList<NavigationItem>();
		// Saved servers come first in the returned list, followed by user groups. Each server gets
		// a new NavigationItem titled with its display name.
		ArrayList<ConnectionServer> connSvrs = instance.retrieveSavedConnectionServers(testConnections);
		for (int idxObj=0; idxObj < connSvrs.size(); idxObj++) {
			NavigationItem item = new NavigationItem(connSvrs.get(idxObj).getDisplayName(), connSvrs.get(idxObj), null);
			items.add(item);
		}
		
		ArrayList<NavigationItem> groups = instance.getNavigationGroups();
		for (int idxObj=0; idxObj < groups.size(); idxObj++) {
			items.add(groups.get(idxObj));
		}
		
		return items;
	}

	/**
	 * @return the list of [NavigationType]s that the user is allowed to create; e.g. [ConnectionServer]
	 */
	@Override
	public ArrayList<NavigationType> getUserCreatableNavigationTypes() {
		ArrayList<NavigationType> types = new ArrayList<NavigationType>();
		
		// The server type is offered only when this flag is false. The group type is always
		// offered and comes last.
		if (! this.instance.useIBMExplorerConnectionDefns()) {
			types.add(new NavigationType(ConnectionServer.typeName, ConnectionServer.class.getName()));			
		}
		
		types.add(new NavigationType(AppInstance.userGroupType, NavigationItem.class.getName()));
		return types;
	}

}
