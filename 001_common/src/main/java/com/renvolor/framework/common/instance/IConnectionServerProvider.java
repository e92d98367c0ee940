package com.renvolor.framework.common.instance;

import java.util.ArrayList;

/**
 * Provides the connection servers and connection profiles known
 * to an application instance.
 */
public interface IConnectionServerProvider {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    /**
     * List of known (available) connection servers
     *
     * @param instance
     * @return the connection servers
     */
    public ArrayList<ConnectionServer> getConnectionServers(AppInstance instance);

    /**
     * List of known connection (login) profiles for connection servers
     *
     * @param instance
     * @return the connection profiles
     */
    public ArrayList<ConnectionProfile> getConnectionProfiles(AppInstance instance);
}
