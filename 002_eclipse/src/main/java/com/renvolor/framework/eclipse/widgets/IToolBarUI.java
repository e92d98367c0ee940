package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.eclipse.editors.IEditorToolBar;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base for toolbar items of an editor toolbar. create must be called before the other methods that
 * use parent.
 */
public abstract class IToolBarUI {

    public final static String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
    public final static String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public final static String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public final static String EC_PID = "5655-CSL"; //$NON-NLS-1$

    /** Parent editor toolbar */
    protected IEditorToolBar parent;

    /**
     * User interface has been removed.  Dispose of resources.
     */
    public abstract void dispose();

    /**
     * Initialize tool bar item.
     * @param toolbar Tool bar
     * @param parent Parent editor
     */
    public void create(Composite toolbar, IEditorToolBar parent) {
        // Subclasses call this first in their own create, so that parent is set before they build
        // menus or widgets.
        this.parent = parent;
    }

    /**
     * Applies the tool bar item's action.
     */
    public void apply() {}

    /**
     * Display list notifications.  Custom tool menu items may 
     * override this.
     * @param action Notification 
     */
    public void notify(Object action) {}

    /**
     * Returns the main menu contribution items.
     * @return Menu
     */
    public abstract List<IContributionItem> getMainMenuContribution();

    /**
     * Create context menu.
     * @param menuManager Menu manager.
     */
    public abstract void makeContextMenuContribution(IMenuManager menuManager);
    
    /**
     * Returns the tab list.
     * @return Tab list
     */
    public abstract List<Control> getTabOrder();

    /**
     * Enable or disable UI.
     * @param enabled True enables the user interface.
     */
    public abstract void setEnabled(boolean enabled);

}
