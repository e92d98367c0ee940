package com.renvolor.framework.common.util;

/**
 * The class <code>NumberEditor</code> provides several methods for testing if a string is
 * a valid number, or if a numeric string lies within an acceptable range.
 * 
 *
 */
public class NumberEditor {
	
	//Version of this class
	public final static String EC_COPYRIGHT = 
			"(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
	
	public final static String EC_APAR = "3.1.1.00_00014";
	public final static String EC_FMID = "H30SA10";
	public final static String EC_PID = "5655-CSL";

	/**
	 * Holds the trimmed source. A null source makes the constructor throw NullPointerException.
	 */
	private String textNumber = "";
	private boolean validInteger;
	private boolean inRange;
	private int intValue = 0;
	private double dblValue = 0;
	
	/**
	 * Constructor, creates a NumberEditor object using the specified string.
	 * 
	 * @param source the string used for setting up the NumberEditor
	 */
	public NumberEditor(String source){
		validInteger = false;
		inRange = false;
		
		textNumber = source.trim();
	}

	/** 
	 * Indicates whether a the string source is a valid number or not.
	 * 
	 * @return boolean - true if the string represents a valid number, otherwise false.
	 */
	public boolean isNumber(){
		try{
			// Caches the parsed value for doubleValue(). Forms such as "1e3", "NaN" and "Infinity"
			// count as numbers. A failed parse leaves the previous cached value unchanged.
			dblValue = Double.parseDouble(textNumber);
			return true;
		}
		catch(NumberFormatException ex){
			return false;
		}
	}

	/**
	 * Returns the value of this number as a double value.
	 * 
	 * @return double - double representation of this number.
	 */
	public double doubleValue(){
		return dblValue;
	}
	
	/**
	 * Simple method that simply checks if the the string is a valid integer within the
	 * range of a string of a certain length
	 * 
	 * @param maxDigits int - maximum number of digits expected in the integer.
	 * @return boolean - true if the string represents a valid integer value.
	 */
	public boolean isValidInteger(int maxDigits){
		//if the string length is greater than the number of digits quit and return false
		if (textNumber.length() > maxDigits){
			// The length check counts every character of the trimmed text, including a sign. For
			// example, "-123" has length 4, so maxDigits 3 rejects it.
			validInteger = false;
		}else{
			//otherwise attempt to get the equivalent integer worth.
			try{
				// Text that fits maxDigits but is outside int range, such as "3000000000" with
				// maxDigits 10, throws here and is reported invalid.
				Integer valueFound = new Integer(textNumber);
				intValue = valueFound.intValue();
				validInteger = true;
			}catch (NumberFormatException e) { 
				 validInteger = false;
			}
		}
		
		return validInteger;
	}
	
	/** 
	 * Method that checks if a previously "isValidInteger" number falls within a specified range.
	 * 
	 * @param minValue int - minimum acceptable value.
	 * @param maxValue int - maximum acceptable value.
	 * @return boolean - true if the integer is within range, otherwise false.
	 */
	public boolean isInRange(int minValue, int maxValue){
		// Depends on the most recent isValidInteger call and returns false if none succeeded. Both
		// bounds are inclusive.
		if (validInteger){	
			if ((intValue >= minValue) && (intValue <= maxValue)){
				return true;
			}else{
				return false;
			}
		}else{	
			return false;
		}
	}
	
	/** 
	 * Method that returns the int representation of this object.
	 * 
	 * @return int - int representation of the object.
	 */
	public int intValue(){
		return intValue;
	}
}
