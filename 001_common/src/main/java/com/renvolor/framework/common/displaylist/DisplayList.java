package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.cslcomms.CSLField;
import com.renvolor.framework.common.cslcomms.CSLFieldDefn;
import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.instance.SerializableAppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.StringEditor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This is information about the entire comparison returned from one instance of a CSL Parsed report or JobLog.
 * This might contain sorted output without partitioning or entries from multiple jobs which have been partitioned.
 */
@XmlRootElement
public class DisplayList implements Serializable
{
  public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
  public static final String EC_APAR      = "3.1.1.00_00014";
  public static final String EC_FMID      = "H30SA10";
  public static final String EC_PID       = "5655-CSL";

	private static final long serialVersionUID = 1L;
	//***********************************************************************************************************
	// internal variables
	//***********************************************************************************************************

	private ArrayList<ListFieldDefn> fieldDefns       = new ArrayList<ListFieldDefn>();
	private ArrayList<String>        keyFieldLabels   = new ArrayList<String>();
	private ArrayList<String>        ignoreFieldLabels= new ArrayList<String>();
	private ArrayList<String>        hideFieldLabels  = new ArrayList<String>();
	private ArrayList<ListRow>       rows             = new ArrayList<ListRow>();

	private boolean showCommonFieldsOnly = false;
	private String  containValue         = "";
	private boolean compareRows          = false;
	private int     nextRowUid           = 0;
	private boolean ascending            = true;

	private String   defaultKeyFieldLabels    = null;
	private boolean  defaultKeysSaved         = false;
	private ArrayList<String> defaultFieldSequence = new ArrayList<String>();
	
	/**
	 * The same separator is used to join and to split key labels, so a label containing it does
	 * not survive the round trip.
	 */
	private String   keyFieldSeparator = Messages.getString("DisplayList_5");
	
	private String   timeRun = "";
	
	// call the retrieveVisibleRows() method to build this list
	private ArrayList<ListRow>       visibleRows      = new ArrayList<ListRow>();

	// save red, green, blue (RGB) values with a useful default but allowing the preferences page to change these
	public static final int colorDifferenceDefaultRed   = 219;
	public static final int colorDifferenceDefaultGreen = 122;
	public static final int colorDifferenceDefaultBlue  = 147;
	public int colorDifferenceRed   = colorDifferenceDefaultRed;
	public int colorDifferenceGreen = colorDifferenceDefaultGreen;
	public int colorDifferenceBlue  = colorDifferenceDefaultBlue;
	
	public static final int colorSeparatorDefaultRed   = 238;
	public static final int colorSeparatorDefaultGreen = 232;
	public static final int colorSeparatorDefaultBlue  = 170;
	public int colorSeparatorRed   = colorSeparatorDefaultRed;
	public int colorSeparatorGreen = colorSeparatorDefaultGreen;
	public int colorSeparatorBlue  = colorSeparatorDefaultBlue;
	
	public static final int colorKeyDefaultRed   = 176;
	public static final int colorKeyDefaultGreen = 196;
	public static final int colorKeyDefaultBlue  = 222;
	public int colorKeyRed   = colorKeyDefaultRed;
	public int colorKeyGreen = colorKeyDefaultGreen;
	public int colorKeyBlue  = colorKeyDefaultBlue;

	// label of the placeholder column used while no fields are defined
	public static final String nothingLabel = Messages.getString("DisplayList_1");
	
	private boolean showAllKeys      = true;
	private boolean showMatchedKeys  = false;
	private boolean showUnmatchedKeys= false;
	/**
	 * Null until setComparatorSourceIds() is called.
	 */
	private ArrayList<Integer> comparatorSourceIds; // of Integer

	private SerializableAppInstance instance = null;
	
	private ArrayList<ListFilter> currentFilters = new ArrayList<ListFilter>();
	private boolean               highlightingOnly = true;

	private boolean hidingBlankColumns     = false;
	private boolean hidingZeroValueColumns = false;
	private boolean hidingSameValueColumns = false;

	private String context = "";
	private String title   = "";
	
	/**
	 * FindItem object 
	 */
	public class FindItem {
		String keyword;
		String columnLabel;
		
		/**
		 * Construct a FindItem object
		 * 
		 * @param keyword
		 * 		String; optional keyword to find
		 * @param columnLabel
		 * 		String; optional target column label
		 */
		public FindItem(String keyword, String columnLabel) {
			this.setKeyword(keyword);
			this.setColumnLabel(columnLabel);
		}

		/**
		 * Return keyword
		 * 
		 * @return keyword
		 * 		String; optional keyword; default is empty String
		 */
		public String getKeyword() {
			return keyword;
		}

		/**
		 * Set keyword
		 * 
		 * @param keyword
		 * 		String; optional keyword
		 */
		public void setKeyword(String keyword) {
			// A null keyword becomes empty and the keyword is trimmed, so a keyword of only spaces
			// fails validate().
			this.keyword = keyword == null ? "" : keyword.trim();
		}

		/**
		 * Return columnLabel
		 * 
		 * @return columnLabel
		 * 		String; may be <null> if no target column selected
		 */
		public String getColumnLabel() {
			return columnLabel;
		}

		/**
		 * Set columnLabel
		 * 
		 * @param columnLabel
		 * 		String; targer column label; may be <null> if no target column selected
		 */
		public void setColumnLabel(String columnLabel) {
			// An empty column label is stored as null, which means search every column.
			this.columnLabel = columnLabel == null ? null : columnLabel.isEmpty() ? null : columnLabel;
		}
		
		@Override
		public boolean equals(Object o) {

			boolean result;
			if (FindItem.class.isInstance(o)) {
				result = true;
			} else {
				return false;
			}

			FindItem other = (FindItem) o;

			if (this.keyword == null) {
				result = result && other.keyword == null;
			} else {
				result = result && this.keyword.equals(other.keyword);
			}

			if (this.columnLabel == null) {
				result = result && other.columnLabel == null;
			} else {
				result = result && this.columnLabel.equals(other.columnLabel);
			}

			return result;
			
		}
		
		@Override
		public String toString() {
			return keyword + (this.getColumnLabel() != null ? " in " + this.getColumnLabel() : "");
		}
	
		/**
		 * Validate FindItem
		 * @return true if valid false if not valid
		 * 
		 * Valid is a non-empty keyword.
		 */
		public boolean validate() {
			// valid if non-blank keyword; columnLabel optional
			return !keyword.isEmpty();
		}
		
	}
	
	/**
	 * Constructor with no SerializableAppInstance so the default colors are used
	 */
	public DisplayList() {
		super();
		initialise();
	}
	
	/**
	 * Constructor for a new DisplayList object with an instance
	 * 
	 * @param instance
	 */
	public DisplayList(SerializableAppInstance instance) {
		super();
		// The instance is set before initialise() so its colour preferences replace the defaults.
		this.instance = instance;
		initialise();
	}
	
	/**
	 * Initialisation
	 */
	private void initialise() {
		
		// get the color preferences
		if (instance != null) {
			// The instance must supply non-null colours for all three settings.
			ListFieldColor colorKey = instance.getListKeyBackground();
			ListFieldColor colorDiff= instance.getComparatorDiffBackground();
			ListFieldColor colorSep = instance.getComparatorSepBackground();		
			colorKeyRed   = colorKey.getRed();
			colorKeyGreen = colorKey.getGreen();
			colorKeyBlue  = colorKey.getBlue();
			colorDifferenceRed   = colorDiff.getRed();
			colorDifferenceGreen = colorDiff.getGreen();
			colorDifferenceBlue  = colorDiff.getBlue();
			colorSeparatorRed    = colorSep.getRed();
			colorSeparatorGreen  = colorSep.getGreen();
			colorSeparatorBlue   = colorSep.getBlue();
		}
		
		// define a blank column that can be used if required
		this.addFieldDefn(new ListFieldDefn(nothingLabel, ListFieldDefn.typeCharacter, ListFieldDefn.alignCentre));
	}
	
	/**
	 * Clear all data containing rows but leaving the field definitions
	 */
	public void clear()
	{
		// because we know ListFields may contain values that can be referenced (to green up and red up)
		// make sure they are cleared.
		int idx;
		for (idx = 0; idx < visibleRows.size(); idx++)
		{ 
			// visibleRows can hold separator rows that are not in rows, so both lists are detached
			// before clearing.
			visibleRows.get(idx).setList(null);
		}
		visibleRows.clear();
		
		for (idx = 0; idx < rows.size(); idx++)
		{
			rows.get(idx).setList(null);
		}
		rows.clear();

		// Field definitions and key labels are kept, and UIDs restart from 0.
		nextRowUid = 0;
	}
	
	/**
	 * Define a set of field definitions
	 * 
	 * @param defns
	 * 		ArrayList
	 */
	public void addFieldDefns(ArrayList<ListFieldDefn> defns)
	{
		for (int idx = 0; idx < defns.size(); idx++)
		{
			addFieldDefn( defns.get(idx));
		}
	}
	
	/**
	 * Define a set of field definitions from a CSL compare object.
	 * 
	 * @param cslDefns
	 * 		ArrayList
	 * @param aliases
	 * 		ArrayList
	 */
	public void addFieldDefns(ArrayList<CSLFieldDefn> cslDefns, ArrayList<String> aliases)
	{
		int idxFld, idxAlias;
		boolean fnd, someFieldsAlreadyDefined;

		// if the field definitions have been set up then only consider adding fields to the list
		// if they are potentially in all rows
		if (fieldDefns.size() > 0)
		{
			// The placeholder column alone does not count as a defined field.
			someFieldsAlreadyDefined = !fieldDefns.get(0).getLabel().equals(nothingLabel);
		}
		else
		{ 
			someFieldsAlreadyDefined = false;
		}
		
		for (int idxCsl = 0; idxCsl < cslDefns.size(); idxCsl++)
		{
			CSLFieldDefn cslDefn = cslDefns.get(idxCsl);
			
			// is the field already defined?
			fnd = false;
			for (idxFld = 0; idxFld < fieldDefns.size(); idxFld++)
			{
				if (fieldDefns.get(idxFld).getKeyLabel().equalsIgnoreCase( cslDefn.getKeyLabel()))
				{
					fnd = true;
					break;
				}
			}
			
			if (!fnd)
			{
				ListFieldDefn defn = new ListFieldDefn( cslDefn);
			
				if (aliases != null)
				{
					// see if we have an alias to use
					String aliasDefn, realName, aliasName;
					for (idxAlias = 0; idxAlias < aliases.size(); idxAlias++)
					{
						// the format is "actual field name", separator, "alias for the field name"
						aliasDefn = aliases.get( idxAlias);
						// Each alias entry is "real name", separator, "alias", split at the first
						// separator. An entry without the separator throws, and the first entry
						// matching the field wins.
						int pos = aliasDefn.indexOf(Messages.getString("DisplayList_7"));
						realName = aliasDefn.substring( 0, pos);
						pos++;
						aliasName = aliasDefn.substring( pos);
						if (defn.getKeyLabel().equalsIgnoreCase( realName))
						{
							defn.setAlias( aliasName);
							break;
						}
					}
				}
			
				// Once real fields exist, a new field is treated as common only if a field with
				// the same label is already common. Otherwise earlier rows lack it, so it is
				// marked as not in all rows.
				if (showCommonFieldsOnly && someFieldsAlreadyDefined)
				{
					// is this a field in all rows
					boolean labelFnd = false;
					for (int idxLbl = 0; idxLbl < fieldDefns.size(); idxLbl++ )
					{
						ListFieldDefn lblDefn = fieldDefns.get( idxLbl);
						if (lblDefn.getLabel().equalsIgnoreCase(defn.getLabel()) && lblDefn.isInAllRows())
						{
							labelFnd = true;
							break;
						}
					}
					defn.setInAllRows( labelFnd);
				}
				addFieldDefn( defn);
			}
		}
		
		saveDefaultFieldSequence();
	}
	
	/**
	 * Save the default sequence when adding fields to the list.
	 * 
	 */
	private void saveDefaultFieldSequence() {
		
		defaultFieldSequence.clear();
		
		for (int idx = 0; idx < fieldDefns.size(); idx++ ){
			defaultFieldSequence.add(fieldDefns.get(idx).getLabel());
		}
		
	}

	/**
	 * Set the fields to match the sequence specified in 'seqFields'. The fields which are not in 'seqFields' will be
	 * appended to the list.
	 * 
	 * @param seqFields
	 * 		ArrayList of String
	 */
	public void setFieldSequence(ArrayList<String> seqFields)
	{
		ArrayList<ListFieldDefn> saveDefns = new ArrayList<ListFieldDefn>();

		int idxFld;
		for (idxFld = 0; idxFld < fieldDefns.size(); idxFld++)
		{
			saveDefns.add( fieldDefns.get( idxFld));
		}
		
		// build up a new set of field definitions in the correct sequence
		fieldDefns.clear();
		
		for (int idxSeq = 0; idxSeq < seqFields.size(); idxSeq++)
		{
			String  seqLbl = seqFields.get( idxSeq);
			if (seqLbl.length() > 0)
			{				
				for (idxFld = 0; idxFld < saveDefns.size(); idxFld++)
				{
					ListFieldDefn defn = saveDefns.get( idxFld);
					if (defn.getLabel().equals( seqLbl))
					{
						fieldDefns.add( defn);
						saveDefns.remove( idxFld);
						// reset properly as we just deleted
						idxFld = -1;
					}
				}
			}
		}
		
		// then append all the remaining fields
		for (idxFld = 0; idxFld < saveDefns.size(); idxFld++)
		{
			// Fields not named in seqFields keep their current relative order after the listed
			// ones. For example, fields A, B, C with the sequence [C, X] become C, A, B, and X is
			// ignored.
			fieldDefns.add( saveDefns.get( idxFld));
		}
	}
			
	/**
	 * Define the key fields used for sorting and for matching the corresponding rows in a compare.
	 * 
	 * @param keyLabels
	 * 		String; labels separated by the key field separator
	 */
	public void setKeyFields( String keyLabels)
	{
		setKeyFields(keyLabels, false);
	}
	
	/**
	 * Define the key fields used for sorting and for matching the corresponding rows in a compare.
	 * 
	 * If 'keyLabels' is the same as the current key fields the sort order is toggled between ascending and
	 * descending, unless 'resettingLayout' is true. Otherwise the sort order is set to ascending.
	 * 
	 * @param keyLabels
	 * 		String; labels separated by the key field separator; null means no key fields
	 * @param resettingLayout
	 * 		boolean; true if resetting the layout.
	 * 				 false if not resetting the layout.
	 */
	public void setKeyFields( String keyLabels, boolean resettingLayout)
	{
		StringTokenizer parser;
		String fldLabel;
		
		if (keyLabels == null)
		{
			// A null label string yields no tokens, which clears all key fields.
			parser = new StringTokenizer("", keyFieldSeparator);
		}
		else parser = new StringTokenizer( keyLabels, keyFieldSeparator);
		
		// if the default keys have not been saved save them now
		if (!defaultKeysSaved) {
			// The first call captures the key layout in force before it as the restorable default.
			defaultKeyFieldLabels = getKeyFieldsAsString();
			defaultKeysSaved      = true;
		}
		
		// set next the sorting sequence to the default
		if (getKeyFieldsAsString().equals( keyLabels)) {
			if (!resettingLayout) ascending = !ascending;
		}
		else
		{
			ascending = true;
		}
		
		keyFieldLabels.clear();
		int idxDefn;
		for (idxDefn = 0; idxDefn < fieldDefns.size(); idxDefn++ )
		{
			ListFieldDefn defn = fieldDefns.get( idxDefn);
			defn.setKey( false);
		}
		
		while (parser.hasMoreTokens())
		{		
			// Labels are trimmed and duplicates ignoring case are kept once, in their first
			// spelling. A label matching no definition is still kept as a key.
			fldLabel = parser.nextToken().trim();
			boolean fnd = false;
			for (int idxLbl = 0; idxLbl < keyFieldLabels.size(); idxLbl++ )
			{
				if (keyFieldLabels.get( idxLbl).equalsIgnoreCase( fldLabel))
				{
					fnd = true;
					break;
				}
			}
			if (!fnd)
			{
				keyFieldLabels.add( fldLabel);
				
				for (idxDefn = 0; idxDefn < fieldDefns.size(); idxDefn++ )
				{
					ListFieldDefn defn = fieldDefns.get( idxDefn);
					// Definitions are flagged as keys by their compare label, ignoring case.
					if (defn.getCompareLabel().equalsIgnoreCase( fldLabel))
					{
						defn.setKey( true);
					}
				}
			}
		}
	}
	
	/**
	 * Indicate if this is a defined key field
	 * 
	 * @param label
	 * 		String; label of field to check if it is a key field
	 * 
	 * @return boolean
	 * 		- true if is a key field
	 * 		- false it not a key field
	 */
	public boolean isKeyField( String label)
	{
		// The match is exact and case-sensitive against the spelling stored by setKeyFields.
		return keyFieldLabels.contains( label);
	}
	
	/**
	 * Returns the key field labels
	 * 
	 * @return ArrayList of String
	 */
	public ArrayList<String> getKeyFields()
	{
		// This is the live list, so changes made by the caller change the keys of this list.
		return keyFieldLabels;
	}
	
	/**
	 * Returns the labels for all the fields in the list definition. The order is the same is getting the field definition objects. In otherwords,
	 * these list items will line up with the fields.
	 * 
	 * @return ArrayList of String
	 */
	public ArrayList<String> getAllFields()
	{
		ArrayList<String> labels = new ArrayList<String>();
		
		for (int idx = 0; idx < fieldDefns.size(); idx++)
		{
			if (!labels.contains( fieldDefns.get( idx).getLabel()))
			{
				labels.add( fieldDefns.get( idx).getLabel());
			}
		}
		return labels;
	}
	
	/**
	 * Returns the labels for all the visible fields in the list definition. The order is the same is getting the field definition objects. In other words,
	 * these list items will line up with the fields.
	 * 
	 * @return label
	 * 		ArrayList of String
	 */
	public ArrayList<String> getAllVisibleFields() {
		return getAllVisibleFields(false);
	}
	/**
	 * Returns the labels for all the visible fields in the list definition. The order is the same is getting the field definition objects. In otherwords,
	 * these list items will line up with the fields.
	 * 
	 * Note that normally visible fields will be returned but if 'strict' is true then all fields not hidden by the server (CSL parse) will be returned. This
	 * will include fields hidden by the client (i.e. - show/hide column with empty/zero/same value)
	 * 
	 * @param strict
	 * 		boolean; true means return all fields that are not hidden by server (CSL parse) false will return all visible fields in the list
	 * 		
	 * @return label
	 *      ArrayList of String
	 */
	public ArrayList<String> getAllVisibleFields(boolean strict)
	{
		ArrayList<String> labels = new ArrayList<String>();
		
		for (int idx = 0; idx < fieldDefns.size(); idx++)
		{
			if ((strict && !fieldDefns.get(idx).isHiddenByServer()) ||  // strict is set to true and field on report
					(!strict && fieldDefns.get(idx).isVisible()))       // or strict is off and field is visible
			{
				if (!labels.contains( fieldDefns.get( idx).getLabel()))
				{
					labels.add( fieldDefns.get( idx).getLabel());
				}
			}
		}
		return labels;
	}
	
	/**
	 * Get field definition for field in layout defined for passed label 
	 * 
	 * @param label
	 *      String
	 * @return ListFieldDefn or null if not found
	 */
	public ListFieldDefn getFieldDefn(String label) {
		ListFieldDefn defn = null;
		for (int index = 0; index < fieldDefns.size(); index = index + 1) {
			defn = fieldDefns.get(index);
			if (fieldDefns.get(index).getLabel().equals(label)) {
				return defn;
			}
		}
		return null;
	}
	
	/**
	 * Returns the labels for all the fields in the list definition as a string separated by the key field separator
	 * 
	 * @return String
	 */
	public String getAllFieldsAsString() {
		
		StringBuffer flds = new StringBuffer("");
		int idxFld;
		for (idxFld = 0; idxFld < fieldDefns.size(); idxFld++ )
		{
			if (idxFld > 0) flds.append( keyFieldSeparator);
			flds.append( fieldDefns.get( idxFld).getLabel());
		}
		return flds.toString();
		
	}
	
	/**
	 * Set the labels of the fields to be ignored in a compare
	 * 
	 * @param ignoreLabels
	 * 		ArrayList
	 */
	public void setIgnoreFields( ArrayList<String> ignoreLabels)
	{
		// The list is stored by reference. compare() calls contains() on it, so it must not be
		// null when rows are compared.
		ignoreFieldLabels = ignoreLabels;
	}
	
	/**
	 * Mark the field definition with the given label as compare ignore
	 * 
	 * @param label
	 * 		String
	 */
	public void addIgnoreField( String label)
	{
		// Only the first definition with this exact label is flagged. compare() skips fields by
		// ignoreFieldLabels, not by this flag.
		for (int idx = 0; idx < fieldDefns.size(); idx++)
		{
			if (fieldDefns.get( idx).getLabel().equals( label))
			{
				fieldDefns.get( idx).setCompareIgnore( true);
				return;
			}
		}
	}
	
	/**
	 * Set the labels of the fields to be hidden
	 * 
	 * @param hideLabels
	 * 		ArrayList
	 */
	public void setHideFields( ArrayList<String> hideLabels)
	{
		hideFieldLabels = hideLabels;
	}
	
	/**
	 * Returns the key field labels separated by the key field separator
	 * 
	 * @return String
	 */
	public String getKeyFieldsAsString()
	{
		StringBuffer flds = new StringBuffer("");
		int idxFld;
		for (idxFld = 0; idxFld < keyFieldLabels.size(); idxFld++ )
		{
			if (idxFld > 0) flds.append( keyFieldSeparator);
			flds.append( keyFieldLabels.get( idxFld));
		}
		return flds.toString();
	}
	
	/**
	 * Save the current field and key layout as the default ready for the user's 
	 * current layout to be restored.
	 */
	public void saveDefaultLayout() {
		
		saveDefaultFieldSequence();
		// The defaults are overwritten with the current keys even when they were saved before.
		defaultKeysSaved      = false;
		defaultKeyFieldLabels = getKeyFieldsAsString();
		defaultKeysSaved      = true;
	}
	
	/**
	 * Revert back to the default field and key layout
	 */
	public void restoreDefaultLayout() {
		
		// make all hidden columns visible again
		showAllColumns();
		
		// revert to the original field seqeunce and keys
		setFieldSequence(defaultFieldSequence);		
		// The layout is restored in order: columns shown, then sequence, then keys. Passing true
		// keeps the restore from toggling the sort direction when the keys are unchanged.
		setKeyFields(defaultKeyFieldLabels,true);
		
	}
	
	/**
	 * Set which hidden columns are displayed or not.
	 * 
	 * @param showBlank
	 * 		boolean; true then show blank columns
	 * @param showZero
	 * 		boolean; true then show zero value columns
	 * @param showSame
	 * 		boolean; true then show same value columns
	 */
	public void showSomeColumns( boolean showBlank, boolean showZero, boolean showSame) {
		
		ArrayList<ListFieldDefn> fields;
		ListFieldDefn            defn;
		
		// getFieldDefns() returns only fields in all rows, so hidden flags on other fields are
		// left unchanged.
		fields = getFieldDefns();
		for (int idxFld = 0; idxFld < fields.size(); idxFld++ )
		{
			defn = fields.get( idxFld);
			if (showBlank) defn.setHiddenForBlankValue( false);
			if (showZero) defn.setHiddenForZeroValue( false);
			if (showSame) defn.setHiddenForSameValue( false);
		}
				
		// A hiding flag survives only if that kind was being hidden and is not being shown now.
		hidingBlankColumns     = !showBlank && hidingBlankColumns;
		hidingZeroValueColumns = !showZero && hidingZeroValueColumns;
		hidingSameValueColumns = !showSame && hidingSameValueColumns;

	}
	
	/**
	 * Set the show column flags to true for all columns. Normally used to reset after hiding column filters have been applied.
	 */
	public void showAllColumns() {
		
		ArrayList<ListFieldDefn> fields;
		ListFieldDefn defn;
		int i;
		
		// As in showSomeColumns, only fields in all rows are reset here.
		fields = getFieldDefns();

		for (i = 0; i < fields.size(); i++){
			defn = fields.get(i);
			if (!defn.isVisible())
			{
				defn.setHiddenForBlankValue(false);
				defn.setHiddenForZeroValue(false);
				defn.setHiddenForSameValue(false);
			}
		}
		
		hidingBlankColumns     = false;
		hidingSameValueColumns = false;
		hidingZeroValueColumns = false;
	}
	
	/**
	 * Add a field definition
	 * 
	 * @param defn
	 * 		ListFieldDefn
	 */
	public void addFieldDefn(ListFieldDefn defn)
	{
		boolean fnd = false;
		
		// remove the blank filler
		if (fieldDefns.size() > 0)
		{
			// The placeholder column exists only while no real field is defined. The first real
			// field removes it.
			if (fieldDefns.get( 0).getLabel().equals( nothingLabel))
				fieldDefns.remove(0); 
		}
		
		// is the field name/alias already defined?
		int idxFld;
		for (idxFld = 0; idxFld < fieldDefns.size(); idxFld++)
		{
			// Definitions are unique by key label, ignoring case. A later duplicate is dropped
			// along with its key information.
			if (fieldDefns.get(idxFld).getKeyLabel().equalsIgnoreCase( defn.getKeyLabel()))
			{
				fnd = true;
				break;
			}
		}
		
		// only add new fields
		if (!fnd)
		{
			fieldDefns.add( defn);
			
			if (defn.isKey())
			{
				// keySeq is a 1-based key position. The list is padded with empty labels so the
				// set() below works when keys arrive out of order. For example, keySeq 3 on an
				// empty list gives ["", "", label]. A key definition with keySeq 0 would throw
				// here.
				if (keyFieldLabels.size() < defn.getKeySeq())
				{
					// add empty strings to catch up
					for (idxFld = keyFieldLabels.size(); idxFld < defn.getKeySeq(); idxFld++) {
						keyFieldLabels.add("");
					}
				}
				keyFieldLabels.set( defn.getKeySeq()-1, defn.getLabel());
			}
		}
		
		// The default sequence is refreshed on every add, so it always lists every field defined
		// so far.
		saveDefaultFieldSequence();
	}

	/**
	 * Add a row to the list. 
	 * 
	 * @param obj
	 * 		CSLObject containing the fields and field values to be added to the list
	 * @param dataSource
	 * 		String; data source of the row, saved when rows are compared
	 */
	public void addRow(CSLObject obj, String dataSource)
	{
		addRow( obj, null, dataSource);
	}
	public void addRow(CSLObject obj, ArrayList<String> fixedFields, String dataSource) {
		
		boolean fnd;
		int idxFld, idxDefn, idxRowFld, idxFix;
		CSLField     cslField;
		
		ListRow row = new ListRow();

		// some fields are fixed for this row and a later call for the next row will have different fixed values
		ArrayList<String> fixedNames  = new ArrayList<String>(); 
		ArrayList<String> fixedValues = new ArrayList<String>();
		
		if (fixedFields != null)
		{
			int pos;
			String fixedDefn;
			// the format is "field name", separator, "value"
			for (idxFix = 0; idxFix < fixedFields.size(); idxFix++)
			{
				fixedDefn = fixedFields.get( idxFix);
				// Each fixed entry is "name", separator, "value", split at the first separator.
				// The value starts one character after it, and an entry without the separator
				// throws.
				pos = fixedDefn.indexOf(Messages.getString("DisplayList_9"));
				fixedNames.add( fixedDefn.substring( 0, pos));
				pos++;
				fixedValues.add( fixedDefn.substring( pos));
				
				// A character column is defined for each fixed name. An existing definition with
				// the same key label is kept unchanged.
				addFieldDefn( new ListFieldDefn( fixedNames.get( fixedNames.size()-1), ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft));
			}
		}
		
		// add all the fields
		for (idxFld = 0; idxFld < obj.getFields().size(); idxFld++ )
		{
			cslField = obj.getFields().get( idxFld);
			String value = cslField.getValue();
			for (idxDefn = 0; idxDefn < fieldDefns.size(); idxDefn++)
			{
				ListFieldDefn defn = fieldDefns.get( idxDefn);
				// CSL fields are matched to definitions by exact key label, case-sensitive. Fields
				// with no definition are not added to the row.
				if (defn.getKeyLabel().equals( cslField.getKeyLabel()))
				{
					row.addField( new ListField( defn, value));						
				}
			}
		}
		
		for (idxDefn = 0; idxDefn < fieldDefns.size(); idxDefn++)
		{
			ListFieldDefn defn = fieldDefns.get( idxDefn);
			// if this is a fixed field then add it with its fixed value
			for (idxFix = 0; idxFix < fixedNames.size(); idxFix++)
			{			
				if (defn.getLabel().equals( fixedNames.get( idxFix)))
				{ 
					row.addField( new ListField( defn, fixedValues.get( idxFix)));
				}
			}
		}
		
		// add the CSLObject so that we can retrieve details when drilling down
		row.setData( obj);
		
		addRow( row, dataSource);

		if (showCommonFieldsOnly)
		{
			// check that each field definition will have a value in all rows
			for (idxDefn = 0; idxDefn < fieldDefns.size(); idxDefn++ )
			{
				// is this field in the list of fields
				ListFieldDefn defn = fieldDefns.get( idxDefn);
				fnd = false;
				for (idxRowFld = 0; idxRowFld < row.getFields().size(); idxRowFld++)
				{
					if (defn.getLabel().equals( row.getFields().get( idxRowFld).getLabel()))
					{
						fnd = true;
						break;
					}
				}
				if (!fnd)
				{
					// The in-all-rows flag is only ever cleared here. Once a row lacks a field,
					// the field stays out of the common set for all later rows.
					defn.setInAllRows(false);
				}
			}
		}
	}
	
	/**
	 * Add a row to the list definition
	 * 
	 * @param row
	 * 		ListRow
	 */
	public void addRow(ListRow row, String dataSource)
	{
		row.setList( this);
		
		// if rows are being compared then set the data source so when compared the data source can be checked
		if (compareRows && dataSource!=null)
		{ 
			row.setDataSource( dataSource);
		}
		
		// set the unique id for this row
		row.setUid( nextRowUid++);
		
		rows.add( row);
	}
		
	/**
	 * Retrieve the set of visible rows, restricted to rows containing the contain value (if set) in a field that is in all rows.
	 * If rows are being compared then a dummy blank ListRow is added between each set of rows with the same key to serve as a
	 * visual indication to the user that there is a gap.
	 * 
	 * Note: Only call this for the caller of the function to show the rows in a display. It should never be used just to make a
	 *       a coiunt of the rows as this function may add blank rows! Use getVisibleRowCount() in this case.
	 *
	 * @return rows set to only contain rows matching current filter
	 * 		ArrayList where each element is a ListRow object
	 */
	public ArrayList<ListRow> retrieveVisibleRows(){
		int idxFld;
		boolean fnd;
		ListRow row;
		ListField field;
		String srchVal = containValue.toLowerCase(); // in case this is in lower case
		
		// The previous build, including its separator rows, is discarded on every call.
		visibleRows.clear();
		
		for (int idxRow = 0; idxRow < rows.size(); idxRow++)
		{
			row = rows.get( idxRow);
			
			// only consider visible rows
			if (row.isVisible())
			{
				// is there a filter on the containing field value? Only check all rows as this will show all the fields of interest.
				if (containValue.length() != 0)
				{
					fnd = false;
					for (idxFld = 0; idxFld < row.getFields().size(); idxFld++)
					{
						field = row.getFields().get( idxFld);
						if (field.getDefn().isInAllRows())
						{
							// The contain filter is a case-insensitive substring test. It only
							// looks at fields whose definition is in all rows.
							if (field.getValue().toLowerCase().contains( srchVal)) fnd = true;
						}
					}
					if (fnd)
						visibleRows.add( row);
				}
				else
				{
					visibleRows.add( row);
				}
			}
		}
		
		// sort the rows
		Collections.sort( visibleRows);

		// compare() both removes rows and inserts blank separator rows, so after this call
		// visibleRows can differ in size from the filtered set. getVisibleRowCount() reports the
		// list as last built here.
		if (compareRows && visibleRows.size() > 0)
		{
			compare();
		}
		
		return visibleRows;
	}
	
	/**
	 * Process compare checking on the visible rows only.
	 * 
	 * Overview:
	 * 1. Clear the field colors of all visible rows
	 * 2. Unless all keys are shown, remove the key groups that do not meet the matched/unmatched criteria
	 * 3. Compare the fields of the rows with the same key, marking differing values, and add an empty row
	 *    at each key break
	 */
	private void compare() {
				
		// clear out all field color data for all rows
		for (int idxRow=0; idxRow<visibleRows.size(); idxRow++){
			clearFieldColors(visibleRows.get(idxRow));
		}
		
		// eliminate based on conditions:
		//   showMatchedKeys, showUnmatchedKeys
		if (!showAllKeys){
			
			String lastKey;

			lastKey = "";
			for (int idxRow=0; idxRow<visibleRows.size(); idxRow++){
				
				ListRow row = visibleRows.get(idxRow);
				
				// Key groups are contiguous only because retrieveVisibleRows() sorts visibleRows
				// before calling compare(). Grouping here relies on that order.
				if (!row.getKeyValue().equals(lastKey)){
					
					lastKey = row.getKeyValue();
					
					// get starting position
					int firstRow = idxRow;
					int lastRow = firstRow+1;
					
					// find number of the rows and last row
					while ((lastRow < visibleRows.size()) && (visibleRows.get(lastRow).getKeyValue().equals(row.getKeyValue()))){
						lastRow++;
					}
					// lastRow is now the inclusive index of the last row carrying this key.
					lastRow--;
					
					// compare key group
					boolean allKeysMatched = true;
					// Only the size of comparatorSourceIds is used. It must be set before
					// compare() runs with showAllKeys false.
					Integer[] keySourceCnt = new Integer[comparatorSourceIds.size()];
					for (int idxSce=0; idxSce < comparatorSourceIds.size(); idxSce++){
						keySourceCnt[idxSce]=0;
					}
					for (int idxSce=0; idxSce < comparatorSourceIds.size(); idxSce++){
						for (int testRow=firstRow; testRow<=lastRow; testRow++){
							// The data source must be a decimal string from 1 to
							// comparatorSourceIds.size(). It is used as a 1-based index into
							// keySourceCnt, so any other value throws here. It is only recorded
							// when compareRows was already true as the row was added.
							int i = Integer.parseInt(visibleRows.get(testRow).getDataSource())-1;
							keySourceCnt[i]++;
						}
					}
					// based on those values determine that this key matched if it is found in all of the places
					for(int idxSce=1; idxSce<comparatorSourceIds.size(); idxSce++) {
						// A key counts as matched only when every source holds the same number of
						// rows as source 1. For example, 2 rows from source 1 and 1 row from
						// source 2 make it unmatched. With a single source every key is matched.
						if (!keySourceCnt[idxSce].equals(keySourceCnt[0])){
							allKeysMatched = false;
							break;
						}
					}
					
					// if this key did not match the criteria
					if ((allKeysMatched && showUnmatchedKeys) || (!allKeysMatched && showMatchedKeys)){
						// remove all these rows from the list
						for (int testRow=lastRow; testRow>=firstRow; testRow--){
							visibleRows.remove(testRow);
						}
						// adjust the current row back so we can process the next one in the "next" loop increment
						idxRow = firstRow-1; // -1 because we will do an ++ in this loop
					}
				}
			}
		}
				
		// compare the fields of rows with the same key, taking into account
		// that not all fields are on all rows
		
		int idxFld;
		
		// pull the first key for use in comparisons
		String prevKeyValue = "";
		// The first row seeds the reference key and the scan starts at row 1, so a list with one
		// row is never marked.
		if (visibleRows.size()>0){
			prevKeyValue = visibleRows.get(0).getKeyValue();
		}
		
		// loop through all the rows checking the data
		for (int idxRow=1; idxRow<visibleRows.size(); idxRow++)
		{
			// Each row is compared only with the row directly above it in the same key group. For
			// a group of three rows where only row 1 holds a different value, rows 1 and 2 are
			// marked and row 3 is not.
			if (visibleRows.get(idxRow).getKeyValue().equals(prevKeyValue)) 
			{
				for (idxFld = 0; idxFld < fieldDefns.size(); idxFld++)
				{
					ListFieldDefn defn = fieldDefns.get( idxFld);
					// only compare the fields we are not comparing ignore
					if (!ignoreFieldLabels.contains(defn.getCompareLabel()) && !hideFieldLabels.contains(defn.getCompareLabel()))
					{
						// get both fields
						ListField field     = visibleRows.get(idxRow).getField( defn.getCompareLabel());
						ListField prevField = visibleRows.get(idxRow-1).getField( defn.getCompareLabel());
						
						// A field present in one row and missing from the adjacent row of the same
						// key counts as a difference, and only the row that has it is marked.
						if (field != null)
						{
							if (prevField != null)
							{
								String thisValue = field.getValue();
								String prevValue = prevField.getValue();
								
								// for types other than character ignore leading and trailing white space
								if (! field.getDefn().getDataType().equals(ListFieldDefn.typeCharacter)){
									thisValue = thisValue.trim();
									prevValue = prevValue.trim();
								}
								
								if (!thisValue.equals(prevValue))
								{
									field.setHasDifferentValue(true);
									prevField.setHasDifferentValue(true);
								}
							}
							else field.setHasDifferentValue(true);
						} 
						else if (prevField != null) prevField.setHasDifferentValue(true);
					}
				}
			}
			else
			{ 
				// at a break - add an empty row
				ListRow row = new ListRow();
				row.setList( this);
				// The separator row is inserted at the current index, which pushes the first row
				// of the new key to idxRow+1. The pre-increment below moves onto that row so its
				// key becomes the new reference. The loop's own increment then compares the row
				// after it against it, so the first row of each group is never compared with the
				// separator.
				visibleRows.add(idxRow, row);
				// now set the new comparison key value
				prevKeyValue = visibleRows.get(++idxRow).getKeyValue();
			}
		}
	}
	
	/**
	 * Return the index (position) of a row containing or greater than the given key value.
	 * Return -1 if the list is empty and the last row if the target is greater than what is in the table.
	 * 
	 * @param keyValue
	 * 		String; values separated by the key value separator. Up to the number of fields in the table starting at the first of
	 * 				the table values.
	 * 
	 * @return rowPosition or rowUid
	 * 		int; -1 if the list is empty, otherwise the position of the row when byRowPosition is true
	 * 			 or the UID of the row when byRowPosition is false
	 */
	public int locate(String keyValue, boolean byRowPosition)
	{
		ListField field;
  StringTokenizer parser;
		
		// Build up a key equivalent to the target row if it were in the table.
		// Retrieve the field definition for each field using the index. 
		// For a character type padding with trailing spaces is done.
		// For a numeric type padding with leading zeros is done.
		// For other types nothing is added.
		parser = new StringTokenizer( keyValue, Messages.getString("DisplayList_10"));
		StringBuffer sortValue = new StringBuffer("");
		
		// check if no data in the table
		if (visibleRows.size() == 0)
		{
			return -1;
		}
		
		int idxFld = -1;
		while (parser.hasMoreTokens())
		{
			String fieldValue = parser.nextToken().toLowerCase();
		 
		 // look for the next key field value in the table
			idxFld++;
			field = null;
			// The data type is taken from the first visible row that has this key field. At least
			// one visible row must carry every key field named by the tokens.
			for (int rowPos = 0; rowPos < visibleRows.size(); rowPos++ )
			{
				ListRow row = visibleRows.get( rowPos);
				field = row.getField( keyFieldLabels.get( idxFld));
				if (field != null) break;
			}
			
			// dummy string editor to be used
			StringEditor edt = new StringEditor(fieldValue);
			
			// check if field has a value then rebuild it
			if (field.getDataType().equals( ListFieldDefn.typeCharacter))
			{
				// take as is padding out to target length with spaces
				sortValue.append( edt.pad( ListRow.stringPadLength, " ", true));
			}
			else
			if (field.getDataType().equals( ListFieldDefn.typeNumeric))
			{
				// allow for numeric zero fill
				sortValue.append( edt.pad( ListRow.numericPadLength, "0", false));
			}
		}
		
		int rowPos;
		boolean fndReqdPosn = false; // this will be true when the placed destination is found
		row:
  	for (rowPos = 0; rowPos < visibleRows.size() && !fndReqdPosn; rowPos++ )
		{
	   ListRow row = visibleRows.get( rowPos);
		 // Ascending lists stop at the first row at or above the target. Descending lists stop at
		 // the first row at or below it.
		 if (ascending)
		 {
		 	// dig down till row is the first one equal to or heigher than the keys we are looking for
		  if (row.getKeyValue().compareToIgnoreCase( sortValue.toString()) >= 0)
		   fndReqdPosn = true;
		 }
		 else
		 {
		  if (row.getKeyValue().compareToIgnoreCase( sortValue.toString()) <= 0)
		   fndReqdPosn = true;
		 }
		 // Breaking out skips the loop increment, so rowPos is the matched row. When no row
		 // qualifies, rowPos ends at size() and is clamped to the last row below.
		 if (fndReqdPosn) break row;
		}
		
		if (rowPos >= visibleRows.size()) 
		{
			// passed the end so point to end of list
			rowPos = visibleRows.size()-1; 
		}
		else
		if (rowPos < 0)
		{
			// if at the begining of the list so keep at begining of list
			rowPos = 0;
		}
		
		// return the position or the UID
		if (byRowPosition) 
		 return rowPos;
		else
		 return visibleRows.get( rowPos).getUid();
	}

	/**
	 * Find the next/previous row containing a specific field value.
	 * 
	 * @param findValue
	 * 		String
	 * @param forward
	 *  	boolean - if true
	 *  			  	search forward
	 *  			  false search backward from startRow
	 * @param startPosition
	 *  	int     - starting point
	 * @param byRowPosition
	 *  	boolean - true indicates that the startRow and return are a row Position
	 *                false indicates that the startRow and return is a row Uid
	 *                
	 * @return ListPosition or null if not found
	 */
	public ListPosition find(String findValue, boolean forward, int startPosition, boolean byRowPosition) {
		
		return find(new FindItem(findValue, null), forward, startPosition, byRowPosition, null);
		
	}
	
	/**
	 * Find the next/previous row containing a specific field value.
	 * 
	 * @param findItem
	 * 		FindItem
	 * @param forward
	 *  	boolean - if true
	 *  			  	search forward
	 *  			  false search backward from startRow
	 * @param startPosition
	 *  	int     - starting point
	 * @param byRowPosition
	 *  	boolean - true indicates that the startRow and return are a row Position
	 *                false indicates that the startRow and return is a row Uid
	 * @param layout
	 *      ListLayoutV1
	 *                
	 * @return ListPosition or null if not found
	 */
	public ListPosition find(FindItem findItem, boolean forward, int startPosition, boolean byRowPosition, ListLayoutV1 layout) {
		
		int startRow, idxRow, idxFld;
		boolean fnd = false;
		ListField field = null;
		
		String findValueLcase = findItem.getKeyword().toLowerCase();
		
		// handle a start row that is not valid
		startRow = -1; 
		idxRow   = -1;
		if (!byRowPosition)
		{
			for (idxRow = 0; idxRow < visibleRows.size() && startRow < 0; idxRow++)
			{
				if (visibleRows.get( idxRow).getUid() == startPosition)
				{ 
					startRow = idxRow;
					break;
				}
			}
		}
		else 
		{ 
			startRow = startPosition;
		}
		// An unknown UID or an out-of-range position returns null rather than searching.
		if (startRow < 0 || startRow > visibleRows.size() - 1) return null;
	  
		if (startRow >= 0) { 
			// work forward or backwards till we find a field containing the value or the list is exhausted
			idxRow = startRow;
			
			// Define which of the current columns are to be searched
			List<String> searchLabels;
			if (layout == null) {
				searchLabels = getAllVisibleFields();
			} else {
				searchLabels = layout.getAllVisibleFields(this);
			}
			
			while (!fnd && idxRow < visibleRows.size() && idxRow >= 0) {

				ArrayList<ListField> fields = visibleRows.get(idxRow).getFields();
				for (idxFld = 0; idxFld < fields.size(); idxFld++ ) {
					
					field = fields.get( idxFld);
					
					if (findItem.getColumnLabel() == null || 
						findItem.getColumnLabel().equals(field.getLabel())) {
						
						// only look at the current columns						
						if (searchLabels.contains(field.getLabel())) {
						
							// only look at visible field values
							if (field.isVisible() && field.getValue().toLowerCase().contains(findValueLcase))
							{
								fnd = true;
								break;
							} else {
								// If we are finding in a specific column and it does not contain the 
								// value exit the row here; otherwise continue with other fields
								if (findItem.getColumnLabel() != null) {
									break;
								}
							}
						}
					}
				}		
				if (!fnd) {
					
					// move to the next row in the search direction
					if (forward) {
						idxRow++;
					} else {
						idxRow--;
					}					
				}
			}
		}
				
		if (fnd) { 
			// Returns the position, UID and label of the field that matched. The position and UID
			// both refer to visibleRows as last built.
			return new ListPosition( idxRow, visibleRows.get( idxRow).getUid(), field.getLabel());
		}
		else { 
			return null;
		}
		
	}

	/**
	 * Fields which only have a value in all of the rows
	 * 
	 * @return ArrayList
	 */
	public ArrayList<ListFieldDefn> getFieldDefns() { 
		return getFieldDefns( true);
	}
	 
	/**
	 * Return the field definitions
	 * 
	 * This will check if the user has set a preference to keep the list key(s) at the front of the list in key sequence order.
	 * 
	 * @param mustBeInAllRows boolean 
	 * 	 when true returns just fields that have a value in all rows
	 *   when false returns all fields
	 *   
	 * @return ArrayList
	 */
	public ArrayList<ListFieldDefn> getFieldDefns(boolean mustBeInAllRows)
	{
		// A new list is returned, so reordering it leaves fieldDefns unchanged. The definitions
		// themselves are shared.
		ArrayList<ListFieldDefn> retDefns = new ArrayList<ListFieldDefn>();
		
		// optionally move the key(s) to the front in key sequence order
		boolean keysFirst = false;
		if (instance != null) {
			keysFirst = instance.keepListKeysAtFront();
		}
		if (keysFirst) {
			for (int idxKey=0; idxKey<keyFieldLabels.size(); idxKey++) {
				String keyLabel = keyFieldLabels.get(idxKey);
				for (int idxDefn = 0; idxDefn < fieldDefns.size(); idxDefn++ ) {
					ListFieldDefn defn = fieldDefns.get(idxDefn);
					// Keys are pulled forward in key order, matching labels ignoring case, but
					// only if the definition is still flagged as a key.
					if (defn.getLabel().equalsIgnoreCase(keyLabel) && defn.isKey()) {
						if (defn.isInAllRows() || !mustBeInAllRows) {
							boolean alreadyIncluded = false;
							for (int idxRet=0; idxRet<retDefns.size(); idxRet++){
								if (retDefns.get(idxRet).getLabel().equals(defn.getLabel())){
									alreadyIncluded = true;
									break;
								}
							}
							if (!alreadyIncluded) {
								retDefns.add( defn);
							}
						}
					}
				}
			}
		}
		
		// now add remaining fields (including any keys not at the front)
		for (int idxDefn = 0; idxDefn < fieldDefns.size(); idxDefn++ ){
			ListFieldDefn defn = fieldDefns.get(idxDefn);
			if (defn.isInAllRows() || !mustBeInAllRows) {
				boolean alreadyIncluded = false;
				for (int idxRet=0; idxRet<retDefns.size(); idxRet++){
					if (retDefns.get(idxRet).getLabel().equals(defn.getLabel())){
						alreadyIncluded = true;
						break;
					}
				}
				if (!alreadyIncluded) {
					retDefns.add( defn);
				}
			}
		}
		
		return retDefns;
	}
	
	/**
	 * Apply the filters, marking the rows and fields to be highlighted or not visible
	 * 
	 * @param filters
	 * 		ArrayList
	 */
	public void applyFilters(ArrayList<ListFilter> filters){
		applyFilters(filters, false);
	}
	
	/**
	 * Apply the filters, marking the rows and fileds to be highlighted (true) or not visible (false)
	 * 
	 * If only highlighting then just the summary filters are checked and no row highlighting is set.
	 * Otherwise all of the active filters are checked and the row highlighting is set.
	 * 
	 * @param filters
	 * 		ArrayList
	 * @param highlightOnly
	 * 		boolean; true means only the summary filters are applied
	 * 				 false means all the filters are applied
	 */
	public void applyFilters(ArrayList<ListFilter> filters, boolean highlightOnly) {
		applyFilters(filters, highlightOnly, null);
	}
	
	/**
	 * Apply the filters, marking the rows and fields to be highlighted (true) or not visible (false)
	 * 
	 * @param filters
	 *      ArrayList
	 * @param highlightOnly
	 *      boolean
	 * @param layout
	 *      ListLayoutV1
	 */
	public void applyFilters(ArrayList<ListFilter> filters, boolean highlightOnly, ListLayoutV1 layout) {
		
		// get the field labels to apply the filtering to
		ArrayList<String> visibleFields;
		if (layout == null) {
			visibleFields = getAllVisibleFields();
		} else {
			visibleFields = layout.getAllVisibleFields(this);
		}

		// clear the current highlighting and filtered criteria		
		clearFilters();
		highlightingOnly = highlightOnly;
		
		// process all rows to determine if they will be visible and which field will be hightlighted
		for (int idxRow=0; idxRow<rows.size(); idxRow++) {

			// pull the row
			ListRow row = rows.get(idxRow);
		
			boolean passes = true;
			// are all the row conditions met?
			for (int idxFlt=0; idxFlt<filters.size() && passes; idxFlt++) {

				ListFilter filter = filters.get(idxFlt);
			
				// With highlightOnly set, only summary filters decide visibility and no row
				// highlight is assigned.
				if (!highlightOnly || filter.isSummary()) {

					if (filter.isActive()) {
						// check the row
						passes = filter.rowPassesFilter(visibleFields, row);
					}
				}
			}
			
			// if this row passes and we are not just highlighting then get the first prioritized highlight
			if (passes && !highlightOnly) {
				ListFieldColor color = new ListFieldColor();
				// A negative red value means no highlight yet. The first filter in list order, and
				// its first highlight field, that yields a colour wins.
				for (int idxFlt=0; idxFlt<filters.size() && color.getRed()<0; idxFlt++) {
					ListFilter filter = filters.get(idxFlt);					
					ArrayList<String> highlightFields = filter.getHighlightFieldsInSequence();					
					if (filter.isActive()) {

						// from top to bottom get the first highlight (checking for filter conditions will be done internally).
						for (int idxFld=0; idxFld<highlightFields.size() && color.getRed()<0; idxFld++) {
							if (highlightFields.get(idxFld).equals(ListFilterCondition.anyField)) {
								// if any column then go left to right
								for (int idxVis=0; idxVis<visibleFields.size() && color.getRed()<0; idxVis++) {
									color = filter.getFieldHighlight(row.getField(visibleFields.get(idxVis)));
								}
							} else { // field specific
								// just the specific highlighting field
								color = filter.getFieldHighlight(row.getField(highlightFields.get(idxFld)));
							}
						}
					}
				}				
				row.setHighlightColor(color);
			}
			// Visibility is set on all rows, not just the visible ones. retrieveVisibleRows() must
			// be called again to rebuild the display list.
			row.setVisible(passes);
		}

		// save off the current filter set used
		currentFilters.addAll(filters);
		
	}
	
	/**
	 * Clear all filters so that all fields and rows are visible with no highlighting
	 */
	public void clearFilters() {
		
		// mark every row as visible and reset its highlighting
		for (int idxRow=0; idxRow<rows.size(); idxRow++) {
			ListRow row = rows.get(idxRow);
			// make sure the row is visible again
			row.setVisible(true);
			// make sure no highlighting set
			clearFieldColors(row);
		}
		
		// remove the filters being used
		currentFilters.clear();
		
		// set no filtering done
		highlightingOnly = true;
		
	}
	
	/**
	 * Clear all field colors for this row
	 * 
	 * @param row
	 *      ListRow
	 */
	private void clearFieldColors(ListRow row){
	
		row.resetHighlightColor();
		
		// clear the field highlights
		ArrayList<ListField> fields = row.getFields(); 
		for (int idxFld=0; idxFld<fields.size(); idxFld++){
			fields.get(idxFld).resetColor();
		}
		
	}
	
	/**
	 * Show or hide non-common fields
	 * 
	 * @param showCommonFieldsOnly
	 * 	true if only fields in all rows are to be shown, false otherwise
	 */
	public void setShowCommonFieldsOnly(boolean showCommonFieldsOnly)
	{
		this.showCommonFieldsOnly = showCommonFieldsOnly;
	}
	
	/**
	 * Show only rows where a value in any field contains the passed string
	 * 
	 * @param containValue
	 */
	public void setContainValue(String containValue)
	{
		this.containValue = containValue;
	}
	
	/**
	 * Used to see if a compare will be done. Used if the list is added to where the data source
	 * specified should also be saved with the row.
	 * 
	 * @return boolean
	 * 		true if compare being done
	 * 		false if no compare done
	 */
	public boolean compareRows(){
		return compareRows;
	}
	
	/**
	 * Set comparison on or off
	 * 
	 * @param compareRows
	 */
	public void setCompareRows(boolean compareRows)
	{
		this.compareRows = compareRows;
	}

	/**
	 * If the sequence is ascending
	 * 
	 * @return boolean
	 * 		true if ascending
	 *      false if descending
	 */
   public boolean isAscending(){
    return ascending;
   }
   /**
	 * Set the ascending (true) or descending (false) attribute
	 * 
	 * @param ascending
	 *  	boolean
	 *  		- true - ascending
	 *              - false descending
	 */
   public void setAscending(boolean ascending){
    this.ascending = ascending;
   }
		
	/**
	 * Get time string
	 * @return timeRun
	 * 		String
	 */
	public String getTimeRun() {
		return timeRun;
	}

	/**
	 * Set time string
	 * @param timeRun
	 * 		String
	 */
	public void setTimeRun(String timeRun) {
		this.timeRun = timeRun;
	}

	/**
	 * Return number of visible rows
	 * 
	 * @return count
	 * 		int
	 */
	public int getVisibleRowCount()
	{
		return visibleRows.size();
	}
	
	/**
	 * Indicate if all keys are to be shown or not
	 * 
	 * @param showAllKeys
	 * 			boolean
	 */
	public void setShowAllKeys(boolean showAllKeys)
	{
		this.showAllKeys = showAllKeys;
	}
	
	/**
	 * Indicate if to be shown keys matched on all sources unless showAllKeys is specified to true
	 * 
	 * @param showMatchedKeys
	 * 			boolean
	 * 				true then show only matched keys (to nees)
	 * 				false screen matched keys
	 */
	public void setShowMatchedKeys(boolean showMatchedKeys)
	{
		this.showMatchedKeys = showMatchedKeys;
	}
	
	/**
	 * Indicate if to be shown keys unmatched keys on all sources unskess showing all keys is specified to true
	 * 
	 * @param showUnmatchedKeys
	 * 			boolean
	 * 				true then show only unmatched keys (to nees)
	 * 				false screen unmatched keys
	 */
	public void setShowUnmatchedKeys(boolean showUnmatchedKeys)
	{
		this.showUnmatchedKeys = showUnmatchedKeys;
	}
		
	/**
	 * Set the source ids to be compared
	 * 
	 * @param comparatorSourceIds
	 * 			ArrayList of Integer 
	 */
	public void setComparatorSourceIds(ArrayList<Integer> comparatorSourceIds)
	{
		this.comparatorSourceIds = comparatorSourceIds;
	}
	
	/**
	 * Return all rows defined in the list
	 * @return rows
	 * 		ArrayList of ListRow
	 */
	public ArrayList<ListRow> getAllRows()
	{
		return rows;
	}

	/**
	 * Return all visible rows stored in the list
	 * @return visibleRows
	 *  	ArrayList of ListRow
	 */
	public ArrayList<ListRow> getVisibleRows()
	{
		return visibleRows;
	}
	
	/**
	 * Get the set of preferences used when starting up this report.
	 * 
	 * @return instance
	 * 			SerializableAppInstance
	 */
	public SerializableAppInstance getInstance()
	{
		return instance;
	}
	
	/**
	 * Set the application preferences to be used. It could be null if the defaults are to be used.
	 * 
	 * @param instance
	 * 			SerializableAppInstance
	 */
	public void setInstance(SerializableAppInstance instance)
	{
		this.instance = instance;  			
	}
	
	/**
	 * Get context of report
	 * @return context
	 * 		String
	 */
	public String getContext() {
		return context;
	}

	/**
	 * Set context of report
	 * @param context
	 * 		String
	 */
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * Remove the key field with the label
	 * 
	 * @param label
	 */
	public void removeKeyField(String label) {
		
		keyFieldLabels.remove(label);
		
		ListFieldDefn defn;
		for (int idx=0; idx<fieldDefns.size(); idx++) {
			defn = fieldDefns.get(idx);
			if (defn.getLabel().equals(label)) {
				defn.setKey(false);
				defn.setKey(0);
			}
		}
	}

	/**
	 * @return the currentFilters
	 */
	public ArrayList<ListFilter> getCurrentFilters() {
		return currentFilters;
	}

	/**
	 * @param filters the filters to add to the currentFilters
	 */
	public void setCurrentFilters(ArrayList<ListFilter> filters) {
		// This appends to the current filters rather than replacing them.
		this.currentFilters.addAll(filters);
	}

	/**
	 * @return the highlightingOnly
	 */
	public boolean isHighlightingOnly() {
		return highlightingOnly;
	}

	/**
	 * @return the hidingBlankColumns
	 */
	public boolean isHidingBlankColumns() {
		return hidingBlankColumns;
	}

	/**
	 * @param hidingBlankColumns the hidingBlankColumns to set
	 */
	public void setHidingBlankColumns(boolean hidingBlankColumns) {
		this.hidingBlankColumns = hidingBlankColumns;
	}

	/**
	 * @return the hidingZeroValueColumns
	 */
	public boolean isHidingZeroValueColumns() {
		return hidingZeroValueColumns;
	}

	/**
	 * @param hidingZeroValueColumns the hidingZeroValueColumns to set
	 */
	public void setHidingZeroValueColumns(boolean hidingZeroValueColumns) {
		this.hidingZeroValueColumns = hidingZeroValueColumns;
	}

	/**
	 * @return the hidingSameValueColumns
	 */
	public boolean isHidingSameValueColumns() {
		return hidingSameValueColumns;
	}

	/**
	 * @param hidingSameValueColumns the hidingSameValueColumns to set
	 */
	public void setHidingSameValueColumns(boolean hidingSameValueColumns) {
		this.hidingSameValueColumns = hidingSameValueColumns;
	}

	/**
	 * Return the default key field labels
	 * 
	 * @return
	 *  	ArrayList of String
	 */
	public ArrayList<String> getDefaultKeyFieldLabels() {
		
		// incase it is not set ... set it 
		if (!defaultKeysSaved) {
			defaultKeyFieldLabels = getKeyFieldsAsString();
			defaultKeysSaved      = true;
		}
		
		ArrayList<String> result = new ArrayList<String>();
		if (defaultKeyFieldLabels != null) {
			StringTokenizer tokenizer = new StringTokenizer(defaultKeyFieldLabels, keyFieldSeparator);
			String label;
			while (tokenizer.hasMoreTokens()) {
				label = tokenizer.nextToken();
				if (label != null) result.add(label);
			}
			return result;
		}
		return result;
	}

	public ArrayList<String> getDefaultFieldSequence() {	
		return defaultFieldSequence;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
