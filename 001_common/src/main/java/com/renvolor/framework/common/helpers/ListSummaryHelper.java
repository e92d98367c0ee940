/*
 * Counts the visible rows of a list by their values in chosen fields, and builds a summary filter
 * that narrows the list to one of those groups. The constructor snapshots the list's current
 * filters and its highlighting flag. createSummaryFilter starts from a copy of that snapshot plus
 * a new active summary filter, and addFilterCondition adds equality conditions to that filter.
 * removeSummaryFilter goes back to a plain copy of the snapshot, and getFilters returns whichever
 * set is current, which is null until one of those two methods has run.
 */
package com.renvolor.framework.common.helpers;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.displaylist.ListFilterCondition;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.displaylist.SummaryGroup;
import com.renvolor.framework.common.instance.AppInstance;

import java.util.ArrayList;
import java.util.Collections;

public class ListSummaryHelper {


	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private AppInstance instance;
	private DisplayList list;
	private ListFilter filter = null;
	private ArrayList<ListFilter> originalFilters = new ArrayList<ListFilter>();
	private boolean highlightingOnly = false;
	private ArrayList<ListFilter> filters;

	public ListSummaryHelper(AppInstance instance, DisplayList list){
		this.instance = instance;


		this.list = list;

		// The ArrayList clone is shallow: later changes to the list's own filter list do not reach
		// it, but the ListFilter objects are shared.
		originalFilters = (ArrayList<ListFilter>) list.getCurrentFilters().clone();
		highlightingOnly = list.isHighlightingOnly();

	}

	public DisplayList getList(){
		return this.list;
	}

	public ArrayList<SummaryGroup> getSummaryGroups(ArrayList<String> fieldLabels, boolean caseSensitive){

		ArrayList<SummaryGroup> groups = new ArrayList<SummaryGroup>();

		ListField field;
		ArrayList<ListRow> rows = list.getVisibleRows();
		String[] values = new String[fieldLabels.size()];
		SummaryGroup group;
		int idxGrp;

		ListRow row;

		// Loop through all visible rows in the list, grouping rows with matching field values as we go
		for (int idxRow=0; idxRow<rows.size(); idxRow++){

			row = rows.get(idxRow);

			// Blank rows are not counted in any group.
			if (!row.isBlankRow()){

				// Get field values
				for (int idxLbl=0; idxLbl<fieldLabels.size(); idxLbl++){

					field = row.getField(fieldLabels.get(idxLbl));
					// A missing field and a null value both become empty text, so they fall into
					// the same group.
					if (field != null){

						if (field.getValue() != null){
							values[idxLbl] = field.getValue();
							if (!caseSensitive){
								// Without case sensitivity, values are upper-cased, so "abc" and
								// "ABC" land in one group.
								values[idxLbl]=values[idxLbl].toUpperCase();
							}
						} else {
							values[idxLbl] = ""; //$NON-NLS-1$
						}

					} else {

						values[idxLbl] = ""; //$NON-NLS-1$

					}

				}

				group = new SummaryGroup(values);
				// indexOf searches the groups linearly using SummaryGroup's equals, so each row
				// costs time in proportion to the number of distinct groups found so far.
				idxGrp = groups.indexOf(group);

				if (idxGrp >= 0){
					groups.get(idxGrp).incrementCount();
				} else {
					// The new group gets its own copy because the values array is overwritten for
					// the next row.
					groups.add(new SummaryGroup(values.clone()));
				}
			}
		}

		// The ordering comes from SummaryGroup's compareTo.
		Collections.sort(groups);

		return groups;
	}

	public void createSummaryFilter(){
		// removeSummaryFilter re-clones the same snapshot, so the result is the original filters
		// plus exactly one new summary filter, and repeated calls replace that filter rather than
		// stacking them.
		this.filters = (ArrayList<ListFilter>) originalFilters.clone();
		this.removeSummaryFilter();
		this.filter = new ListFilter();
		filter.setActive(true);
		filter.setSummary(true);
		filters.add(filter);
	}

	public void addFilterCondition(String fieldLabel, String value, boolean caseSensitive){
		// Conditions are dropped silently until createSummaryFilter has set the filter. Each
		// condition is an equals test with highlighting off and zero colour values.
		if (filter != null){
			filter.addCondition(list.getFieldDefn(fieldLabel), ListFilterCondition.opEquals, value, false, 0, 0, 0, caseSensitive);
		}
	}

	public ArrayList<ListFilter> getFilters(){
		return filters;
	}

	public void removeSummaryFilter(){

		 filters = (ArrayList<ListFilter>) originalFilters.clone();

	}

	/**
	 * Labels are matched without regard to case, the first match wins, and null is returned when
	 * nothing matches.
	 */
	private ListFieldDefn getFieldDefinition(DisplayList list, String label) {
		ListFieldDefn defn;
		for (int idxDefn=0; idxDefn<list.getFieldDefns().size(); idxDefn++){
			defn = list.getFieldDefns().get(idxDefn);
			if (defn.getLabel().equalsIgnoreCase(label)){
				return defn;
			}
		}
		return null;
	}

	public void clearConditions(ListFilter filter){
		filter.clearConditions();
	}

	public void addCondition(ListFilter filter, DisplayList list, ListFilterCondition originalCondition, String field,
			String operator, String enteredValue, boolean highlight, int red, int green, int blue, boolean caseSensitive){

		ListFieldDefn defn = getFieldDefinition(list, field);
		// When the label matches no definition in the list, the field definition of the original
		// condition is used instead.
		if (defn == null){
			defn = originalCondition.getFieldDefn();
		}
		filter.addCondition(defn, operator, enteredValue, highlight, red, green, blue, caseSensitive);

	}


}
