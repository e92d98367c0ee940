package com.renvolor.framework.common.change;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class associates a list of items with a list of changes and provides methods to
 * query that list of changes in an implementation independent way.
 */
public class ChangeListScope {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$

	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-N$

	public static final String EC_FMID = "H30SA10"; //$NON-NLS-N$

	public static final String EC_PID = "5655-CSL"; //$NON-NLS-N$

	/**
	 * Facilitates generic update logic.
	 */
	public enum OperationType { CREATE, UPDATE, DELETE };

	/**
	 * The default item to be used only in the absence of a reference item
	 */
	private IChangeable defaultItem;
	/**
	 * The collection of changes being managed
	 */
	private Map<Object,IChange> changeListIndex;
	/**
	 * The collection of items being managed
	 */
	private Map<Object,IChangeable> changeItems;

	/**
	 * Changes keep the order they were recorded, so getValues() and getChangeDetails() report in
	 * that order.
	 */
	public ChangeListScope() {
		this.changeListIndex = new LinkedHashMap<Object,IChange>();
		this.changeItems = new HashMap<Object,IChangeable>();
	}

	/**
	 * Moves the item into this scope. It is first detached from its current scope, even when that
	 * scope is this one, so the undo below can remove it from here before it is stored again.
	 * Returns the item already held under the same source, or null when the given item was stored.
	 */
	public IChangeable add(final IChangeable changeable) {
		// Remove the item from any change list scope it currently belongs to
		if (changeable.getChangeListScope() != null) {
			changeable.getChangeListScope().undo(changeable.getSource());
		}

		// Set the association with the item
		changeable.setChangeListScope(this);

		// Store the item in the collection if not already exists
		IChangeable changeItem = get(changeable.getSource());
		// An existing item for the same source is kept and the new one is not stored, but the new
		// one still points at this scope.
		if (changeItem == null) {
			changeItems.put(changeable.getSource(), changeable);
		}
		return changeItem;
	}

	/**
	 * Record a change of value against this change list scope
	 * @param key Key to identify the value
	 * @param value New value
	 * @return IChange object representing this change in this scope, or null if request was not recognised.
	 */
	public IChange setValue(final Object key, final Object value) {

		// Requires a default item, because its isRecognisedKey() decides which keys are accepted.
		// The returned detail is non-null for any recognised key, even when nothing was recorded.
		IChange changeDetail = null;

		// If this is a change, add it to the collection
		if (this.getDefaultItem().isRecognisedKey(key)) {

			changeDetail = new ChangeDetail(key, value);
			// The old entry is removed first. Setting a key back to its reference value then drops
			// the change, and a re-recorded key moves to the end of the order.
			changeListIndex.remove(key);

			if (isChange(key, value)) {
				changeListIndex.put(key, changeDetail);
			}
		}
		return changeDetail;
	}

	/**
	 * Obtain the item associated by the key supplied
	 * @param source Key to identify the item
	 * @return IChangeable to represent the item
	 */
	public IChangeable get(Object source) {
		return changeItems.get(source);
	}

	/**
	 * Obtain the value associated by the key supplied
	 * @param key Key to identify the value
	 * @return Latest change value to be associated with the key
	 * (null if no change recorded for this key)
	 */
	public Object getValue(final Object key) {

		Object result = null;
		IChange change = null;

		// Unrecognised keys and keys with no recorded change both give null. A change recorded
		// with a null value also reads back as null.
		if (this.getDefaultItem().isRecognisedKey(key)) {
			change = changeListIndex.get(key);
		}

		if (change != null) {
			result = change.getValue();
		}

		return result;
	}

	/**
	 * @return The collection of change objects
	 */
	public Map<Object,IChange> getChangeDetails() {

		// Filtering by the current default item means changes recorded for keys it no longer
		// recognises are left out. The result is a new map.
		Map<Object,IChange> changes = new LinkedHashMap<Object,IChange>();

		for (IChange change : changeListIndex.values()) {
			if (this.getDefaultItem().isRecognisedKey(change.getKey())) {
				changes.put(change.getKey(), change);
			}
		}

		return changes;
	}

	/**
	 * @return The collection of changes made against this change list scope
	 */
	public Map<Object,Object> getValues() {

		Map<Object,Object> changes = new LinkedHashMap<Object,Object>();

		for (IChange change : changeListIndex.values()) {
			if (this.getDefaultItem().isRecognisedKey(change.getKey())) {
				changes.put(change.getKey(), change.getValue());
			}
		}

		return changes;
	}

	/**
	 * Removes the items and the associated changes from this change list scope
	 */
	public void clear() {
		this.clearItems();
		this.clearChanges();
	}

	/**
	 * Removes the changes from this change list scope (and leaves the items intact)
	 */
	public void clearChanges() {
		changeListIndex.clear();
	}

	/**
	 * Removes the items from this change list scope (and leaves the changes intact)
	 */
	public void clearItems() {
		// Removed items keep their reference to this scope.
		changeItems.clear();
	}

	/**
	 * Removes the item specified by the source identifier from this change list scope.
	 * @param source Identifier for the item to be removed.
	 */
	public void undo(final Object source) {
		// Only the item is removed. Recorded changes stay, and the item keeps its reference to
		// this scope.
		changeItems.remove(source);
	}

	/**
	 * Undo the specified field changes. Reset the field changes for the key specified.
	 * @param key Identifier for the changed field to be reset.
	 */
	public void undoChange(final Object key) {
		changeListIndex.remove(key);
	}

	/**
	 * Returns a reference item. If exactly one item was added, that item is returned.
	 * Otherwise, the default item is returned (which may be null).
	 * @return IChangeable reference item or null
	 */
	public IChangeable getReferenceItem() {
		// With zero or two or more items, the default item is used.
		IChangeable changeable = defaultItem;
		if (changeItems.size() == 1) {
			changeable = changeItems.values().iterator().next();
		}
		return changeable;
	}

	/**
	 * Method to determine whether a value was initially specified by the reference object
	 * against the change managed by the ChangeListScope
	 * @param key Key to identify the value
	 * @return Boolean value to indicate whether the key has an initial value set for the source object
	 */
	public boolean isInitiallySpecified(Object key) {
		return isInitiallySpecified(getReferenceItem(), key);
	}

	/**
	 * Method to determine whether a value was initially specified by the source object
	 * specified by the source identifier against the change managed by the ChangeListScope
	 * @param source Identifier to select the changed object
	 * @param key Key to identify the value
	 * @return Boolean value to indicate whether the key has an initial value set for the source object
	 */
	public boolean isInitiallySpecified(Object source, Object key) {
		return isInitiallySpecified(get(source), key);
	}

	/**
	 * Method to determine whether a value was initially specified by a non-null source object
	 * against the change managed by the ChangeListScope
	 * @param source Identifies the source of change
	 * @param key Key to identify the value
	 * @return Boolean value to indicate whether the key has an initial value set for the source object
	 */
	public boolean isInitiallySpecified(IChangeable source, Object key) {

		boolean result = false;

		if (source != null) {
			Object value = source.getInitialValue(key);
			// An empty string counts as not specified. Example: "" gives false, " " gives true.
			result = (value != null);
			if (result && String.class.isInstance(value)) {
				result = !((String)value).isEmpty();
			}
		}

		return result;
	}

	/**
	 * Obtain the initial value of the default item for the key supplied
	 * @param key  Key to identify the value
	 * @return Initial value held by the default item for the key
	 * (null if there is no default item)
	 */
	public Object getDefaultValue(final Object key) {

		Object result = null;

		if (defaultItem != null) {
			result = defaultItem.getInitialValue(key);
		}

		return result;
	}

	/**
	 * Obtain the initial value associated by the object and value keys supplied
	 * @param source Key to identify the object that may have been changed
	 * @param key  Key to identify the value
	 * @return Initial value before change was applied to the key
	 * (null if invalid key - not recognised by either default or reference objects)
	 */
	public Object getInitialValue(final Object source, final Object key) {

		Object result = null;
		IChangeable changeable = changeItems.get(source);
		// An unknown source falls back to the default item.
		if (changeable == null) {
			changeable = this.getDefaultItem();
		}
		if (changeable != null) {
			result = changeable.getInitialValue(key);
		}
		return result;
	}

	/**
	 * Obtain the final value associated by the object and value keys supplied
	 * @param source Key to identify the object that may have been changed
	 * @param key  Key to identify the value
	 * @return Final value after change was applied to the key
	 * (null if invalid key - not recognised by either default or reference objects)
	 */
	public Object getFinalValue(final Object source, final Object key) {

		// Changes are keyed by field only, so a recorded change applies whatever the source.
		Object result = getValue(key);
		if (result == null) {
			result = getInitialValue(source, key);
		}
		return result;
	}

	public IChangeable getDefaultItem() {
		return defaultItem;
	}
	public void setDefaultItem(final IChangeable defaultItem) {
		this.defaultItem = defaultItem;
	}

	/**
	 * Method to determine whether a value changed against the change managed by the ChangeListScope
	 * @return boolean value to indicate whether any change has been made
	 */
	public boolean isChanged() {
		return !changeListIndex.isEmpty();
	}

	/**
	 * Method to determine whether a value change made via the ChangeListScope for a particular key is
	 * actually a change (based on the equivalent default values loaded into the change
	 * list scope)
	 * @param key  Key to identify the value
	 * @param value The new value to be associated with the key
	 * @return boolean value to indicate whether or not this is considered
	 * an actual change or not
	 */
	private boolean isChange(final Object key, final Object value) {

		// Requires a reference item. The default item's initial value is used only when the
		// reference item has none. Example: reference "A", default "B": value "A" is no change,
		// "B" is a change.
		Object refValue = this.getReferenceItem().getInitialValue(key);
		if (refValue == null) {
			refValue = this.getDefaultValue(key);
		}

		return !isNullOrEqual(value,refValue);
	}

	/** Utility method to determine if two objects are equal. This function supports
	 * null values and returns true if they are the same object
	 * @param obj1 the first object of the comparison
	 * @param obj2 the second object of the comparison
	 * @return true if both non-null and equal OR both null.
	 */
	public boolean isNullOrEqual(final Object obj1, final Object obj2) {

		boolean result = true;

		if (obj1 != null && obj2 != null) {
			result = obj1.equals(obj2);
		}
		else if (obj1 != null || obj2 != null) {
			result = false;
		}

		return result;
	}

	/**
	 * @return The number of items managed within this change list scope
	 */
	public int itemCount() {
		return changeItems.size();
	}

	/**
	 * @return The collection of items managed within the list.
	 */
	public Map<Object,IChangeable> getChangeItems() {
		// This is the live map, so changes made through it alter this scope directly.
		return changeItems;
	}

	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();

		result.append("ChangeListScope:");
		IChangeable referenceItem = this.getReferenceItem();
		result.append(" ReferenceItem = ").append(referenceItem != null ? referenceItem.toString() : "<null>");
		IChangeable defaultItem = this.getDefaultItem();
		result.append(" DefaultItem = ").append(defaultItem != null ? defaultItem.toString() : "<null>");
		result.append(" Item count = ").append(changeItems.size());
		result.append(" Change count = ").append(changeListIndex.size());

		return result.toString();
	}
}
