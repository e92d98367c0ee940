/*
 * Adds a pair of find buttons to an editor tool bar, plus matching main-menu and context submenus,
 * that search the parent's table viewer for a keyword in a chosen column, either forward or
 * backward. Clicking a button repeats the search at index 0 of the history list or, when the
 * history is empty, opens a find dialog; the button's drop-down arrow shows a menu of earlier
 * searches. The findingForward field is shared state: buttons and direction-bound menu actions set
 * it before find reads it. create must run first, since it builds the menu managers, the history
 * list and defaultItem, which the other methods use.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayList.FindItem;
import com.renvolor.framework.common.displaylist.ListLayoutV1;
import com.renvolor.framework.common.instance.AppInstance.Flag;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.MenuItem.Style;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.navigation.ToolMenuProvider;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.dialogs.ListFindDialog;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;
import com.renvolor.framework.eclipse.navigation.JFaceAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

@SuppressWarnings("nls")
public class FindUI extends IToolBarUI {

    public final static String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
    public final static String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public final static String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public final static String EC_PID = "5655-CSL"; //$NON-NLS-1$

    /**
     * Read by buildMenuItem; while false, menus are rebuilt with separators and empty submenus
     * only, so no search action can be chosen.
     */
    private boolean enabled;
    private ToolBar tlbPrev;
    private ToolBar tlbNext;
    private ToolItem btnPrev;
    private ToolItem btnNext;
    private List<Control> tabOrder;
    /**
     * Index 0 is treated as the latest search: it prefills the dialog and is repeated when a
     * button body is clicked.
     */
    private List<FindItem> history;
    /**
     * True searches forward, false backward; it also picks the dialog title and which button
     * setFocus targets.
     */
    private boolean findingForward;

    /**
     * Keys of menuManagers; UI is the tool bar drop-down, the MAIN pair goes to the main menu and
     * the CONTEXT pair is rebuilt for each context menu.
     */
    private enum UIMenu {
        UI, // tool bar drop-down menu
        MAIN_FORWARD, // main menu
        MAIN_BACKWARD, // main menu
        CONTEXT_FORWARD, // context menu
        CONTEXT_BACKWARD // context menu
    }

    /**
     * Both images are owned by this object and are released in dispose.
     */
    protected Image prevImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_10")).createImage(); //$NON-NLS-1$
    protected Image nextImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_9")).createImage(); //$NON-NLS-1$
    /**
     * Set by buildMenuItem to the item flagged DEFAULT; find(FindItem) borrows its provider, so a
     * menu must have been built before that call.
     */
    private MenuItem defaultItem;
    /**
     * Passed to getFindMenuItems and to each provider run call.
     */
    private Environment environment = new Environment();
    private Map<UIMenu, MenuManager> menuManagers;

    @Override
    public void create(Composite toolbar, IEditorToolBar parent) {
        super.create(toolbar, parent);
        tlbPrev = new ToolBar(toolbar, SWT.FLAT | SWT.RIGHT);
        tlbPrev.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbPrev.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // Screen readers get the button's tool tip as both the tool bar's name and description.
        tlbPrev.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent e) {
                e.result = btnPrev.getToolTipText();
            }
            @Override
            public void getDescription(AccessibleEvent e) {
                e.result = btnPrev.getToolTipText();
            }
        });
        btnPrev = new ToolItem(tlbPrev, SWT.DROP_DOWN);
        btnPrev.setImage(prevImage);
        btnPrev.setToolTipText(Messages.getString("FindUI_20"));
        // The direction is stored before apply(event) so that find and setFocus see it.
        btnPrev.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                findingForward = false;
                apply(event);
            }
        });

        tlbNext = new ToolBar(toolbar, SWT.FLAT | SWT.RIGHT);
        tlbNext.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        tlbNext.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        tlbNext.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent e) {
                e.result = btnNext.getToolTipText();
            }
            @Override
            public void getDescription(AccessibleEvent e) {
                e.result = btnNext.getToolTipText();
            }
        });
        btnNext = new ToolItem(tlbNext, SWT.DROP_DOWN);
        btnNext.setImage(nextImage);
        btnNext.setToolTipText(Messages.getString("FindUI_21"));
        btnNext.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                findingForward = true;
                apply(event);
            }
        });

        // Tab traversal goes from the previous button to the next button.
        tabOrder = new LinkedList<Control>();
        tabOrder.add(tlbPrev);
        tabOrder.add(tlbNext);

        menuManagers = new HashMap<UIMenu, MenuManager>();

        // Only three managers are made here; the CONTEXT pair is created later by
        // makeContextMenuContribution.
        createMenuManager(UIMenu.UI);
        createMenuManager(UIMenu.MAIN_BACKWARD);
        createMenuManager(UIMenu.MAIN_FORWARD);
        // The UI manager's menu is attached to tlbPrev; apply(event) positions and shows this
        // Menu, and apply() hides it on cancel.
        menuManagers.get(UIMenu.UI).createContextMenu(tlbPrev);
        
        history = new ArrayList<FindItem>();
        // Building the drop-down once here records defaultItem before any click can reach
        // find(FindItem).
        buildMenu(menuManagers.get(UIMenu.UI), null);
        
        // The buttons start disabled until the owner enables them.
        setEnabled(false);
    }

    @Override
    public void makeContextMenuContribution(IMenuManager manager) {
        // New context submenus are made on every call, so the managers from the last call are
        // disposed first; on the first call the map has no entry and the checks skip the dispose.
        if (menuManagers.get(UIMenu.CONTEXT_BACKWARD) != null) {
            menuManagers.get(UIMenu.CONTEXT_BACKWARD).dispose();
        }
        if (menuManagers.get(UIMenu.CONTEXT_FORWARD) != null) {
            menuManagers.get(UIMenu.CONTEXT_FORWARD).dispose();
        }
        createMenuManager(UIMenu.CONTEXT_BACKWARD);
        createMenuManager(UIMenu.CONTEXT_FORWARD);
        manager.add(new Separator());
        manager.add(menuManagers.get(UIMenu.CONTEXT_BACKWARD));
        manager.add(menuManagers.get(UIMenu.CONTEXT_FORWARD));
    }

    @Override
    public List<IContributionItem> getMainMenuContribution() {
        List<IContributionItem> result = new ArrayList<IContributionItem>();
        // The same two managers built in create are returned on every call.
        result.add(menuManagers.get(UIMenu.MAIN_BACKWARD));
        result.add(menuManagers.get(UIMenu.MAIN_FORWARD));
        return result;
    }

    @Override
    public List<Control> getTabOrder() {
        return tabOrder;
    }

    @Override
    public void dispose() {
        // Releases the two images; parent is cleared too, so apply and the find paths cannot be
        // used afterwards.
        nextImage.dispose();
        prevImage.dispose();
        nextImage = null;
        prevImage = null;
        parent = null;
    }

    @Override
    public void apply() {
        // With no display list the method does nothing.
        DisplayList list = parent.getDisplayList();
        if (list != null) {
            try {
                // Column choices are ANY_FIELD followed by the visible fields of the list's
                // layout, so capacity is field count plus one.
                List<String> columnLabels = new ArrayList<String>(list.getFieldDefns().size() + 1);
                columnLabels.add(ToolMenuProvider.ANY_FIELD);
                ListLayoutV1 layout = parent.getInstance().getListLayoutHelper().get(parent.getDisplayList().getContext());
                for (String label : layout.getAllVisibleFields(list)) {
                    columnLabels.add(label);
                }
                // The dialog is prefilled with the keyword and column of history entry 0, or an
                // empty keyword and ANY_FIELD when there is no history.
                ListFindDialog dialog = new ListFindDialog(parent.getShell(),
                        findingForward ? Messages.getString("FindUI.0") : Messages.getString("FindUI.1"),
                        Messages.getString("FindUI.2"),
                        (history.isEmpty()) ? "" : history.get(0).getKeyword(),
                        null,
                        columnLabels, 
                        (history.isEmpty()) ? ToolMenuProvider.ANY_FIELD : history.get(0).getColumnLabel());
                int rc = dialog.open();
                if (rc == Window.OK) {
                    // A result that fails validate is dropped without running a search.
                    FindItem findItem = list.new FindItem(dialog.getValue(), dialog.getColumnLabel());
                    if (findItem.validate()) {
                        find(findItem);
                    }
                } else {
                    // On cancel the drop-down menu is hidden, in case the dialog was opened from
                    // it.
                    menuManagers.get(UIMenu.UI).getMenu().setVisible(false);
                }
                // Focus returns to the button for the current direction whether the dialog was
                // accepted or cancelled.
                setFocus();
            } catch (Exception e) {
                // Any failure, from the layout lookup to the search, is sent to the console
                // instead of propagating.
                parent.getInstance().addConsoleMessage(e);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is kept for buildMenuItem; the null checks let this run before create has made
        // the tool bars.
        this.enabled = enabled;
        if (tlbNext != null) {
            tlbNext.setEnabled(enabled);
        }
        if (tlbPrev != null) {
            tlbPrev.setEnabled(enabled);
        }
    }

    /**
     * Set tool menu navigate direction.
     * 
     * @param findingForward
     *            True, finding forward
     */
    public void setFindingForward(boolean findingForward) {
        this.findingForward = findingForward;
    }

    /**
     * Create menu managers.
     */
    private void createMenuManager(UIMenu menu) {
        MenuManager mm;
        // Direction-bound managers pass a fixed Boolean to buildMenu so their actions set
        // findingForward; the UI manager passes null so its actions keep the direction last set by
        // a button.
        if (menu == UIMenu.CONTEXT_BACKWARD || menu == UIMenu.MAIN_BACKWARD) {
            mm = new MenuManager(Messages.getString("FindUI_21"));
            mm.addMenuListener(new IMenuListener() {
                @Override
                public void menuAboutToShow(IMenuManager manager) {
                    buildMenu(manager, Boolean.TRUE);
                }
            });
        } else if (menu == UIMenu.CONTEXT_FORWARD || menu == UIMenu.MAIN_FORWARD) {
            mm = new MenuManager(Messages.getString("FindUI_20"));
            mm.addMenuListener(new IMenuListener() {
                @Override
                public void menuAboutToShow(IMenuManager manager) {
                    buildMenu(manager, Boolean.FALSE);
                }
            });
        } else {
            mm = new MenuManager();
            mm.addMenuListener(new IMenuListener() {
                @Override
                public void menuAboutToShow(IMenuManager manager) {
                    buildMenu(manager, null);
                }
            });
        }
        // The menu is emptied before each showing, so menuAboutToShow refills it from the current
        // history every time.
        mm.setRemoveAllWhenShown(true);
        menuManagers.put(menu, mm);
    }

    /**
     * A find button or its drop-down arrow was clicked.
     * 
     */
    private void apply(SelectionEvent event) {
        // SWT.NONE marks a click on the button body; any other detail, such as the drop-down
        // arrow, shows the history menu instead.
        if (event.detail == SWT.NONE) {
            if (history.isEmpty()) {
                apply();
            } else {
                find(history.get(0));
                setFocus();
            }
        } else {
            // The menu is placed just below the button: bounds at x 0, y 0 and height 22 give the
            // menu y as the display y plus 22.
            Rectangle rect = btnPrev.getBounds();
            Point pt = btnPrev.getParent().toDisplay(new Point(rect.x, rect.y));
            menuManagers.get(UIMenu.UI).getMenu().setLocation(pt.x, pt.y + rect.height);
            menuManagers.get(UIMenu.UI).getMenu().setVisible(true);
        }
    }

    /**
     * Apply a command or open a dialog box.
     * 
     * @param item
     *            Menu item
     */
    private void apply(MenuItem item) {
        // The DEFAULT item opens the find dialog; any other item repeats the search it carries.
        if (item.getData() == Flag.DEFAULT) {
            apply();
        } else {
            find(item);
            setFocus();
        }
    }

    /**
     * Finds next record in the list.
     * 
     * @param findItem
     *            Find keyword and column label
     */
    private void find(FindItem findItem) {
        // The FindItem is wrapped in a MenuItem whose caption and tool tip are its keyword, so it
        // runs through the same provider path as a chosen menu item.
        MenuItem item = new MenuItem(findItem.getKeyword(), "", findItem.getKeyword(),
                defaultItem.getProvider(), findItem);
        find(item);
    }

    /**
     * Finds next record in the list.
     * 
     * @param item
     *            Find menu item
     */
    private void find(MenuItem item) {
        // The item's data must be a FindItem for this cast; after the viewer search, the item and
        // history are passed to the provider's run.
        parent.getTableViewer().find((FindItem) item.getData(), findingForward);
        ((NavigationProvider) item.getProvider()).run(item, environment, history, null);
    }

    /**
     * Sets which navigation button has focus.
     */
    private void setFocus() {
        (findingForward ? tlbNext : tlbPrev).setFocus();
    }

    /**
     * Build a menu of previous search strings.
     * 
     * @param menu
     *            Menu manager
     * @param setDirection
     *            Direction this menu's items set, or null to keep the direction
     */
    private void buildMenu(IMenuManager menu, Boolean setDirection) {
        try {
            // The instance supplies the items from the environment and the history, including the
            // DEFAULT item.
            ArrayList<MenuItem> itemList = parent.getInstance().getFindMenuItems(environment, history);
            for (MenuItem item : itemList) {
                buildMenuItem(menu, item, setDirection);
            }
        } catch (Exception e) {
            parent.getInstance().addConsoleMessage(e);
        }
    }

    /**
     * Create a menu item or menu contribution item.
     * 
     * @param manager
     *            Menu manager
     * @param item
     *            Menu item
     * @param setDirection
     *            Direction this item's menu items set, or null to keep the direction
     */
    private void buildMenuItem(IMenuManager manager, MenuItem item, Boolean setDirection) {
        // The DEFAULT item is recorded even while disabled, since this check comes before the
        // enabled tests.
        if (Flag.DEFAULT == item.getData()) {
            defaultItem = item;
        }
        if (item.hasSubItems()) {
            MenuManager subMenu = new MenuManager(item.getCaption(), item.getCaption());
            // While disabled the submenu is still added, but with no entries.
            if (enabled) {
                for (MenuItem subItem : item.getSubItems()) {
                    buildMenuItem(subMenu, subItem, setDirection);
                }
            }
            manager.add(subMenu);
        } else if (item.getStyle() == Style.SEPARATOR) {
            manager.add(new Separator());
        } else if (enabled) {
            Action action;
            // null keeps the current direction, TRUE makes the action search forward, and FALSE
            // makes it search backward.
            if (setDirection == null) {
                action = new JFaceAction(item) {
                    @Override
                    public void run() {
                        MenuItem item = getItem();
                        apply(item);
                    }
                };
            } else if (setDirection) {
                action = new JFaceAction(item) {
                    @Override
                    public void run() {
                        MenuItem item = getItem();
                        setFindingForward(true);
                        apply(item);
                    }
                };
            } else {
                action = new JFaceAction(item) {
                    @Override
                    public void run() {
                        MenuItem item = getItem();
                        setFindingForward(false);
                        apply(item);
                    }
                };
            }
            manager.add(action);
        }
    }

}
