/*
 * Adapts one ListRow to IChangeable so that a ChangeListScope can track edits to its fields, using
 * field key labels as change keys. Initial values come straight from the row. Final values and
 * final field objects are resolved through the scope this wrapper is attached to, which
 * ChangeListScope.add sets, so the scope and its default item must be in place before those
 * methods run.
 */
package com.renvolor.framework.common.change;

import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListRow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Make the ListRow implement IChangeable to facilitate integration with the ChangeListScope class
 */
public class ListRowChangeableWrapper implements IChangeable {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$

	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-N$

	public static final String EC_FMID = "H30SA10"; //$NON-NLS-N$

	public static final String EC_PID = "5655-CSL"; //$NON-NLS-N$

	/**
	 * The wrapped row, which is also the source key this item is stored under in the scope.
	 */
	private ListRow source;
	private ChangeListScope cls;

	public ListRowChangeableWrapper(final ListRow listRow) {
		this.source = listRow;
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
	public ListRow getSource() {
		return source;
	}

	@Override
	public boolean isRecognisedKey(final Object key) {

		boolean result = false;

		if (source.getFieldByKeyLabel((String)key) != null) {
			result = true;
		}

		return result;
	}

	@Override
	public String getInitialValue(final Object key) {

		String result = null;

		// Non-String keys and labels the row lacks both give null, which isInitiallySpecified
		// treats as not specified.
		if (String.class.isInstance(key)) {
			ListField field = source.getFieldByKeyLabel((String)key);
			if (field != null) {
				result = field.getValue();
			}
		}

		return result;
	}

	@Override
	public String getFinalValue(final Object key) {
		return (String)cls.getFinalValue(source, key);
	}

	@Override
	public ListField getInitialObject(final Object key) {
		ListField field = null;
		if (String.class.isInstance(key)) {
			field = source.getFieldByKeyLabel((String)key);
		}
		// A key the row lacks is taken from the scope's default item, so the row can present
		// fields it does not hold itself.
		if (field == null) {
			field = (ListField)cls.getDefaultItem().getInitialObject(key);
		}
		return field;
	}

	@Override
	public ListField getFinalObject(final Object key) {
		ListField field = getInitialObject(key);
		if (field == null) {
			field = (ListField)cls.getDefaultItem().getFinalObject(key);
		}
		else {
			// A new field joins the found definition with the scope's final value: the changed
			// value if one was set, otherwise the initial one. The row's own field is not
			// modified.
			field = new ListField(field.getDefn(), getFinalValue(key));
		}
		return field;
	}

	@Override
	public Map<String, ListField> getChangedObjects() {
		Map<String, ListField> changedObjects = new LinkedHashMap<String, ListField>();
		// Only keys that the scope's default item recognises appear in getValues, in the order
		// they were last set.
		Map<Object, Object> changes = this.cls.getValues();
		for (Object key : changes.keySet()) {
			changedObjects.put((String)key, this.getFinalObject(key));
		}
		return changedObjects;
	}
}
