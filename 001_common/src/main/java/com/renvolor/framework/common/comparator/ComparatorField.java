/*
 * Holds one comparison field: its label, key sequence, ignored and hidden flags, and the sources
 * and source field names it draws from, all set only at construction.
 */
package com.renvolor.framework.common.comparator;

import java.util.ArrayList;

/**
 * This class presents one field for the purpose of comparison.
 */
public class ComparatorField {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$

	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-N$

	public static final String EC_FMID = "H30SA10"; //$NON-NLS-N$

	public static final String EC_PID = "5655-CSL"; //$NON-NLS-N$

	private String label;
	private String keySequence;
	private boolean ignored;
	private boolean hidden;

	private ArrayList<ComparatorSource> sources;
	/**
	 * ComparatorConfiguration uses the first entry here as the name to store and match this
	 * field's label, so the list should not be empty when a configuration is captured.
	 */
	private ArrayList<String> sourceFields;

	public ComparatorField(final String label, final String keySequence, final boolean ignored, final boolean hidden,
			final ArrayList<ComparatorSource> sources, final ArrayList<String> sourceFields) {

		this.label = label;
		this.keySequence = keySequence;
		this.ignored = ignored;
		this.hidden = hidden;
		this.sources = sources;
		this.sourceFields = sourceFields;
	}

	public String getLabel() {
		return label;
	}

	public String getKeySequence() {
		return keySequence;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public boolean isHidden() {
		return hidden;
	}

	public ArrayList<ComparatorSource> getSources() {
		return sources;
	}
	public ArrayList<String> getSourceFields() {
		return sourceFields;
	}
}
