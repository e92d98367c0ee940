/*
 * Holds one cell of a list record: a field definition paired with a string value. Label, data
 * type, alignment, key and visibility flags, and the property definition all come from the
 * definition, so those methods need a definition to be set. Editing, defaults and boolean text go
 * through the definition's property definition when it has one. Equality and hashing look only at
 * the definition and the value.
 */
package com.renvolor.framework.common.displaylist;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Handles values in List<ListRecord>
 */
@XmlRootElement
public class ListField implements Serializable {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;
	private ListFieldDefn defn = null;
	/**
	 * Starts as the empty string, but the setters can store null; getValue turns null into "",
	 * while equals and hashCode use the raw field.
	 */
	private String value="";
	private boolean hasDifferentValue = false;
	/**
	 * The color state and hasDifferentValue are left out of equals and hashCode.
	 */
	private ListFieldColor color = new ListFieldColor();
	
	/**
	 * Construct an empty ListField without a ListFieldDefn
	 */
	public ListField() {
	}
	
	/**
	 * Construct a ListField with a defined ListFieldDefn
	 * @param defn
	 * @param value
	 */
	public ListField(ListFieldDefn defn, String value) {
		this.defn = defn;
		this.value = value;
	}
	
	/**
	 * Construct a ListField with a defined ListFieldDefn from the ListFieldDefn and the value of another ListField
	 * @param defn
	 * @param sourceField 
	 */
	public ListField(ListFieldDefn defn, ListField sourceField) {
		// Builds a new ListFieldDefn from the given one instead of keeping that reference, and
		// copies the source value through getValue, so a null source value becomes "".
		this.defn = new ListFieldDefn(defn);
		this.value = sourceField.getValue();
	}
		
	/**
	 * @return the defn
	 */
	public ListFieldDefn getDefn() {
		return defn;
	}

	/**
	 * @param defn the defn to set
	 */
	public void setDefn(ListFieldDefn defn) {
		this.defn = defn;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		if (value == null) return ""; //$NON-NLS-1$
		return value;
	}
	
	public int getIntValue() {
		// Parses the raw field, so the default "", a null value or any non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(value);
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
		
	}
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return defn.getLabel();
	}
	
	public String getCompareLabel() {
		return defn.getCompareLabel();
	}
	
	
	public String getDataType() {
		return defn.getDataType();
	}
	
	public String getAlignment() {
		return defn.getAlignment();
	}
	
	
	public boolean isKey() {
		return defn.isKey();
	}
	
	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return defn.isVisible();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal fields always give equal hashes.
		result = prime * result + ((defn == null) ? 0 : defn.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so an instance of a subclass never equals a plain ListField.
		if (getClass() != obj.getClass())
			return false;
		ListField other = (ListField) obj;
		if (defn == null) {
			if (other.defn != null)
				return false;
		} else if (!defn.equals(other.defn))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * @return the hasDifferentValue
	 */
	public boolean hasDifferentValue() {
		return hasDifferentValue;
	}

	/**
	 * @param hasDifferentValue the hasDifferentValue to set
	 */
	public void setHasDifferentValue(boolean hasDifferentValue) {
		this.hasDifferentValue = hasDifferentValue;
	}
	
	
    public void resetColor() {
        // A null color gets a fresh instance; otherwise the existing one is reset in place.
        if (color == null) {
        	 color = new ListFieldColor();
        } else {
            color.reset();
        }
    }
    
    public PropDefn.EditResult editValue() {
    	// With no property definition, every value is reported as OK; the raw value, possibly
    	// null, is passed to edit.
    	if(getPropDefn() != null) return getPropDefn().edit(value);
    	
    	return PropDefn.EditResult.OK;
    }
    
    public String getBooleanRepresentation(boolean val) {
		if(getPropDefn() != null) return getPropDefn().getBooleanRepresentation(val);

		return null;
    }
    
    public void setBooleanRepresentation(boolean val) {
    	// With no property definition this stores null, and getValue then returns "".
    	value = getBooleanRepresentation(val);
    }
    
    public String getDefault() {
		if(getPropDefn() != null) return getPropDefn().getDefaultValue();

		return null;
    }
    
    public void setDefault() {
    	// As with the boolean setter, no property definition leaves the value null.
    	value = getDefault();
    }
    
    public PropDefn getPropDefn() {
        return defn.getPropDefn();
    }
    
    
    public String toString() {
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append(getLabel());
    	
    	String alias = this.getDefn().getAlias();
    	
    	
    	// A label "Port", alias "P" and value "80" give "Port (Alias: P)=80"; a null or empty
    	// alias gives "Port=80".
    	if((alias != null) && !alias.isEmpty()) {
    		sb.append(" (Alias: "); //$NON-NLS-1$
    		sb.append(alias);
    		sb.append(")="); //$NON-NLS-1$
    	}
    	else
    	{
    		sb.append("="); //$NON-NLS-1$
    	}
    	
    	sb.append(this.getValue());
    	
    	return sb.toString();
    }
    
    public String getKeyLabel() {
    	return defn.getKeyLabel();
    }

}
