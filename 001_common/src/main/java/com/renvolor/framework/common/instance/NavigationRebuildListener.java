package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.navigation.NavigationItem;

import java.util.ArrayList;

/**
 * Listener if something else needs to know when we rebuild
 * the navigation list.
 */
public interface NavigationRebuildListener {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    /**
     * Receives the navigation items in their grouped form when the navigation list is rebuilt.
     */
    public void navigationItemsChanged(ArrayList<NavigationItem> groupedItems);
}
