package com.renvolor.framework.common.util;

/** 
 * The <code>Collator</code> is a message
 * collator that provides methods to compare strings and
 * integers.
 * 
 * 
 */
public class Collator {
	
	//Version of this class
	public final static String EC_COPYRIGHT = 
	   "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
		
	public final static String EC_APAR = "3.1.1.00_00014";
	public final static String EC_FMID = "H30SA10";
	public final static String EC_PID = "5655-CSL";
	
	/**
	 * Created once per instance with the default locale. Only the no-argument constructor changes
	 * its strength and decomposition, so the other constructor leaves them at the collator's own
	 * defaults.
	 */
	java.text.Collator coll = java.text.Collator.getInstance();
	
	/**
	 * Creates a new <code>Collator</code> object, using the default locale.
	 * 
	 */
	public Collator(){
		// Tertiary strength counts case and accent differences, so "a" and "A" do not compare as
		// equal.
		coll.setStrength(java.text.Collator.TERTIARY); //tertiary strength
		// Full decomposition applies both canonical and compatibility decomposition before
		// comparing, so equivalent character sequences compare alike.
		coll.setDecomposition(java.text.Collator.FULL_DECOMPOSITION); //Full decomposition
	}
	
	/**
	 * Constructor taking a collator. The argument is not used; the
	 * default-locale collator is kept.
	 * 
	 * @param coll <code>java.text.Collator</code> object.
	 */
	@SuppressWarnings("unused")
	public Collator(java.text.Collator coll){
	}
	
	/**
	 * Compares one string against another, returning -1, 0 or 1
	 * if the first string is less than, equal to or greater than the second string.
	 * 
	 * @param source String - the first reference string.
	 * @param target String - the second reference string.
	 * @return int - the value -1, 0 or 1 depending upon the result of the comparison.
	 */
	public int compare(String source, String target){
		// Ordering follows the default-locale rules set up at construction, not plain character
		// code order.
		return coll.compare(source, target);
	 }
	
	/**
	 * Compares one integer against another, returning -1, 0 or 1
	 * if the first integer is less than, equal to or greater than the second integer.
	 * The first and second integers can be negative, positive or zero, and are represented
	 * by long integer values.
	 * 
	 * @param source long - first integer in the comparison.
	 * @param target long - second integer in the comparison.
	 * @return int - -1, 0 or 1 depending upon the results of comparing the two integers.
	 */
	public int compare(long source, long target){
		Long sourceValue = null;
		Long targetValue = null;
		int comparison = 0;
		
		try{
			sourceValue = new Long(source);
			targetValue = new Long(target);
			// Uses relational operators rather than subtracting, so extreme values cannot
			// overflow. For example, Long.MIN_VALUE against 1 still gives -1.
			if (sourceValue.longValue() < targetValue.longValue()){
				comparison = -1;
			} else if (sourceValue.longValue() > targetValue.longValue()){
				comparison = 1;
			}
		} catch(java.lang.NumberFormatException nfe){
			//check for null handled below
		}
		
		if (sourceValue == null){
			if (targetValue == null){
				comparison = 0;
			} else {
				comparison = -1;
			}
		} else if (targetValue == null){
			comparison = 1;
		}
		
		return comparison;
	}
	
	
	/** 
	 * Method to obtain the underlying <code>java.text.Collator</code>
	 * associated with this <code>Collator</code>.
	 * 
	 * @return java.text.Collator - collator method associated with this
	 * class.
	 */
	public java.text.Collator getCollator(){
		// Returns the live instance, so changes a caller makes to it also change how
		// compare(String, String) behaves.
		return coll;
	}

}
