/*
 * Runs connection tests for a list of navigation items on a separate thread and writes the best
 * status found back to each item's primary data. Items whose data is not an INavigationType are
 * skipped. After every item has been handled, the AppInstance is given the grouped list for its
 * navigation listeners, and then its first-time flag is cleared.
 */
package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.navigation.NavigationItem;

import java.util.ArrayList;

/**
 * Thread to test connection status of all navigation items.
 */
public class NavigationItemStatusesThread extends Thread {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    private AppInstance instance;
    private ArrayList<NavigationItem> allItems, groupedItems;

    public NavigationItemStatusesThread(AppInstance instance, ArrayList<NavigationItem> allItems, ArrayList<NavigationItem> groupedItems) {
        this.instance = instance;
        this.allItems = allItems;
        this.groupedItems = groupedItems;
    }

    public void run() {
        INavigationType dataType;
        ArrayList<Object> altData;
        int bestStatus;
        for (int idxItm = 0; idxItm < allItems.size(); idxItm++) {
            if (INavigationType.class.isInstance(allItems.get(idxItm).getData())) {
                dataType = (INavigationType) allItems.get(idxItm).getData();
                dataType.testConnection(instance);
                // Alternates are probed only when the primary status is not 1. A 1 from any
                // alternate ends the search; otherwise a higher number replaces the best. For
                // example, primary 3 with alternates 2 then 1 ends at 1, while primary 0 with
                // alternates 2 and 3 ends at 3.
                bestStatus = dataType.getConnectStatus();
                // Not connected (status 1): try the alternate data for a better status
                if (bestStatus != 1) {
                    altData = allItems.get(idxItm).getAlternateData();
                    for (int idxAlt = 0; idxAlt < altData.size(); idxAlt++) {
                        if (INavigationType.class.isInstance(altData.get(idxAlt))) {
                            dataType = (INavigationType) altData.get(idxAlt);
                            dataType.testConnection(instance);
                            if (dataType.getConnectStatus() == 1) {
                                bestStatus = dataType.getConnectStatus();
                                // One is sufficient, we're "connected"
                                break;
                            } else if (dataType.getConnectStatus() > bestStatus) {
                                bestStatus = dataType.getConnectStatus();
                            }
                        }
                    }
                }
                ((INavigationType) allItems.get(idxItm).getData()).setConnectStatus(bestStatus);
            }
        }
        // Called once after the loop, so listeners receive all updated statuses together rather
        // than item by item.
        instance.notifyNavigationListeners(groupedItems);
        instance.setFirstTimeGettingStatuses(false);
    }
}
