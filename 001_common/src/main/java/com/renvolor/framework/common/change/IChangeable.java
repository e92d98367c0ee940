package com.renvolor.framework.common.change;

import java.util.Map;

/**
 * Interface to specify the required logic to be implemented by all classes
 * either representing changeable items or providing metadata for such items
 */
public interface IChangeable {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$

	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-N$

	public static final String EC_FMID = "H30SA10"; //$NON-NLS-N$

	public static final String EC_PID = "5655-CSL"; //$NON-NLS-N$

	/**
	 * ChangeListScope.add reads this to detach the item from its previous scope before setting it
	 * to the new one.
	 */
	public ChangeListScope getChangeListScope();
	public void setChangeListScope(ChangeListScope cls);

	/**
	 * Key to identify the changeable item
	 * @return Key used to identify the changeable item
	 */
	public Object getSource();

	/**
	 * Key to identify a value against the changeable item
	 * @param key Key used to identify the object being presented as changed
	 * @return True if the key is recognised and is part of the changeable item
	 */
	public boolean isRecognisedKey(Object key);

	/**
	 * Key to identify a value against the changeable item
	 * @param key Key used to identify the object being presented as changed
	 * @return String value associated with the key, the default for the key or null if the key is not recognised
	 */
	public Object getInitialValue(final Object key);

	/**
	 * Key to identify a value against the changeable item
	 * @param key Key used to identify the object being presented as changed
	 * @return String value updated for the key, the default for the key or null if the key is not recognised
	 */
	public Object getFinalValue(final Object key);

	/**
	 * Key to identify a field object from the changeable item
	 * @param key Key used to identify the object being presented as changed
	 * @return Field object associated with the key, the default for the key or null if the key is not recognised
	 */
	public Object getInitialObject(final Object key);

	/**
	 * Key to identify a field object from the changeable item
	 * @param key Key used to identify the object being presented as changed
	 * @return Field object updated for the key, the default for the key or null if the key is not recognised
	 */
	public Object getFinalObject(final Object key);

	/**
	 * Key to obtain the entire change list for this changeable item. The map will reflect the final values
	 * @return Map of fields and their associated values which have been recorded as changed against this item.
	 */
	public Map<?, ?> getChangedObjects();
}
