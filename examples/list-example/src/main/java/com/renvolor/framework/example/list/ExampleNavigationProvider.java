/*
 * Gives the Navigation view a list holding one item for the single ReplyFile this provider keeps.
 * Each call builds a new list around that same ReplyFile; testConnections is not read.
 */
package com.renvolor.framework.example.list;

import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationProvider;

import java.util.ArrayList;

/**
 * Gives the Navigation view the example's one item.
 */
public class ExampleNavigationProvider extends NavigationProvider {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	/**
	 * One instance for the provider's whole life, so every navigation item carries the same data.
	 */
	private final ReplyFile replyFile = new ReplyFile();

	@Override
	public ArrayList<NavigationItem> getNavigationItems(boolean testConnections) {
		ArrayList<NavigationItem> items = new ArrayList<NavigationItem>();
		items.add(new NavigationItem(replyFile.getDisplayName(), replyFile, null));
		return items;
	}
}
