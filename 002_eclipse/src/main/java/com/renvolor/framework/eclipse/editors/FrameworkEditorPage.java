package com.renvolor.framework.eclipse.editors;

import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.dialogs.ListSummaryDialog;
import com.renvolor.framework.eclipse.navigation.FrameworkMenuAction;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Base class for the pages shown in a FrameworkMultiPageEditor.
 */
public class FrameworkEditorPage extends EditorPart {
	
	// Constants
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

	// Data
	protected String pluginId;
	protected String pageTitle = ""; //$NON-NLS-1$
	protected MenuManager menuMgr = null;

	/** The key under which each table keeps the rows its context menu is for. */
	private static final String contextSourceKey = "contextSource"; //$NON-NLS-1$

	/**
	 * Each page instance creates its own copy of every image here. SWT images hold OS resources
	 * that garbage collection does not free, so every image field must also be disposed in
	 * dispose().
	 */
	protected Image compareImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_5")).createImage(); //$NON-NLS-1$
	protected Image filterImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_6")).createImage(); //$NON-NLS-1$
	protected Image filteredImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_7")).createImage(); //$NON-NLS-1$
	protected Image locateImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_8")).createImage(); //$NON-NLS-1$
	protected Image findNextImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_9")).createImage(); //$NON-NLS-1$
	protected Image findPrevImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_10")).createImage(); //$NON-NLS-1$
	protected Image helpImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_11")).createImage(); //$NON-NLS-1$
	protected Image closeImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_12")).createImage(); //$NON-NLS-1$
	protected Image saveResultsImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_13")).createImage(); //$NON-NLS-1$
	protected Image saveCommandImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_14")).createImage(); //$NON-NLS-1$
	protected Image deleteResultsImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_18")).createImage(); //$NON-NLS-1$
	protected Image exportImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_17")).createImage(); //$NON-NLS-1$
	protected Image refreshImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_15")).createImage(); //$NON-NLS-1$
	protected Image searchImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_16")).createImage(); //$NON-NLS-1$
	protected Image prevDiffImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_19")).createImage(); //$NON-NLS-1$
	protected Image nextDiffImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_20")).createImage(); //$NON-NLS-1$
	protected Image summaryImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_21")).createImage(); //$NON-NLS-1$
	protected Image newImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_22")).createImage(); //$NON-NLS-1$
	protected Image editImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_23")).createImage(); //$NON-NLS-1$
	protected Image deleteImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_24")).createImage(); //$NON-NLS-1$
	protected Image cancelImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_25")).createImage(); //$NON-NLS-1$
	protected Image closeEditorImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_26")).createImage(); //$NON-NLS-1$
	protected Image nextImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_27")).createImage(); //$NON-NLS-1$
    protected Image prevImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_28")).createImage(); //$NON-NLS-1$
    protected Image beginningImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_29")).createImage(); //$NON-NLS-1$
    protected Image endImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_30")).createImage(); //$NON-NLS-1$
	protected Image exclamationImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_31")).createImage(); //$NON-NLS-1$
    protected Image collapseAllImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_32")).createImage(); //$NON-NLS-1$
    protected Image expandAllImage = Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_33")).createImage(); //$NON-NLS-1$
	
	/**
	 * Filled from the page input in init(); null before init and after dispose.
	 */
	protected AppInstance instance = null;
	protected Object sourceObject = null;
	protected String mainMenuText = ""; //$NON-NLS-1$
	protected String mainMenuID = ""; //$NON-NLS-1$
	protected ArrayList<Object> mainMenuItems = new ArrayList<Object>();
	protected FrameworkMultiPageEditor parentEditor = null;
	protected ListSummaryDialog summaryDialog = null;
	// The table whose context menu is showing: its actions run on that viewer.
	private TableViewer menuViewer = null;
    /**
     * Each page starts with its own Environment, which is passed to context-menu lookups.
     */
    protected Environment environment = new Environment();

    /**
     * Sets the parent editor
     * @param parentEditor the parent editor
     */
    public void setParentEditor(FrameworkMultiPageEditor parentEditor) {
        this.parentEditor = parentEditor;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    /**
     * input must be a FrameworkEditorPageInput or the casts fail. setSite must come before
     * getSite().getPluginId().
     */
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException {
        setSite(site);
        setInput(input);
        setPartName(input.getName());
        pluginId = getSite().getPluginId();
        instance = ((FrameworkEditorPageInput)input).getInstance();
        sourceObject = ((FrameworkEditorPageInput)input).getSourceObject();
    }

    public ISelectionProvider getSelectionProvider() {
        // The multi-page editor passes this value to its selection provider when this page becomes
        // active; null means the page has no selection.
        return null;
    }

    private boolean dirty = false;

    public boolean isDirty() {
        return dirty ;
    }
    
    /**
     * The parent is also notified and recomputes its state from all pages. setParentEditor must
     * have been called first, which addPage does.
     */
    protected void setDirty(boolean dirty) {
        this.dirty = dirty;
        parentEditor.setDirty(dirty);
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    public void createPartControl(Composite parent) {
    }
    
    @Override
    public void setFocus() {
    	// Focus goes through the parent editor so navigation listeners are notified.
    	parentEditor.setFocus();
    }
    
    // IMPLEMENT: to support refresh in child pages
    /**
     * Refreshes the current page's data
     */
    public void refresh() {
    	
    }
    
    // IMPLEMENT: to support refresh in child pages
    /**
     * Refreshes the current page's data
     * @param maintainPosition flag specifying whether the list should remain at its previous location
     * @param maintainSelection flag specifying whether the list's previous selection should be maintained
     */
    public void refresh(boolean maintainPosition, boolean maintainSelection) {
    	
    }	

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	/**
	 * Method used to hook the pages main menu (the menu displayed at the top of the Eclipse workbench
	 * when an editor tab is open);
	 * @param menuText the name displayed for the main menu option
	 * @param menuId the menu ID
	 * @param items the list of items displayed for the menu
	 */
	protected void hookMenu(String menuText, String menuId, ArrayList<Object> items) {
	    // removeAll() clears every entry in the editor's main menu before this page's menu is
	    // inserted. Each item must be an IAction or an IContributionItem; anything else fails the
	    // cast.
	    IActionBars bars = getEditorSite().getActionBars();
	    IMenuManager mainMenu = bars.getMenuManager();
	    mainMenu.removeAll();
		menuMgr = new MenuManager(menuText, menuId);
		mainMenu.insertAfter(IWorkbenchActionConstants.MB_ADDITIONS, menuMgr);
		Iterator<Object> itItems = items.iterator();
		while (itItems.hasNext()) {
			Object item = itItems.next();
			if (IAction.class.isInstance(item)) {
				menuMgr.add((IAction)item);
			} else {
				menuMgr.add((IContributionItem)item);
			}
		}
		// The workbench shows the rebuilt menu only after the action bars are updated.
		bars.updateActionBars();
	}
	
	@Override
	public void dispose() {
		// The summary dialog is closed first, before the page's fields are cleared and the part is
		// disposed.
		closeSummary();
		instance = null;
		pluginId = null;
		sourceObject = null;
		super.dispose();
		// menuMgr exists only if hookMenu() ran.
		if (menuMgr != null) {
			menuMgr.removeAll();
			menuMgr.dispose();
		}
		// Releases every image created by the field initializers; a new image field must be added
		// here too.
		compareImage.dispose();
		filterImage.dispose();
		filteredImage.dispose();
		locateImage.dispose();
		findNextImage.dispose();
		findPrevImage.dispose();
		helpImage.dispose();
		closeImage.dispose();
		saveResultsImage.dispose();
		saveCommandImage.dispose();
		deleteResultsImage.dispose();
		exportImage.dispose();
		refreshImage.dispose();
		searchImage.dispose();
		prevDiffImage.dispose();
		nextDiffImage.dispose();
		summaryImage.dispose();
		newImage.dispose();
		editImage.dispose();
		deleteImage.dispose();
		cancelImage.dispose();
		closeEditorImage.dispose();
		nextImage.dispose();
		prevImage.dispose();
		beginningImage.dispose();
		endImage.dispose();
		exclamationImage.dispose();
		collapseAllImage.dispose();
		expandAllImage.dispose();
		compareImage = null;
		filterImage = null;
		filteredImage = null;
		locateImage = null;
		findNextImage = null;
		findPrevImage = null;
		helpImage = null;
		closeImage = null;
		saveResultsImage = null;
		saveCommandImage = null;
		deleteResultsImage = null;
		exportImage = null;
		refreshImage = null;
		searchImage = null;
		prevDiffImage = null;
		nextDiffImage = null;
		summaryImage = null;
		newImage = null;
		editImage = null;
		deleteImage = null;
		cancelImage = null;
		closeEditorImage = null;
		nextImage = null;
		prevImage = null;
		beginningImage = null;
		endImage = null;
		exclamationImage = null;
		collapseAllImage = null;
		expandAllImage = null;
	}
	
	/**
	 * Closes the summary dialog, if available
	 */
	protected void closeSummary() {
		// Nulling the reference makes a second call do nothing.
		if (summaryDialog != null) {
			summaryDialog.close();
			summaryDialog = null;
		}
	}
	
	/**
	 * Builds the context menu for the selected record
	 * @param viewer the viewer used to display the list
	 */
	@SuppressWarnings("unchecked")
    protected void buildContextMenu(final TableViewer viewer) {
	    // No selection leaves the control's current menu in place. One selected row gives that
	    // row's ListRow data. Several rows give an ArrayList of each row's data, e.g. three
	    // selected rows give a list of three data objects.
	    final Object contextObject = viewer;
	    // This local shadows the sourceObject field, which this method never changes.
	    Object sourceObject = null;
		// Get selected row
		if (viewer.getTable().getSelectionCount() <= 0) {
			return;
		}
		if (viewer.getTable().getSelectionCount() != 1) {
		    sourceObject = new ArrayList();
		    Object[] selectedItems = viewer.getSelectedItems();
		    int selectCnt = selectedItems.length;
		    for (int idx = 0; idx < selectCnt; idx++) {
		        ((ArrayList)sourceObject).add(((ListRow)selectedItems[idx]).getData());
		    }
		} else {
		    // For a single selection, the table item's data is expected to be a ListRow; its
		    // getData() is what the menu actions receive.
		    sourceObject = ((ListRow)viewer.getTable().getSelection()[0].getData()).getData();
		}
	    // The menu is made once for each table. Later calls only bind it to the rows now selected.
		viewer.getControl().setData(contextSourceKey, sourceObject);
		if (viewer.getControl().getMenu() != null) {
			return;
		}
	    // Display the context menu
		MenuManager menuMgr = new MenuManager();
		// The listener rebuilds the items on every showing; without remove-all, entries would pile
		// up each time the menu opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
	        @Override
            public void menuAboutToShow(IMenuManager manager) {
	            // The menu acts on the rows bound to the table when it opens.
	            Object mySource = viewer.getControl().getData(contextSourceKey);
	            // Items are fetched from the instance on each showing, with this page's
	            // environment and the viewer as context.
	            menuViewer = viewer;
	            ArrayList<MenuItem> items = instance.
	                getContextMenuItems(environment, mySource, contextObject);
	            Iterator<MenuItem> itItm = items.iterator();
	            while (itItm.hasNext()) {
	                MenuItem item = itItm.next();
	                addMenuItem(item, manager, mySource);
	            }
	            // Subclass contributions always follow the instance's items.
	            addContextMenuContribution(manager);
	        }
		});
		// This MenuManager is local and separate from the menuMgr field, so dispose() does not
		// release it.
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering the menu lets other plug-ins contribute to it, with the viewer as selection
		// provider.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Add any contributed context menu entries
	 * @param menuManager the menuManager to add to
	 */
	protected void addContextMenuContribution(IMenuManager menuManager) {
	}
	
    /**
     * Adds an item to the specified menu
     * @param item the item to add
     * @param parentMenu the parent menu
     * @param sourceObject the object the menu actions apply to
     */
    protected void addMenuItem(MenuItem item, IMenuManager parentMenu, 
        Object sourceObject) {
        // A MenuItem with sub items becomes a submenu and is filled recursively; its separator
        // flag is then ignored. A leaf is a separator or an action bound to sourceObject and this
        // page.
        MenuManager subMenu = null;
        if (item.hasSubItems()) {
            subMenu = new MenuManager(item.getCaption());
            parentMenu.add(subMenu);
            Iterator<MenuItem> itSubItems = item.getSubItems().iterator();
            while (itSubItems.hasNext()) {
                addMenuItem(itSubItems.next(), subMenu, sourceObject);
            }
        } else {
            if (item.isSeparator()) {
                parentMenu.add(new Separator());
            } else {
                FrameworkMenuAction action =
                    new FrameworkMenuAction(item, null, sourceObject, menuViewer);
                parentMenu.add(action);
            }
        }
    }

	/**
	 * Method used to see if the page needs to be saved prior to closing
	 * @return true = prompt and/or save on close, false = close and don't save
	 */
	public boolean saveOnClose() {
		/** OVERRIDE THIS **/
		return true;
	}
	
	/**
	 * Call back used to display a saved window or dialog.
	 * @param savedDisplay the saved display
	 */
	public void showSavedDisplay(Object savedDisplay) {
		
	}

    /**
     * Returns the environment
     * @return the environment
     */
    public Environment getEnvironment() {
        return environment;
    }

    /**
     * @param environment the environment to set
     */
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
	
}
