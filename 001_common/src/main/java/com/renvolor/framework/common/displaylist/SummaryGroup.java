package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.util.StringEditor;

import java.util.Arrays;

/**
 * Holds the field values for a group of list rows together with the number of the rows in the group
 *
 */
public class SummaryGroup implements Comparable<SummaryGroup> {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private String[] fieldValues;
	private int count;
	
	/**
	 * The count starts at 1 because a group is created from its first row. The array is kept as
	 * given, not copied.
	 */
	public SummaryGroup(String[] fieldValues) {
		this.fieldValues = fieldValues;
		this.count = 1;
	}
	
	public String[] getFieldValues() {
		return fieldValues;
	}

	public int getCount() {
		return count;
	}
	
	public void incrementCount() {
		++count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCompareValue() {
		String key = ""; //$NON-NLS-1$
		// concatenate fixed length fields to build the compare key
		for (int idx=0; idx<fieldValues.length; ++idx) {
			if (fieldValues[idx] != null) {
				// Each field is padded via pad(50) so that comparison runs field by field. A null
				// is padded from a single blank.
				key += new StringEditor(fieldValues[idx]).pad(50);
			} else {
				key += new StringEditor(" ").pad(50); //$NON-NLS-1$
			}
		}
		return key;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(SummaryGroup o) {
		// This can return 0 for groups that equals treats as different, for example a null field
		// versus a single blank.
		return this.getCompareValue().compareTo(o.getCompareValue());
	}	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash and equality use only the field values, never the count.
		result = prime * result + Arrays.hashCode(fieldValues);
		return result;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SummaryGroup other = (SummaryGroup) obj;
		if (!Arrays.equals(fieldValues, other.fieldValues))
			return false;
		return true;
	}
}
