/*
 * Runs AppInstance.rebuildNavigationItems on its own thread, so the caller of start is not blocked
 * while the navigation items are rebuilt.
 */
package com.renvolor.framework.common.instance;

/**
 * Thread to rebuild the navigation items.
 */
public class RebuildNavigationThread extends Thread {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    private AppInstance instance;

    public RebuildNavigationThread(AppInstance instance) {
        this.instance = instance;
    }

    @Override
    public void run() {
        // Calling run directly instead of start performs the rebuild on the caller's thread.
        instance.rebuildNavigationItems();
    }
}
