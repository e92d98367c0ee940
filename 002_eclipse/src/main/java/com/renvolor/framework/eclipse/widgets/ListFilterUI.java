package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.displaylist.ListFilterCondition;
import com.renvolor.framework.common.helpers.ListFilterHelper;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.dialogs.ListFilterDialog;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;
import com.renvolor.framework.eclipse.navigation.JFaceAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Customisable table-filtering interface component.
 */
public class ListFilterUI extends IToolBarUI
{
    @SuppressWarnings ("hiding")
    public static final String EC_COPYRIGHT =
            "(C) Copyright 2011, 2016 Example Corp.  Example Corp Confidential."; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

    /**
     * Keys under which each MenuItem carries its ListFilter and ListFilterCondition; buildMenuItem
     * and the item actions read both.
     */
    final String KEY_FILTER = "filter"; //$NON-NLS-1$
    final String KEY_CONDITION = "condition"; //$NON-NLS-1$

    /**
     * Tells whether or not the interface is enabled.
     */
    private boolean enabled;

    /**
     * The filter-selector toolbar.
     */
    private ToolBar tlbModule;

    /**
     * The filter-selector button.
     */
    private ToolItem btnModule;

    /**
     * The list of filter menu selections.
     */
    private MenuManager menuManager;

    /**
     * The main menu version of this list-filter.
     */
    private MenuManager mainMenuManager;

    /**
     * The context menu version of this list-filter.
     */
    private MenuManager contextMenuManager;

    /**
     * The list controls that will appear in the TAB traversal order specific for this ListFilter.
     */
    private List<Control> tabOrder;

    /**
     * The plain filter button image.
     */
    private Image image;

    /**
     * The tick overlay image descriptor.
     */
    private ImageDescriptor idTickOverlay = Activator.getImageDescriptor("/icons/tick_overlay.gif"); //$NON-NLS-1$

    /**
     * The tick image descriptor used to mark an active filter.
     */
    private ImageDescriptor idTick = Activator.getImageDescriptor("/icons/complete_status.gif"); //$NON-NLS-1$

    /**
     * The filter button image overlaid with a tick.
     */
    private Image imageOverlaidWithTick;

    /**
     * The environment for the current instance.
     */
    private Environment environment = new Environment();

    /**
     * The list-filter helper instance.
     */
    private ListFilterHelper listFilterHelper = null;

    /**
     * Value the no-argument apply() passes on; nothing in this class sets it to true.
     */
    private boolean highlightOnly = false;

    /**
     * Creates the filter toolbar button and its menus, but doesn't create any filters.
     *
     * @param toolbar
     *            the composite to create the toolbar in
     * @param parent
     *            the owning editor toolbar
     */
    @Override
    public void create(Composite toolbar, IEditorToolBar parent)
    {
        super.create(toolbar, parent);

        // Both button images come from Activator's resource manager, and this class never disposes
        // them.
        image = (Image)Activator.getRM().get(Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_7"))); //$NON-NLS-1$
        imageOverlaidWithTick =
            (Image)Activator.getRM().get(new DecorationOverlayIcon(image, idTickOverlay, IDecoration.BOTTOM_RIGHT));

        // Creates the filter toolbar.
        tlbModule = new ToolBar(toolbar, SWT.FLAT | SWT.RIGHT);
        tlbModule.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbModule.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Accessibility for the tool bar
        tlbModule.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent e)
            {
                // Name and description both reuse the button tooltip so screen readers announce
                // the same text; btnModule is assigned before any accessibility query can arrive.
                e.result = btnModule.getToolTipText();
            }

            @Override
            public void getDescription(AccessibleEvent e)
            {
                e.result = btnModule.getToolTipText();
            }
        });

        // Creates the filter button.
        btnModule = new ToolItem(tlbModule, SWT.DROP_DOWN);
        btnModule.setImage(image);
        btnModule.setToolTipText(Messages.getString("ListFilterUI_0")); //$NON-NLS-1$
        btnModule.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // A DROP_DOWN ToolItem reports detail 0 for a click on the button body and
                // SWT.ARROW for the arrow, so any other detail opens the menu.
                if (event.detail == 0) {
                    // Manage filters.
                    manageFilters(null, null);

                } else {
                    ToolItem item = (ToolItem)event.widget;
                    Rectangle rect = item.getBounds();
                    // Converts the item's top-left corner to display coordinates and drops the
                    // menu below it: bounds (10,4) height 22 on a toolbar at display (300,100)
                    // gives (310,126).
                    Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
                    menuManager.getMenu().setLocation(pt.x, pt.y + rect.height);
                    menuManager.getMenu().setVisible(true);
                }
            }
        });

        // Only the toolbar is listed, since a ToolItem is not a Control.
        tabOrder = new LinkedList<Control>();
        tabOrder.add(tlbModule);

        menuManager = new MenuManager();
        // The menu is emptied before every show and rebuilt by the listener, so it always reflects
        // the current filters instead of accumulating items.
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager)
            {
                buildMenu(menuManager);
            }
        });

        mainMenuManager = new MenuManager(Messages.getString("ListFilterUI_0")); //$NON-NLS-1$
        mainMenuManager.setRemoveAllWhenShown(true);
        mainMenuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager)
            {
                buildMenu(mainMenuManager);
            }
        });

        // Creates the SWT menu, which the arrow handler reads through getMenu(), and also attaches
        // it to the toolbar.
        menuManager.createContextMenu(tlbModule);

        // Starts disabled; setEnabled also refreshes the button image, so parent must already be
        // set.
        setEnabled(false);
    }

    /**
     * Contribute this list-filter to a context menu.
     *
     * @param manager the parent context menu manager.
     */
    @Override
    public void makeContextMenuContribution(IMenuManager manager)
    {
        // A fresh submenu is built for each contribution and the previous one disposed, so it
        // shows the filters as they are now.
        if (contextMenuManager != null) {
            contextMenuManager.dispose();
        }

        contextMenuManager = new MenuManager(Messages.getString("ListFilterUI_0")); //$NON-NLS-1$

        buildMenu(contextMenuManager);

        manager.add(new Separator());
        manager.add(contextMenuManager);
    }

    /**
     * Returns the list of items to append to the main menu.
     */
    @Override
    public List<IContributionItem> getMainMenuContribution()
    {
        List<IContributionItem> result = new ArrayList<IContributionItem>();
        // Returns the same manager on every call; it rebuilds itself each time it is shown.
        result.add(mainMenuManager);

        return result;
    }

    /**
     * @return the list of controls which are part of the TAB-traversal order.
     */
    @Override
    public List<Control> getTabOrder()
    {
        return tabOrder;
    }

    /**
     * Dispose of this component
     */
    @Override
    public void dispose()
    {
        // Only drops references; every other method reads parent, so none may be called after
        // this.
        listFilterHelper = null;
        parent = null;
    }

    /**
     * Applies all the current filters to the display list.
     */
    @Override
    public void apply()
    {
        DisplayList list = parent.getDisplayList();
        if (list != null) {
            apply(highlightOnly);
        }
    }

    /**
     * Applies all the current filters to the display list.
     *
     * @param newHighlightOnly whether or not newly filtered rows are to be highlighted only or not.
     */
    public void apply(boolean newHighlightOnly)
    {
        DisplayList list = parent.getDisplayList();

        // Runs before the list check, so the tick is cleared when there is no display list.
        updateImage();

        if (list != null) {
            // getListFilterHelper has just rebound the helper to this list, so saved filters come
            // from the current list.
            parent.getTableViewer().applyFilters(getListFilterHelper().retrieveSavedFilters(), newHighlightOnly);
            parent.enableDisableControls();
        }
    }

    /**
     * Enabling the ListFilterUI, menu selections can only be made if the ListFilterUI is enabled.
     *
     * @param enabled Whether or not to enable the ListFilter link.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // Stored even before create(); buildMenuItem reads it to decide whether submenus get
        // entries.
        this.enabled = enabled;

        if (tlbModule != null) {
            tlbModule.setEnabled(enabled);
        }

        // Update image.
        updateImage();
    }

    /**
     * Updates the image used to illustrate the module.
     */
    private void updateImage()
    {
        // The tick appears only when rows are actually removed: a filter whose conditions all
        // highlight leaves it off.
        if (someReductionFilterActive()) {
            btnModule.setImage(imageOverlaidWithTick);

        } else {
            btnModule.setImage(image);
        }
    }

    /**
     * Returns whether or not some reduction filter is active or not.
     *
     * @return whether or not some reduction filter is active or not.
     */
    private boolean someReductionFilterActive()
    {
        DisplayList list = parent.getDisplayList();

        boolean result = false;
        if (list != null) {
            for (ListFilter filter : list.getCurrentFilters()) {
                if (filter.isActive()) {
                    for (ListFilterCondition condition : filter.getConditions()) {
                        // One non-highlight condition in any active filter is enough; inactive
                        // filters are skipped. Conditions [highlight, non-highlight] give true.
                        result = result || !condition.isHighlight();
                    }
                }
            }
            return result;

        } else {
            return result;
        }
    }

    /**
     * @return the current list-filter helper. This will be updated with the current display list before returning.
     */
    private ListFilterHelper getListFilterHelper()
    {
        // The helper is created on the first call with a list and rebound on later ones; with no
        // list the previous helper, possibly null, is returned.
        DisplayList list = parent.getDisplayList();

        if (list != null) {
            // List filter helper instance.
            if (listFilterHelper == null) {
                listFilterHelper = new ListFilterHelper(parent.getInstance(), list);
            } else {
                listFilterHelper.setDisplayList(list);
            }
        }

        return listFilterHelper;
    }

    /**
     * Initiates the list filter dialog.
     *
     * @param filter
     *            the list filter to focus on
     * @param condition
     *            the condition to focus on (if any)
     */
    private void manageFilters(ListFilter filter, ListFilterCondition condition)
    {
        DisplayList list = parent.getDisplayList();
        if (list != null) {
            // Manage filters.
            ListFilterDialog dialog = new ListFilterDialog(parent.getShell(), parent.getInstance(),
                list, list.getContext());
            dialog.setFocusObjects(filter, condition);
            dialog.open();

            // Re-applies whatever filters the dialog saved once open() returns.
            apply();
        }
    }

    /**
     * Refresh the list filter menu.
     *
     * @param manager the relevant menu manager.
     */
    private void buildMenu(IMenuManager manager)
    {
        // Any failure goes to the instance console; items added before it stay in the menu.
        try {
            ArrayList<MenuItem> filtersList =
                parent.getInstance().getFilterMenuItems(environment, getListFilterHelper());

            for (MenuItem item : filtersList) {
                buildMenuItem(manager, item);
            }

        } catch (Exception e) {
            parent.getInstance().addConsoleMessage(e);
        }
    }

    private void buildMenuItem(IMenuManager menuManager, MenuItem item)
    {
        // A null condition marks the all/blank entry.
        ListFilterCondition condition = (ListFilterCondition)item.getData(KEY_CONDITION);

        if (item.hasSubItems()) {
            // Sub-menu...
            MenuManager subMenu;

            // Use the tick image to identify the active filter.
            ListFilter filter = (ListFilter)item.getData(KEY_FILTER);
            // The tick icon marks the submenu of an active filter only when no specific condition
            // is attached.
            if (/* all/blank condition selected */ condition == null &&
                /* active filter */ filter != null && filter.isActive()) {

                subMenu = new MenuManager(item.getCaption(), idTick, item.getCaption());

            } else {
                subMenu = new MenuManager(item.getCaption(), item.getCaption());
            }

            // When disabled, submenus are still added but left empty, so nothing can be chosen.
            if (enabled) {
                for (MenuItem subItem : item.getSubItems()) {
                    buildMenuItem(subMenu, subItem);
                }
            }

            menuManager.add(subMenu);

        } else if (item.getStyle() == MenuItem.Style.SEPARATOR) {
            menuManager.add(new Separator());

        } else {
            Action action = new JFaceAction(item) {
                @Override
                public void run()
                {
                    MenuItem item = getItem();

                    NavigationProvider provider = (NavigationProvider)item.getProvider();
                    if (provider != null) {
                        // A provider may change filters itself, so all current filters are applied
                        // afterwards.
                        provider.run(item, environment, getListFilterHelper(),
                                    parent.getTableViewer());

                        // Apply ALL the current filters (including those set by any navigation provider).
                        apply();

                    } else {
                        // Manage filters.
                        manageFilters((ListFilter)item.getData(KEY_FILTER), (ListFilterCondition)item.getData(KEY_CONDITION));
                    }
                }
            };

            // Only highlight conditions get a colour swatch; SWT's RGB throws
            // IllegalArgumentException for components outside 0 to 255.
            if (/* non-blank condition selected */ condition != null) {
                if (/* highlight */ condition.isHighlight()) {
                    RGB rgb = new RGB(condition.getRed(), condition.getGreen(), condition.getBlue());
                    ImageDescriptor idSample = ImageFactory.getSampleImageDescriptor(rgb);
                    action.setImageDescriptor(idSample);
                }
            }

            menuManager.add(action);
        }
    }
}
