package com.renvolor.framework.common.util;

/**
 * This interface provides methods that must be implemented by the callback class.  
 * These will be called by the receiver of the callback (asynchronous processing).  
 * Information is returned by the callback using the generic object type.
 * 
 *
 */
public interface GenericCallback<T> {
	
	/**
	 * copyright default group property 
	 */
	String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
	
	/**
	 * apar group property
	 */
	String EC_APAR = "3.1.1.00_00014";
	
	/**
	 * fmid group property 
	 */
	String EC_FMID = "H30SA10";
	
	/**
	 * pid group property 
	 */
	String EC_PID = "5655-CSL";
	
	/**
	 * Called to initiate the callback with any relevant information.
	 * 
	 * @param object T (Generic) object - callback initiation object.
	 */
	void callbackInit(T object);
	
	/**
	 * Called to execute the callback with any relevant information.
	 * 
	 * @param object T (Generic) object - callback object.
	 */
	void callback(T object);
	
	/**
	 * Called to complete the callback with any relevant information.
	 * 
	 * @param object T (Generic) object - callback completion object.
	 */
	void callbackComplete(T object);
	
	
}
