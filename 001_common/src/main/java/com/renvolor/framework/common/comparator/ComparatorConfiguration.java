/*
 * Holds a comparator's saved display settings under a context string and is marked as an XML root
 * so JAXB can write and read it. The settings are the key, ignored and hidden field lists, three
 * key-visibility flags and a label per field. setConfiguration captures these from a
 * ComparatorHelper and its ComparatorField list, and restoreConfiguration pushes them back into a
 * helper. The public getters and setters are the properties the XML binding reads and fills.
 */
package com.renvolor.framework.common.comparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ComparatorConfiguration {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor Inc.  Sample Vendor Confidential.";  //$NON-NLS-1$

	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-N$

	public static final String EC_FMID = "H30SA10"; //$NON-NLS-N$

	public static final String EC_PID = "5655-CSL"; //$NON-NLS-N$

	private static final long serialVersionUID = 1L;

	/**
	 * Names the group of settings this configuration belongs to; it stays empty unless set by the
	 * constructor or setter.
	 */
	private String context = "";
	private ArrayList<String> keyFields = new ArrayList<String>();
	private ArrayList<String> ignoreFields = new ArrayList<String>();
	private ArrayList<String> hideFields = new ArrayList<String>();

	/**
	 * The defaults show all keys, with the matched and unmatched views off until a configuration
	 * is captured or loaded.
	 */
	private boolean showAllKeys = true;
	private boolean showMatchedKeys = false;
	private boolean showUnmatchedKeys = false;

	/**
	 * Maps a field's first source field name to the label shown for it.
	 */
	private Map<String,String> fieldLabels = new HashMap<String,String>();

	/**
	 * Default constructor required to support serialisation / de-serialisation
	 */
	public ComparatorConfiguration() {
	}

	public ComparatorConfiguration(final String context) {
		this.context = context;
	}

	public void setConfiguration(final ComparatorHelper helper, final ArrayList<ComparatorField> fields) {

		showAllKeys = helper.showingAllKeys();
		showMatchedKeys = helper.showingMatchedKeys();
		showUnmatchedKeys = helper.showingUnmatchedKeys();

		for (ComparatorField field : fields) {
			// Each field needs at least one source field. Entries are added without clearing
			// earlier ones, so a later field with the same first source field replaces the earlier
			// label.
			fieldLabels.put(field.getSourceFields().get(0), field.getLabel());
		}

		keyFields = helper.getKeyFields();
		ignoreFields = helper.getIgnoreFields();
		hideFields = helper.getHideFields();
	}

	public void restoreConfiguration(final ComparatorHelper helper) {

		String[] labels = helper.getLabels();
		String[][] sourceFields = helper.getSourceFields();

		helper.setShowAllKeys(showAllKeys);
		helper.setShowMatchedKeys(showMatchedKeys);
		helper.setShowUnmatchedKeys(showUnmatchedKeys);

		// Each label row is matched by its field in the first source. Fields with no saved label
		// keep their current label.
		for (int idxFld = 0; idxFld < sourceFields.length; idxFld++) {
			// For example, if sourceFields[2][0] is "NAME" and fieldLabels maps "NAME" to
			// "Customer name", then labels[2] becomes "Customer name".
			String label = fieldLabels.get(sourceFields[idxFld][0]);
			if (label != null) {
				labels[idxFld] = label;
			}
		}

		helper.restoreKeyFields(keyFields);
		helper.restoreIgnoreFields(ignoreFields);
		helper.restoreHideFields(hideFields);
	}

	public String getContext() {
		return context;
	}
	public void setContext(final String context) {
		this.context = context;
	}
	public ArrayList<String> getKeyFields() {
		return keyFields;
	}
	public void setKeyFields(final ArrayList<String> keyFields) {
		this.keyFields = keyFields;
	}
	public ArrayList<String> getIgnoreFields() {
		return ignoreFields;
	}
	public void setIgnoreFields(final ArrayList<String> ignoreFields) {
		this.ignoreFields = ignoreFields;
	}
	public ArrayList<String> getHideFields() {
		return hideFields;
	}
	public void setHideFields(final ArrayList<String> hideFields) {
		this.hideFields = hideFields;
	}
	public boolean isShowAllKeys() {
		return showAllKeys;
	}
	public void setShowAllKeys(final boolean showAllKeys) {
		this.showAllKeys = showAllKeys;
	}
	public boolean isShowMatchedKeys() {
		return showMatchedKeys;
	}
	public void setShowMatchedKeys(final boolean showMatchedKeys) {
		this.showMatchedKeys = showMatchedKeys;
	}
	public boolean isShowUnmatchedKeys() {
		return showUnmatchedKeys;
	}
	public void setShowUnmatchedKeys(final boolean showUnmatchedKeys) {
		this.showUnmatchedKeys = showUnmatchedKeys;
	}
	public Map<String, String> getFieldLabels() {
		return fieldLabels;
	}
	public void setFieldLabels(final Map<String, String> fieldLabels) {
		this.fieldLabels = fieldLabels;
	}
}
