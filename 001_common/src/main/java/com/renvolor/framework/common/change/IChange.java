package com.renvolor.framework.common.change;

/**
 * Interface to specify the required logic to be implemented by classes encapsulating
 * a change made to an IChangeable item
 */
public interface IChange {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$

	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-N$

	public static final String EC_FMID = "H30SA10"; //$NON-NLS-N$

	public static final String EC_PID = "5655-CSL"; //$NON-NLS-N$

	/**
	 * ChangeListScope treats this as the latest value for getKey(). A null makes getFinalValue
	 * fall back to the initial value.
	 */
	public Object getValue();

	/**
	 * Key to identify the change for this object
	 * @return Key used to identify the changed value - match the key held in the underlying data object
	 */
	public Object getKey();


}
