package com.renvolor.framework.common.instance;

import java.util.HashMap;
import java.util.Map;

/**
 * Customized HashMap to hold environment variables.
 * Extends HashMap so that client code can have access to it just by having
 * access to a map, so long as it is cast accordingly.
 */
public class Environment extends HashMap<String, Object>  {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    private static final long serialVersionUID = 1L;
    /**
     * These constructors match those of HashMap. The map form copies the given entries, and any
     * value type may be stored under a String key.
     */
    public Environment() {
        super();
    }
    public Environment(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }
    public Environment(int initialCapacity) {
        super(initialCapacity);
    }
    public Environment(Map<? extends String, ? extends Object> map) {
        super(map);
    }
}
