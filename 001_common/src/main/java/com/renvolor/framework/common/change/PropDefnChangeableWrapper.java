/*
 * Presents a map of property definitions, keyed by name, as one IChangeable item so that a
 * ChangeListScope can track value edits against each property's default value. Initial values and
 * field objects are built from the definitions. Final values are looked up through the attached
 * scope, which falls back to the initial value when a key is unchanged.
 */
package com.renvolor.framework.common.change;

import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.PropDefn;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implement the IChangeable interface to integrate Map<String, PropDefn> into a ChangeListScope object
 */
public class PropDefnChangeableWrapper implements IChangeable {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$

	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-N$

	public static final String EC_FMID = "H30SA10"; //$NON-NLS-N$

	public static final String EC_PID = "5655-CSL"; //$NON-NLS-N$

	private Map<String, PropDefn> source;
	private ChangeListScope cls;
	/**
	 * When true, every key reports a null initial value and initial fields carry no value, so
	 * nothing counts as initially specified.
	 */
	private final boolean forceNoInitialValue;

	public PropDefnChangeableWrapper(final Map<String, PropDefn> definitions) {
		this(definitions, false);
	}

	public PropDefnChangeableWrapper(final Map<String, PropDefn> definitions, final boolean forceNoInitialValue) {
		this.source = definitions;
		this.forceNoInitialValue = forceNoInitialValue;
	}

	@Override
	public Map<String, PropDefn> getSource() {
		return this.source;
	}

	@Override
	public ChangeListScope getChangeListScope() {
		return cls;
	}

	@Override
	public void setChangeListScope(final ChangeListScope cls) {
		this.cls = cls;
	}

	@Override
	public boolean isRecognisedKey(final Object key) {
		return this.source.containsKey(key);
	}

	@Override
	public String getInitialValue(final Object key) {
		PropDefn pdefn = this.source.get(key);
		if (this.forceNoInitialValue) {
			return null;
		}
		// An unknown key yields an empty string, which isInitiallySpecified also treats as not
		// specified.
		return (pdefn != null) ? this.source.get(key).getDefaultValue() : "";
	}

	@Override
	public String getFinalValue(final Object key) {
		// If not changed, will return initial value
		return (String)cls.getFinalValue(source, key);
	}

	@Override
	public ListField getInitialObject(final Object key) {

		ListField field = null;

		if (this.source.containsKey(key)) {
			PropDefn pdefn = this.source.get(key);
			// Each call builds a new field and a new definition wrapper from the stored PropDefn.
			// Keys not in the map give null.
			field = new ListField(new ListFieldDefn(pdefn), this.forceNoInitialValue ? null : pdefn.getDefaultValue());
		}

		return field;
	}

	@Override
	public ListField getFinalObject(final Object key) {
		ListField field = getInitialObject(key);
		// The fresh field from getInitialObject receives the final value, so the key must be one
		// that the map holds.
		field.setValue(getFinalValue(key));
		return field;
	}

	@Override
	public Map<?, ?> getChangedObjects() {
		Map<String, ListField> changedObjects = new LinkedHashMap<String, ListField>();
		// Keys come from the scope's recognised changes, in the order they were last set.
		Map<Object, Object> changes = this.cls.getValues();
		for (Object key : changes.keySet()) {
			changedObjects.put((String)key, this.getFinalObject(key));
		}
		return changedObjects;
	}
}
