/*
 * Callback contract for checking a ConnectionProfile in the context of an AppInstance;
 * implementers receive both and return nothing.
 */
package com.renvolor.framework.common.instance;

public interface ConnectionProfileValidationListener {
    String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    String EC_APAR = "3.1.1.00_00014";
    String EC_FMID = "H30SA10";
    String EC_PID = "5655-CSL";

    public void validateConnectionProfile(AppInstance instance, ConnectionProfile profile);
}
