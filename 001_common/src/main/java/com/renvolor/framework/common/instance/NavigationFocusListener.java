/*
 * Callback contract for moving focus to a navigation entry; the item arrives as a plain Object, so
 * implementers must check its type.
 */
package com.renvolor.framework.common.instance;

public interface NavigationFocusListener {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    public void setFocus(Object navItem);
}
