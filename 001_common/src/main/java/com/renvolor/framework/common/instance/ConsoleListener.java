/*
 * Callback contract for receiving console output as plain text, as a single timestamped
 * ConsoleMessage, or as a list of them delivered together.
 */
package com.renvolor.framework.common.instance;

import java.util.ArrayList;

public interface ConsoleListener {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    public void consoleMessageAdded(String msg);
    public void consoleMessageAdded(ConsoleMessage msg);
    public void consoleMessageAdded(ArrayList<ConsoleMessage> msgs);
}
