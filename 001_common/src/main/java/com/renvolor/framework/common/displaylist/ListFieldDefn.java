/*
 * Describes one column of a display list: its key label, displayed label or alias, data type,
 * alignment, key sequence and several visibility flags, with an optional PropDefn holding its
 * update-field attributes. Instances are built from explicit arguments, from another definition,
 * from a CSLFieldDefn or from a PropDefn, and the argument constructors all go through initialise,
 * which starts the label equal to the key label. Label lookups prefer the alias, and the compare
 * label falls back to that result. Equality and hashing use only the key label, ignoring case. The
 * edit getters read from the attached PropDefn, or return PropDefn defaults when none is attached.
 */
package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.cslcomms.CSLFieldDefn;
import com.renvolor.framework.common.nl1.Messages;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ListFieldDefn
						implements Serializable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	private static final long serialVersionUID = 1L;

	/**
	 * Alignment and type values are loaded from the message bundle when the class loads, and the
	 * CSLFieldDefn and PropDefn constructors assign these same constants.
	 */
	public static final String alignLeft = Messages.getString("ListFieldDefn_4"); //$NON-NLS-1$
	public static final String alignRight = Messages.getString("ListFieldDefn_5"); //$NON-NLS-1$
	public static final String alignCentre = Messages.getString("ListFieldDefn_6"); //$NON-NLS-1$
	
	public static final String typeCharacter = Messages.getString("ListFieldDefn_7"); //$NON-NLS-1$
	public static final String typeNumeric = Messages.getString("ListFieldDefn_8"); //$NON-NLS-1$
	public static final String typeBoolean = Messages.getString("ListFieldDefn_9"); //$NON-NLS-1$

  private String name = ""; //$NON-NLS-1$
  private String label = ""; //$NON-NLS-1$
   private String dataType = typeCharacter;
   private String alignment = alignLeft;
	/**
	 * isVisible needs visible to be true and this flag and the three hiddenFor flags below to be
	 * false, so any one of them hides the column.
	 */
	private boolean hiddenByUser = false;  //user of application
	/**
	 * Stored as the inverse of the server-hidden state: isHiddenByServer and setHiddenByServer
	 * read and write it negated.
	 */
	private boolean visible = true;        //server
	private boolean hiddenForBlankValue = false;
	private boolean hiddenForZeroValue = false;
	private boolean hiddenForSameValue = false;
	private String alias = ""; //$NON-NLS-1$
	private String compareLabel = "";
	
	// to hide a updatable field from compare results
	private boolean compareIgnore = false;
	// to not include this field in compare results
	private boolean compareHide = false;

 
	/**
	 * key and keySeq are set together by initialise and both setKey overloads, and isKey needs key
	 * true and keySeq above zero.
	 */
	private boolean key = false;
	private int keySeq = 0;
	private boolean inAllRows = true;
	
	/**
	 * Null unless the object was built from a PropDefn or setPropDefn was called; while it is null
	 * the edit getters return defaults.
	 */
	private PropDefn propDefn = null;

	/**
	 * Leaves every field at its declared default; JAXB binding, which the XmlRootElement
	 * annotation signals, needs a no-argument constructor.
	 */
	public ListFieldDefn() {}

	public ListFieldDefn(String _name, String _dataType, String _alignment) {
		initialise(_name, _dataType, _alignment, false, true);
	}

   public ListFieldDefn(String _name, String _dataType, String _alignment,
   						boolean _key) {
		initialise(_name, _dataType, _alignment, _key, true);
	}
 
   public ListFieldDefn(String _name, String _dataType, String _alignment,
									boolean _key, boolean _visible) {
		initialise(_name, _dataType, _alignment, _key, _visible);
	}

	public ListFieldDefn(String _name, String _dataType, String _alignment,
							boolean _key, boolean _visible, int _keySeq) {
		initialise(_name, _dataType, _alignment, _key, _visible);
		// setKey(int) runs after initialise, so the explicit sequence replaces the 1 or 0 derived
		// from _key; for example, _key false with _keySeq 2 still yields a key field with sequence
		// 2.
		setKey(_keySeq);
	}
	
	/**
	 * Copies the name, label, type, alignment, both hide states and the compare label; the alias,
	 * key settings, hiddenFor flags, compare ignore and hide settings, and propDefn keep their
	 * defaults.
	 */
	public ListFieldDefn(ListFieldDefn sourceDefn) {
		this.name = sourceDefn.getKeyLabel();
		// getLabel returns the source's alias when it has one, so an aliased source passes its
		// alias in as this copy's plain label.
		this.label = sourceDefn.getLabel();
		this.dataType = sourceDefn.getDataType();
		this.alignment = sourceDefn.getAlignment();
		this.hiddenByUser = sourceDefn.isHiddenByUser();
		this.visible = !sourceDefn.isHiddenByServer();
  	// The source's compare label falls back to its label, so this copy can store that label as an
  	// explicit compare label.
  	this.compareLabel = sourceDefn.getCompareLabel(); 

	}
	
	/**
	 * Only a right alignment and an integer type are translated; other values keep the left
	 * alignment and character type set by the field initialisers.
	 */
	public ListFieldDefn(CSLFieldDefn cslDefn) {
		this.setKeyLabel(cslDefn.getKeyLabel());
		this.label = cslDefn.getLlbl();
		if (cslDefn.getAlign().equals(CSLFieldDefn.ALIGN_RIGHT))
			this.setAlignment(alignRight);
		if (cslDefn.getDtype().equals(CSLFieldDefn.DTYPE_INT))
			this.setDataType(typeNumeric);
			// Runs for every source definition, whatever its type, and a key sequence above zero
			// marks the field as a key.
			this.setKey(cslDefn.getKeySeq());
		this.setCompareIgnore(cslDefn.ignoreInCompare());
		this.setCompareHide(cslDefn.hideInCompare());
		if (cslDefn.hideField()) 
			this.setHiddenByServer(true); 
	}

	/**
	 * An integer display format gives a numeric, right-aligned field; a boolean format gives a
	 * boolean, left-aligned one; any other format gives a left-aligned character field.
	 */
	public ListFieldDefn(PropDefn pdefn) {
		String type = null;
	  if (PropDefn.displayFormatBoolean.equals(pdefn.getDisplayFormat()))
		  	type = typeBoolean;
	  else if (PropDefn.displayFormatInteger.equals(pdefn.getDisplayFormat()))
		  	type = typeNumeric;
	  else
		  	type = typeCharacter;
		initialise(pdefn.getKeyLabel(), type,
				PropDefn.displayFormatInteger.equals(pdefn.getDisplayFormat())?
					alignRight : alignLeft, pdefn.isKey(), true);
	  // Replaces the key label that initialise copied into label with the property's display name.
	  this.label = pdefn.getDisplayName();
	 	this.propDefn = pdefn; 
	}

	/**
	 * The label starts equal to the name, and keySeq is 1 for a key and 0 otherwise.
	 */
	private void initialise(String _name, String _dataType,
							String _alignment, boolean _key, boolean _visible) {
		name = _name;
		dataType = _dataType;
		alignment = _alignment;
		key = _key;
		if (_key)
			keySeq = 1;
		else
			keySeq = 0;
		visible = _visible;
	   label = _name;
	}

	/**
	 * An empty alias means there is none; a non-empty alias overrides the stored label wherever
	 * getLabel is used, including getCompareLabel and toString.
	 */
	public String getLabel() {
		if (alias.length() == 0)
			return label;
		else
			return alias;
	}

	@Deprecated
	public void setName(String _name) {
			name = _name;
			label = _name;
	}

	/**
	 * Also resets the label to the new name, discarding any earlier label; the alias is not
	 * touched.
	 */
	public void setKeyLabel(String _name) {
		name = _name;
		label = _name;
}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String _dataType) {
		dataType = _dataType;
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String _alignment) {
		alignment = _alignment;
	}

	/**
	 * For example, after setKey(true) keySeq is 1 and this returns true; after setKey(0) both key
	 * and keySeq are cleared and this returns false.
	 */
	public boolean isKey() {
		if (key && keySeq > 0)
			return true;
		else
			return false;
	}
	
	public int getKeySeq() {
		return keySeq;
	}
	
	public void setKey(boolean _key) {
		key = _key;
		if (key)
			keySeq = 1;
		else
			keySeq = 0;
	}

	/**
	 * A value of zero or less clears the key flag but is stored as given, so isKey reports false
	 * for it.
	 */
	public void setKey(int _keySeq) {
		key = _keySeq > 0;
		keySeq = _keySeq;
	}

	/**
	 * The hiddenFor flags have setters but no getters, so this method is the only place they are
	 * read.
	 */
	public boolean isVisible() {
	  if (visible && !hiddenByUser && !hiddenForBlankValue && !hiddenForZeroValue
				&& !hiddenForSameValue)
      return true;
    else
    	return false;
	}

	public void setHiddenForBlankValue(boolean _hidden) {
		hiddenForBlankValue = _hidden;
	}

	public void setHiddenForZeroValue(boolean _hidden) {
		hiddenForZeroValue = _hidden;
	}

	public void setHiddenForSameValue(boolean _hidden) {
		hiddenForSameValue = _hidden;
	}

	/**
	 * Hashes the lower-cased name, so names differing only in case, such as Name and NAME, hash
	 * alike, in line with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.toLowerCase().hashCode());
		return result;
	}

	/**
	 * Only the name, ignoring case, decides equality; label, alias, type and flags are not
	 * compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ListFieldDefn other = (ListFieldDefn) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equalsIgnoreCase(other.name))
			return false;
		return true;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Deprecated
	public String getName() {
		return name;
	}
	
	public String getKeyLabel() {
		return name;
	}

	public boolean isInAllRows() {
		return inAllRows;
	}

	public void setInAllRows(boolean inAllRows) {
		this.inAllRows = inAllRows;
	}

	public void setCompareLabel(String compareLabel) {
		this.compareLabel = compareLabel;
	}
	
	/**
	 * Turns a null compare label into an empty one, then falls back to getLabel, so an alias wins
	 * over the plain label when no compare label is set.
	 */
	public String getCompareLabel() {
		if (compareLabel == null)
			compareLabel = "";
		if (compareLabel.length() == 0)
			return getLabel();
		else
			return compareLabel;
	}

	public boolean ignoreInCompare() {
		return compareIgnore;
	}

	public void setCompareIgnore(boolean ignore) { 
		this.compareIgnore = ignore;
	}

	public boolean hideInCompare() {
		return compareHide;
	}

	public void setCompareHide(boolean hide) { 
		this.compareHide = hide;
	}

	/**
	 * With alias Total over label Amt this yields Total:Amt; without an alias it is just the
	 * label.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(getLabel());
		if ((alias != null) && (!alias.isEmpty())) {
			result.append(":"); //$NON-NLS-1$
			result.append(label);
		}
		return result.toString();
	}

	public boolean isHiddenByUser() {
		return hiddenByUser;
	}

	public void setHiddenByUser(boolean hiddenByUser) {
		this.hiddenByUser = hiddenByUser;
	}

	public boolean isHiddenByServer() {
		return !visible;
	}

	public void setHiddenByServer(boolean hiddenByServer) {
		this.visible = !hiddenByServer;
	}

	public PropDefn getPropDefn() {
		return propDefn;
	}

	public void setPropDefn(PropDefn propDefn) {
		this.propDefn = propDefn;
	}
	
	/**
	 * attributes of this field as originally defined as an update field
	 */

	public String getEditKeyLabel() {
		// These edit getters all read through propDefn; when no PropDefn is attached, the string
		// getters return null and the others return PropDefn's default constants.
		if (propDefn != null)
			return propDefn.getKeyLabel();
		else
			return null;
	}
	
  public String getEditDisplayName() {
  	if (propDefn != null)
  		return propDefn.getDisplayName();
  	else
  		return null;
  }
    
  public String getEditDisplayFormat() {
  	if (propDefn != null)
  		return propDefn.getDisplayFormat();
  	else
  		return null;
  }
    
  public String getTip() {
  	if (propDefn != null)
  		return propDefn.getTip();
  	else
  		return null;
  }
    
  public int getEditLength() {
  	if (propDefn != null)
  		return propDefn.getLength();
  	else
  		return PropDefn.defaultLength;
  }
    
  public String getEditDefaultValue() {
  	if (propDefn != null)
  		return propDefn.getDefaultValue();
  	else
  		return null;
  }
    
  public boolean isRequired() {
  	if (propDefn != null)
  		return propDefn.isRequired();
  	else
  		return PropDefn.defaultRequired;
  }
    
  public boolean isEditable() {
  	if (propDefn != null)
  		return propDefn.isEditable();
  	else
  		return PropDefn.defaultEditable;
  }
    
  public boolean isEditKey() {
  	if (propDefn != null)
  		return propDefn.isKey();
  	else
  		return PropDefn.defaultKey;
  }
    
  public boolean isEditFormHide() {
  	if (propDefn != null)
  		return propDefn.isFormHide();
  	else
  		return PropDefn.defaultFormHide;
  }

  public String getEditValueTrue() {
  	if (propDefn != null)
  		return propDefn.getValueTrue();
  	else
  		return null;
  }
  
  public String getEditValueFalse() {
  	if (propDefn != null)
  		return propDefn.getValueFalse();
  	else
  		return null;
  }

}
