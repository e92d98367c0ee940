/*
 * Holds a described, ordered list of ListFilterCondition entries and evaluates them against list
 * rows and fields. Conditions flagged as highlight never filter: fieldPassesFilter and
 * rowPassesFilter consult only the other conditions, while getFieldHighlight and
 * getHighlightFieldsInSequence use only the highlight ones. A row or field passes when every
 * filtering condition is met, and evaluation stops at the first failure. Filters are ordered by
 * description, ignoring case.
 */
package com.renvolor.framework.common.displaylist;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ListFilter
						implements Comparable<ListFilter>,
											Serializable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

  private String description = ""; //$NON-NLS-1$
  private ArrayList<ListFilterCondition> conditions =
            new ArrayList<ListFilterCondition>();
  private boolean active = false;
	private boolean summary = false;

  public ListFilter() {}

  public ListFilter(String _description) {
    description = _description;
  }

  /**
   * Returns every field label of the list, sorted ignoring case; sorting a cloned list leaves the
   * display list's own order untouched.
   */
  public String[] getFieldLabels(DisplayList displayList) {
    ArrayList<ListFieldDefn> sortedList = (ArrayList<ListFieldDefn>)
                  displayList.getFieldDefns().clone();
    String[] result = new String[sortedList.size()];
    for (int idx = 1; idx < sortedList.size(); idx++) {
      if (sortedList.get(idx).getLabel().compareToIgnoreCase(
                sortedList.get(idx - 1).getLabel()) < 0) {
        ListFieldDefn tempDefn = sortedList.get(idx);
        sortedList.set(idx, sortedList.get(idx - 1));
        sortedList.set(idx - 1, tempDefn);
        // After a swap idx becomes 0 and the loop increment makes it 1, so the scan restarts; for
        // example, labels b, a, c swap to a, b, c and the rescan finds no more inversions.
        idx = 0; // start again from top
      } // end if need to swap
    } // end for all elements
    for (int idx = 0; idx < result.length; idx++) {
      result[idx] = sortedList.get(idx).getLabel();
    } // end for all elements
    return result;
  }

  /**
   * Returns the live list rather than a copy, so changes a caller makes to it change this filter.
   */
  public ArrayList<ListFilterCondition> getConditions() {
    return conditions;
  }

  public void clearConditions() {
    conditions.clear();
  }

  public void addCondition(ListFieldDefn fieldDefn,
                            String operator, String value,
                            boolean highlight, int red, int green, int blue,
														boolean caseSensitive) {
    conditions.add(new ListFilterCondition(fieldDefn, operator, value,
                    highlight, red, green, blue, caseSensitive));
  }

	/*
	/* return true if the field passes the row filter
	/* or the field has no filter condition
	*/
  public boolean fieldPassesFilter(ListField field) {
  	return fieldPassesFilter(field, false);
  }
  
  /**
   * Each non-highlight condition must hold, and the loop stops once result turns false; an empty
   * condition list passes every row.
   */
  public boolean rowPassesFilter(ArrayList<String> fieldLabels, ListRow row) {
  	boolean result = true;
  	for (int idx = 0; idx < conditions.size() && result; idx++) {
  		ListFilterCondition condition = conditions.get(idx);
  		if (!condition.isHighlight()) {
  			// A condition on the anyField pseudo-label passes when at least one listed field
  			// present in the row meets it.
  			if (condition.getFieldDefn().getLabel().equals(ListFilterCondition.anyField)) {
  				boolean anyFieldContains = false;
  		  	for (int idxFld = 0; idxFld < fieldLabels.size() && !anyFieldContains; idxFld++) {
      			if (row.getField(fieldLabels.get(idxFld)) != null) {
      				anyFieldContains =
		        			condition.valueMeetsCondition(row.getField(fieldLabels.get(idxFld)), false);
      			}
  				}
  		  	if (!anyFieldContains)
  		  		result = false;
  			} else {
  				// not "any field contains" condition
  		  	for (int idxFld = 0; idxFld < fieldLabels.size() && result; idxFld++) {
        			if (row.getField(fieldLabels.get(idxFld)) != null) {
		        			result =
		        					condition.valueMeetsCondition(row.getField(fieldLabels.get(idxFld)), false);
        			} else if (fieldLabels.get(idxFld).equals(
        					condition.getFieldDefn().getLabel())) {
        				// field not in row - if it is the field we
        				// are testing, we don't have a match
        				result = false;
        			}
  		  	} // end for all fields
  			}
  		} // end if not highlight condition
  	} // end for all conditions
  	return result;
  }
  
  /**
   * forceNumericTest is passed on to each condition; highlight conditions are skipped, so a filter
   * with only highlight conditions passes every field.
   */
  public boolean fieldPassesFilter(ListField field, boolean forceNumericTest) {
    boolean result = true; // until proved otherwise
      for (int idx = 0; idx < conditions.size() && result; idx++) {
      	ListFilterCondition condition = conditions.get(idx);
      	if (!condition.isHighlight())
        if (!condition.valueMeetsCondition(field, forceNumericTest))
          result = false;
      } // end for all conditions
    return result;
  }
  
  public ListFieldColor getFieldHighlight(ListField field) {
  	return getFieldHighlight(field, false);
  }

  /**
   * The first highlight condition the field meets supplies the colour; with a null field or no
   * match, the new ListFieldColor is returned unchanged.
   */
  public ListFieldColor getFieldHighlight(ListField field, boolean forceNumericTest) {
    ListFieldColor color = new ListFieldColor();
    boolean highlighted = false;
		if (field != null)
    for (int idx = 0; idx < conditions.size() && !highlighted; idx++) {
      ListFilterCondition condition = conditions.get(idx);
      if (condition.isHighlight()) {
		  if (condition.valueMeetsCondition(field, forceNumericTest)) {
		    highlighted = true;
		    color.setRed(condition.getRed());
		    color.setGreen(condition.getGreen());
		    color.setBlue(condition.getBlue());
		  } // end if field meets highlighting condition
      } // end if condition is highlight
    } // end for all conditions
    return color;
	}
	/**
	/* returns the field labels of the highlight conditions,
	/* in condition order
	*/
	public ArrayList<String> getHighlightFieldsInSequence() {
	  // A label appears more than once when several highlight conditions use the same field.
	  ArrayList<String> result = new ArrayList<String>();
    for (int idx = 0; idx < conditions.size(); idx++) {
      ListFilterCondition condition = conditions.get(idx);
      if (condition.isHighlight()) {
       	result.add(condition.getFieldDefn().getLabel());
      }
    } // end for all conditions
    return result;
	}

  public String getDescription() {
    return description;
  }

  public void setDescription(String s) {
    description = s;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * Keeps the caller's list itself, so addCondition and clearConditions then act on a list the
   * caller also holds.
   */
  public void setConditions(ArrayList<ListFilterCondition> conditions) {
    this.conditions = conditions;
  }
  
  public boolean isSummary() {
  	return summary;
  }

  public void setSummary(boolean _summary) {
  	summary = _summary;
  }

  /**
   * Compares lower-cased descriptions, so Open and open order as equal; conditions and flags play
   * no part in the ordering.
   */
  public int compareTo(ListFilter arg0) {
    return description.toLowerCase().compareTo(arg0.getDescription().toLowerCase());
  }
}
