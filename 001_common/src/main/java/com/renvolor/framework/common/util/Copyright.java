package com.renvolor.framework.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * This annotation can be applied to classes.
 * It provides copyright and template package information.
 * 
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Copyright 
{
	/**
	 * product individual property 
	 */
	String product();
	
	/**
	 * pid individual property 
	 */
	String pid();
	
	/**
	 * apar individual property 
	 */
	String apar();
	
	/**
	 * fmid individual property 
	 */
	String fmid();
	
	/**
	 * copyright individual text 
	 */
	String copyright();
	
	/**
	 * text individual property 
	 */
	String text();
	
	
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
	
}
