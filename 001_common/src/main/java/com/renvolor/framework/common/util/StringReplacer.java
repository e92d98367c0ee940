package com.renvolor.framework.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class uses the core Java java.util.regex package
 * to perform a multiple simple string replace operation
 * on a string.  It encapsulates the inner logic for building
 * a pattern and matcher on the fly from the search values.
 * Search values are matched as they are written; replacement
 * values are regular expression replacement strings.
 * <p>
 * Obviously, if the operation is only to be performed once, then
 * use of class String method replaceAll is recommended.
 * 
 *
 */
public class StringReplacer {

	public final static String EC_COPYRIGHT = 
	   "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
		
	public final static String EC_APAR = "3.1.1.00_00014";
	public final static String EC_FMID = "H30SA10";
	public final static String EC_PID = "5655-CSL";
	
	private List<String> searchValues;
	private List<String> replacementValues;
	private Pattern escapedPattern;
	
	public StringReplacer(String[] searches, String[] replacements){
        StringBuilder patternString;
		patternString = new StringBuilder();
		// Copies the arrays into lists so later changes to the caller's arrays do not affect the
		// lookups.
		searchValues = new ArrayList<String>(Arrays.asList(searches));
		replacementValues = new ArrayList<String>(Arrays.asList(replacements));
		for (String value : searchValues){
			if (patternString.length() > 0){
				patternString.append("|");
			}
			// Each value is quoted, so it matches only its own text. When several alternatives
			// match at one position, the earlier entry wins.
			patternString.append(Pattern.quote(value));
		}
		escapedPattern = Pattern.compile(patternString.toString());
	}

	public String replace(String input){
		StringBuffer result = new StringBuffer(input.length());
		Matcher matcher = escapedPattern.matcher(input);
		String match;
		
		try{
			while (matcher.find()){
				match = matcher.group();
				// The replacement is found by the index of the matched text, so the arrays must be
				// parallel. For example, {"a","b"} with {"1","2"} turns "ab" into "12". Duplicate
				// search values always use the first replacement.
				matcher.appendReplacement(result, replacementValues.get(searchValues.indexOf(match)));
			}
			matcher.appendTail(result);
		}catch(ArrayIndexOutOfBoundsException aioobe){
			aioobe.printStackTrace();
		}
		return result.toString();
	}
}
