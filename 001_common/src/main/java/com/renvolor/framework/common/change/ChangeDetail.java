package com.renvolor.framework.common.change;

/**
 * One change recorded in a change list scope: the key of the changed value and its new value.
 */
public class ChangeDetail implements IChange {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private final Object key;
	private final Object value;

	public ChangeDetail(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public Object getKey() {
		return key;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
