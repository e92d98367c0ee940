/*
 * Represents one value in a server response, tied to the CSLFieldDefn whose short label matches
 * its name. A field is built either by parsing a raw response token, which splits label from
 * value, unescapes the value and trims its right end, or from a name and value taken as given.
 * Most accessors delegate to the definition, so they fail on a field built from an empty
 * definition list. Equality and hashing cover both the definition and the value.
 */
package com.renvolor.framework.common.cslcomms;

import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.StringEditor;
import com.renvolor.framework.common.util.StringReplacer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class models a field in a response.
 *
 */
public class CSLField implements Serializable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Software.  Example Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	/**
	 * The definition of this field.
	 */
	private CSLFieldDefn defn = null;
	
	/**
	 * The data value for this field.
	 */
	private String value;
	

    /**
     * Built once and shared by all instances: two nine-entry arrays of message strings, used by
     * unescape on every parsed value.
     */
    private static StringReplacer unescapeReplacer = new StringReplacer(new String[]{Messages.getString("CSLField_5"),Messages.getString("CSLField_7"),Messages.getString("CSLField_9"),Messages.getString("CSLField_11"),Messages.getString("CSLField_13"),Messages.getString("CSLField_15"),Messages.getString("CSLField_17"),Messages.getString("CSLField_19"),Messages.getString("CSLField_21")},
    																		new String[]{Messages.getString("CSLField_6"),Messages.getString("CSLField_8"),Messages.getString("CSLField_10"),Messages.getString("CSLField_12"),Messages.getString("CSLField_14"),Messages.getString("CSLField_16"),Messages.getString("CSLField_18"),Messages.getString("CSLField_20"),Messages.getString("CSLField_22")});
    
    /**
     * The raw token holds the label, then the delimiter message, then the value, then one closing
     * character.
     */
    public CSLField(ArrayList<CSLFieldDefn> defns, String rspFld)
	{
    	// Split the response field into its label and its enclosed value
    	int posLparen = rspFld.indexOf(Messages.getString("CSLField_4")); //$NON-NLS-1$
    	// A token without the delimiter gives indexOf -1, and substring(0, -1) throws
    	// StringIndexOutOfBoundsException.
    	String label = rspFld.substring(0,posLparen);
    	// Skips one character after the delimiter position and drops the last character of the
    	// token before unescaping.
    	value = unescape(rspFld.substring(posLparen+1,rspFld.length()-1));
    	
    	// An empty value is kept as it is and never reaches the editor.
    	if (value.length() > 0) value = new StringEditor(value).rtrim();
    	
    	// Each step assigns defn, so if no short label matches, defn ends as the last definition
    	// in the list; an empty list leaves it null.
    	for (Iterator<CSLFieldDefn> it=defns.iterator();it.hasNext();)
    	{
    		defn = it.next();
    		
    		if (defn.getSlbl().equals(label)) break;
    	}
	}
    
    /**
     * Unlike the parsing constructor, the value is stored with no unescaping or trimming.
     */
    public CSLField(ArrayList<CSLFieldDefn> defns, String name, String value)
    {
    	this.value = value;
    	for (Iterator<CSLFieldDefn> it=defns.iterator();it.hasNext();)
    	{
    		defn = it.next();
    		
    		if (defn.getSlbl().equals(name)) break;
    	}
    }

    private String unescape(String origValue)
    {
    	return unescapeReplacer.replace(origValue);
    }
    
    public String getValue()
    {
    	return value;
    }
    
    public int getIntValue()
    {
    	// Throws NumberFormatException when the value is null or not a plain integer.
    	return Integer.parseInt(value);
    }
    
    public String getSlbl()
    {
    	return defn.getSlbl();
    }
    
    public String getLlbl()
    {
    	return defn.getLlbl();
    }
    
    public void setValue(String value)
    {
    	this.value = value;
    }
    
    public boolean isKey()
    {
    	return defn.isKey();
    }
    
    public String getDataType()
    {
    	return defn.getDtype();
    }
    
    public String getAlignment()
    {
    	return defn.getAlign();
    }
    
    public int getMaxLength()
    {
    	return defn.getMaxLength();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
    	final int prime = 31;
    	int result = 1;
    	// Uses the same fields as equals, with null treated as 0, so equal fields hash alike.
    	result = prime * result + ((defn == null) ? 0 : defn.hashCode());
    	result = prime * result + ((value == null) ? 0 : value.hashCode());
    	return result;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	if (getClass() != obj.getClass())
    		return false;
    	CSLField other = (CSLField) obj;
    	if (defn == null)
    	{
    		if (other.defn != null)
    			return false;
    	}
    	else if (!defn.equals(other.defn))
    		return false;
    	if (value == null)
    	{
    		if (other.value != null)
    			return false;
    	}
    	else if (!value.equals(other.value))
    		return false;
    	return true;
    }
    
    public String getKeyLabel()
    {
    	return defn.getKeyLabel();
    }
    
    public void setKeyLabel(String keyLabel)
    {
    	// defn is the same object held in the caller's definition list, so this changes the key
    	// label for every field that shares it.
    	defn.setKeyLabel(keyLabel);
    }

}
