/*
 * Names a preference category by a tab-separated path of levels, keeps the last level as its own
 * name, and can hold the editor that shows it. Instances are ordered by full path through Collator
 * and are equal when their paths are equal, so a set of them keeps one entry per path.
 * getHigherLevelCategories builds a new category without an editor for each ancestor path.
 */
package com.renvolor.framework.common.preferences;

import com.renvolor.framework.common.util.Collator;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PreferenceCategory implements Comparable
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";
	
    private Object editor = null;
	
    /**
     * Last level of the path; stays null when the no-argument constructor is used or when the path
     * holds no tokens.
     */
    private String category = null;
    private String categoryPath = null;
	
    private boolean hasSubCategories = false;
	
    //
    // Characters that indicate sub-category
    //
    public static final String subCategoryDelimiter = "\t"; //$NON-NLS-1$
	
    public PreferenceCategory()
    {
    }
	
    /**
     * Each token overwrites category, so it ends as the last one: a path of A, B and C separated
     * by tabs gives category "C".
     */
    public PreferenceCategory(String categoryPath, Object editor)
    {
	StringTokenizer parser = new StringTokenizer(categoryPath, subCategoryDelimiter);
			
	this.categoryPath = categoryPath;
	while (parser.hasMoreTokens())
	{
	    category = parser.nextToken();
	}
		
	this.editor = editor;
    }
	
    /**
     * Walks each delimiter position and cuts the path before it. A path of A, B and C separated by
     * tabs yields "A" and then "A", tab, "B", top level first; a top-level path yields an empty
     * list.
     */
    public ArrayList<PreferenceCategory> getHigherLevelCategories()
    {
	ArrayList<PreferenceCategory> higherCategories = new ArrayList<PreferenceCategory>();
		
	int delimPos = categoryPath.indexOf(subCategoryDelimiter);
		
	while (delimPos > -1)
	{
	    higherCategories.add(new PreferenceCategory(categoryPath.substring(0, delimPos),null));
	    delimPos = categoryPath.indexOf(subCategoryDelimiter, delimPos+1);
	}
	
	return higherCategories;
    }
	
    public int compareTo(Object other)
    {
	return new Collator().compare(this.getCategoryPath(), ((PreferenceCategory)other).getCategoryPath());
    }
	
    //
    // Simple access methods
    //
    public Object getEditor()
    {
	return editor;
    }
	
    public void setEditor(Object editor) {
	this.editor = editor;
    }
	
    public boolean hasSubCategories()
    {
	return hasSubCategories;
    }
		
    /**
     * Uses only the path, matching equals; editor and hasSubCategories do not affect it.
     */
    @Override
    public int hashCode()
    {
	final int prime = 31;
	int result = 1;
	result = prime * result
	    + ((categoryPath == null) ? 0 : categoryPath.hashCode());
	return result;
    }
	
    /**
     * Requires the exact same class, so a subclass instance never equals a plain
     * PreferenceCategory, even with the same path.
     */
    @Override
    public boolean equals(Object obj)
    {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	PreferenceCategory other = (PreferenceCategory) obj;
	if (categoryPath == null)
	{
	    if (other.categoryPath != null)
		return false;
	}
	else if (!categoryPath.equals(other.categoryPath))
	    return false;
	return true;
    }
	
    public void setHasSubCategories(boolean hasSubCategories)
    {
	this.hasSubCategories = hasSubCategories;
    }
	
    public String getCategory()
    {
	return category;
    }
	
    public String getCategoryPath()
    {
	return categoryPath;
    }
}
