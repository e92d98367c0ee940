/*
 * Builds the tool menus for a list view and runs the choices made in them. getFilterMenuItems
 * turns each saved filter of a ListFilterHelper into a cascade with a toggle for its active state,
 * a manage entry and one entry for each condition. getFindMenuItems turns a list of FindItem
 * searches into a menu. run picks a handler by the type of the source object. A filter choice
 * flips a setting and saves the filter through the helper. A find choice reorders the given list
 * in place into a most-recent-first history, which the next find menu shows if it is built from
 * that same list.
 */
package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.displaylist.DisplayList.FindItem;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.displaylist.ListFilterCondition;
import com.renvolor.framework.common.helpers.ListFilterHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.MenuItem.Style;
import com.renvolor.framework.common.nl1.Messages;

import java.util.ArrayList;
import java.util.List;

public class ToolMenuProvider extends NavigationProvider
{
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";
	
    /**
     * Localised label, read from the message bundle once when the class is loaded.
     */
    public static final String ANY_FIELD = Messages.getString("ToolMenuProvider.0"); //$NON-NLS-1$
	
    /**
     * Largest size runFindItem lets the find history reach; when a choice leaves 21 entries, the
     * entry at index 20 is dropped.
     */
    private static final int HISTORY_LIMIT = 20;
	
    /**
     * Tag stored under the "action" key of filter menu items and read back by runFilterItem. Only
     * SET_ACTIVE, SET_HIGHLIGHT and SET_CASEINSENSITIVE change and save a filter; the other values
     * fall to the default branch.
     */
    private enum FilterAction
    {
	MANAGE,
	SET_ACTIVE,
	SET_HIGHLIGHT,
	SET_CASEINSENSITIVE,
	SET_HIGHLIGHTONLY
    };
	
    public void initialise(AppInstance instance)
    {
	super.initialise(instance);
    }
	
    /**
     * Returns a fixed first entry and then, for each saved filter, a cascade entry. Each of its
     * sub-items carries the filter under the "filter" key so that runFilterItem can act on it.
     */
    @Override
    public ArrayList<MenuItem> getFilterMenuItems(Environment environment, Object sourceObject)
    {
	ArrayList<MenuItem> result = new ArrayList<MenuItem>();
		
	ListFilterHelper helper = (ListFilterHelper) sourceObject;
		
	helper.getDisplayList();
	
	MenuItem menuItem = new MenuItem(Messages.getString("ToolMenuProvider.1"), Messages.getString("ToolMenuProvider.2"), Messages.getString("ToolMenuProvider.3"), null, AppInstance.Flag.DEFAULT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	result.add(menuItem);
		
	if (ListFilterHelper.class.isInstance(sourceObject))
	{
	    for (ListFilter filter : helper.retrieveSavedFilters())
	    {
		MenuItem filterItem = new MenuItem(filter.getDescription(), Messages.getString("ToolMenuProvider.4"), Messages.getString("ToolMenuProvider.5")+filter.getDescription()+Messages.getString("ToolMenuProvider.6"), null, Style.CASCADE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		filterItem.setData("filter", filter); //$NON-NLS-1$
		result.add(filterItem);
			
		// The data slot holds the filter's current active state, and the label and tooltip follow
		// that state. runFilterItem stores the opposite value, so choosing an active filter (true)
		// makes it inactive.
		MenuItem item = new MenuItem(filter.isActive() ? Messages.getString("ToolMenuProvider.8") : Messages.getString("ToolMenuProvider.9"), Messages.getString("ToolMenuProvider.10"), filter.isActive() ? Messages.getString("ToolMenuProvider.11") : Messages.getString("ToolMenuProvider.12"), this, filter.isActive(), Style.PUSH); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		item.setData("action", FilterAction.SET_ACTIVE); //$NON-NLS-1$
		item.setData("filter", filter); //$NON-NLS-1$
		filterItem.addSubItem(item);
			
		// Manage entry; its MANAGE action makes runFilterItem skip the save.
		item = new MenuItem(Messages.getString("ToolMenuProvider.15"), Messages.getString("ToolMenuProvider.16"), Messages.getString("ToolMenuProvider.17"), null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		item.setData("action", FilterAction.MANAGE); //$NON-NLS-1$
		item.setData("filter", filter); //$NON-NLS-1$
		filterItem.addSubItem(item);
			
		for (ListFilterCondition condition : filter.getConditions())
		{
		    // One entry per condition, labelled with the condition's text and carrying both the
		    // filter and the condition.
		    MenuItem conditionItem = new MenuItem(condition.toString(), Messages.getString("ToolMenuProvider.20"), Messages.getString("ToolMenuProvider.21")+condition.toString(), null, null, Style.PUSH); //$NON-NLS-1$ //$NON-NLS-2$
		    item.setData("action", FilterAction.MANAGE);		 //$NON-NLS-1$
		    conditionItem.setData("filter", filter); //$NON-NLS-1$
		    conditionItem.setData("condition", condition); //$NON-NLS-1$
		    filterItem.addSubItem(conditionItem);
		}
	    }
	}
		
	return result;
	
    }
	
    /**
     * Returns an empty menu unless the source is a List. Otherwise the first entry is fixed and
     * its data is a flag. Then comes one entry per FindItem, in list order, with that FindItem as
     * its data, so the order is most recent first once runFindItem has reordered the list.
     */
    @Override
    public ArrayList<MenuItem> getFindMenuItems(Environment environment, Object sourceObject)
    {
	ArrayList<MenuItem> result = new ArrayList<MenuItem>();
		
	if (List.class.isInstance(sourceObject))
	{
	    List<FindItem> list = (List<FindItem>) sourceObject;
			
	    MenuItem menuItem = new MenuItem(Messages.getString("ToolMenuProvider.25"), Messages.getString("ToolMenuProvider.26"), Messages.getString("ToolMenuProvider.27"), this, AppInstance.Flag.DEFAULT, Style.PUSH); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    result.add(menuItem);
			
	    for (FindItem findItem : list)
	    {
		MenuItem item = new MenuItem(findItem.toString(), Messages.getString("ToolMenuProvider.28"), Messages.getString("ToolMenuProvider.29")+findItem.toString()+Messages.getString("ToolMenuProvider.30"), this, findItem, Style.PUSH); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		result.add(item);
	    }
	}
		
	return result;
    }
	
    /**
     * ListFilterHelper is checked before List, so a source that is both goes to the filter
     * handler; any other source is ignored.
     */
    public void run(MenuItem item, Environment environment, Object sourceObject, Object sourceViewer)
    {
	if (ListFilterHelper.class.isInstance(sourceObject))
	{
	    runFilterItem(item, (ListFilterHelper)sourceObject);
	}
	else if (List.class.isInstance(sourceObject))
	{
	    runFindItem(item, (List)sourceObject);
	}
    }
	
    /**
     * Each toggle stores the inverse of the boolean held in the item's data, and then the filter
     * is saved through the helper. Any other action leaves save false, and nothing is written.
     */
    private void runFilterItem(MenuItem item, ListFilterHelper helper)
    {
	ListFilter filter = (ListFilter) item.getData("filter"); //$NON-NLS-1$
	ListFilterCondition condition = (ListFilterCondition) item.getData("condition"); //$NON-NLS-1$
	boolean save = true;
		
	switch ((FilterAction) item.getData("action")) //$NON-NLS-1$
	{
	case SET_ACTIVE :
	    filter.setActive(!(Boolean)item.getData());
	    break;
	    
	case SET_HIGHLIGHT :
	    condition.setHighlight(!(Boolean)item.getData());
	    break;
	    
	case SET_CASEINSENSITIVE :
	    condition.setCaseInsensitive(!(Boolean)item.getData());
	    break;
	    
	default :
	    save = false;
	}
		
	if (save)
	{
	    helper.saveFilter(filter);
	}
    }
	
    // Moves the chosen entry to the front of the find history and trims the history
    @SuppressWarnings("unchecked")
    private void runFindItem(MenuItem item, List list)
    {
	Object findItem = item.getData();
	// The fixed Find entry carries a flag, not a search, and is kept out of the history.
	if (!(findItem instanceof FindItem))
	{
	    return;
	}
		
	// Removing any earlier equal entry first keeps the history free of duplicates, and remove does
	// nothing when the entry is absent. Choosing c in [a, b, c] gives [c, a, b].
	list.remove(findItem);
		
	list.add(0, findItem);
	// The list only grows past the limit when the chosen entry was new; clearing the subList
	// removes the tail from the backing list itself.
	if (list.size() > HISTORY_LIMIT)
	{
	    list.subList(HISTORY_LIMIT, list.size()).clear();
	}
    }
}
