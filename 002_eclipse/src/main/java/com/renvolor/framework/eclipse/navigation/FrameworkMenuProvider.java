/*
 * Supplies the navigation view's own menu entries and the context menu entries for a selection,
 * and carries out whichever entry is chosen. Each entry is a field built once per provider, with
 * this provider as its owner. run tells entries apart by reference, so an entry works only when
 * passed back to the provider that created it. getContextMenuItems picks entries by the type of
 * the selected object's data and by what a list context allows. run acts through the navigation
 * view, the instance's edit and delete calls, the Properties view or a list viewer.
 */
package com.renvolor.framework.eclipse.navigation;

import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.navigation.IListContext;
import com.renvolor.framework.common.navigation.IListViewer;
import com.renvolor.framework.common.navigation.MenuItem;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationProvider;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.dialogs.PreferencesDialog;
import com.renvolor.framework.eclipse.views.NavigationView;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class FrameworkMenuProvider extends NavigationProvider
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential."; //NON-NLS-1
	public static final String EC_APAR = "3.1.1.00_00014"; //NON-NLS-1
	public static final String EC_FMID = "H30SA10"; //NON-NLS-1
	public static final String EC_PID = "5655-CSL"; //NON-NLS-1

	/**
	 * Entries are fields rather than built per call because run matches the chosen entry with ==.
	 * A new entry must be a field here and needs its own branch in run.
	 */
	private MenuItem    mnuItmPreferences = new MenuItem(
				Messages.getString("FrameworkMenuProvider_4"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_5"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_6"), //NON-NLS-1
				this);

	private MenuItem    mnuItmRefreshConnections = new MenuItem(
				Messages.getString("FrameworkMenuProvider_13"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_14"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_13"), //NON-NLS-1
				this);

	MenuItem         connectionSrvrItemDelete = new MenuItem(
				Messages.getString("FrameworkMenuProvider_7"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_8"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_9"), //NON-NLS-1
				this);

	MenuItem         connectionSrvrItemEdit = new MenuItem(
				Messages.getString("FrameworkMenuProvider_10"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_11"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_12"), //NON-NLS-1
				this);
	
	MenuItem         connectionSrvrItemConfig = new MenuItem(
				Messages.getString("FrameworkMenuProvider_17"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_18"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_19"), //NON-NLS-1
				this);
	
	MenuItem         groupItemDelete = new MenuItem(
				Messages.getString("FrameworkMenuProvider_2"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_3"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_16"), //NON-NLS-1
				this);

	MenuItem         groupItemEdit = new MenuItem(
				Messages.getString("FrameworkMenuProvider_1"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_3"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_15"), //NON-NLS-1
				this);

	private MenuItem itemProperties = new MenuItem(
				Messages.getString("FrameworkMenuProvider_22"), //NON-NLS-1
				Messages.getString("FrameworkMenuProvider_23"), //NON-NLS-1
				"", //NON-NLS-1
				this);
	
	/**
	 * The list layout entries are public; run acts on them only when the source viewer is an
	 * IListViewer.
	 */
	public MenuItem     lstHideBlankColumns = new MenuItem(
			Messages.getString("FrameworkMenuProvider.0"), //$NON-NLS-1$ 
			Messages.getString("FrameworkMenuProvider.1"), //$NON-NLS-1$
			Messages.getString("FrameworkMenuProvider.2"), //$NON-NLS-1$
			this);

	public MenuItem     lstHideZeroColumns = new MenuItem(
			Messages.getString("FrameworkMenuProvider.3"), //$NON-NLS-1$ 
			Messages.getString("FrameworkMenuProvider.4"), //$NON-NLS-1$
			Messages.getString("FrameworkMenuProvider.5"), //$NON-NLS-1$
			this);

	public MenuItem     lstShowAllColumns = new MenuItem(
			Messages.getString("FrameworkMenuProvider.6"), //$NON-NLS-1$ 
			Messages.getString("FrameworkMenuProvider.7"), //$NON-NLS-1$
			Messages.getString("FrameworkMenuProvider.8"), //$NON-NLS-1$
			this);

	public MenuItem     lstResetListLayout = new MenuItem(
			Messages.getString("FrameworkMenuProvider.9"), //$NON-NLS-1$ 
			Messages.getString("FrameworkMenuProvider.10"), //$NON-NLS-1$
			Messages.getString("FrameworkMenuProvider.11"), //$NON-NLS-1$
			this);
	
	public MenuItem     lstManageListLayout = new MenuItem(
			Messages.getString("FrameworkMenuProvider.12"), //$NON-NLS-1$ 
			Messages.getString("FrameworkMenuProvider.13"), //$NON-NLS-1$
			Messages.getString("FrameworkMenuProvider.14"), //$NON-NLS-1$
			this);
	
	public FrameworkMenuProvider()
	{
		super();
	}

	public FrameworkMenuProvider(AppInstance instance, Object sourceViewer)
	{
		super(instance);
	}

	public ArrayList<MenuItem> getNavigationMenuItems(Environment environment)
	{
		//
		// Create list of menu items
		//
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		// Preferences comes first, then Refresh Connections, and both are returned on every call.
		items.add(mnuItmPreferences);

		//
		// Setup the Refresh Connections icon
		//
		mnuItmRefreshConnections.setImageFilePath(Messages.getString("NavigationView_23")); //NON-NLS-1
		mnuItmRefreshConnections.setImagePluginId(Activator.PLUGIN_ID);
		mnuItmRefreshConnections.setPlaceOnToolbar(true);
		items.add(mnuItmRefreshConnections);
		
		return items;
	}

	public ArrayList<MenuItem> getContextMenuItems(Environment environment, Object sourceObject, Object contextObject)
	{
		NavigationItem item = null;
		boolean includeShowAll=false;
		
		//
		// Create list of menu items
		//
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		
		//
		// Determine the types/context to which this menu applies
		//
		if (NavigationItem.class.isInstance(sourceObject))
		{
			item = (NavigationItem) sourceObject;
			// A group entry has no data, is exactly an ENavigationItem (the class name test
			// excludes subclasses) and isn't the all-systems group. For example, a user group with
			// any other caption gets delete and edit.
			if (item.getData() == null && item.getClass().getName().equals(ENavigationItem.class.getName()) &&
				!item.getDisplayCaption().equals(AppInstance.allSystemsGroupCaption))
			{
				items.add(groupItemDelete);
				items.add(groupItemEdit);
			}

			// Delete and edit are withheld while the z/OS Explorer's definitions are in use, as the
			// item editor does. The configuration item below is offered for every connection server.
			if (ConnectionServer.class.isInstance(item.getData()) && !instance.useIBMExplorerConnectionDefns())
			{
				items.add(connectionSrvrItemDelete);
				items.add(connectionSrvrItemEdit);
			}
			
			if (ConnectionServer.class.isInstance(item.getData()))
				items.add(connectionSrvrItemConfig);
			
			// Properties comes after the other entries. For example, a connection server whose
			// data is also a selection source, with the explorer definitions off, gets delete,
			// edit, configuration and properties, in that order.
			if (ISelectionSource.class.isInstance(item.getData()))
				items.add(itemProperties);
		}
		else if ( ISelectionSource.class.isInstance(sourceObject)|| CSLObject.class.isInstance(sourceObject))
			items.add(itemProperties);

		//
		// Handle the IListContext items
		//
		if (IListContext.class.isInstance(contextObject))
		{
			// List entries depend only on the context object and are appended after the selection
			// entries.
			if (((IListContext)contextObject).allowHideBlankColumns())
			{
				items.add(lstHideBlankColumns);
				// Show all is offered only when at least one hide entry is. For example, hide
				// blank allowed and hide zero not gives hide blank, then show all.
				includeShowAll=true;
			}
			
			if (((IListContext)contextObject).allowHideZeroColumns())
			{
				items.add(lstHideZeroColumns);
				includeShowAll=true;
			}
			
			((IListContext)contextObject).allowHideSameColumns();
			
			if (includeShowAll)
				items.add(lstShowAllColumns);
			
			if (((IListContext)contextObject).allowResetListLayout())
				items.add(lstResetListLayout);
			
			if (((IListContext)contextObject).allowManageListLayout())
				items.add(lstManageListLayout);
		}
		
		return items;
	}

	@Override
	public void run(MenuItem item, Environment environment, Object sourceObject, Object sourceViewer)
	{
		//
		// Handle the preferences menu item
		//
		if (item == mnuItmPreferences)
		{
			// Preferences expects the navigation view as the viewer, and the tree is rebuilt only
			// when the dialog closes with OK.
			NavigationView view=(NavigationView)sourceViewer;
			PreferencesDialog dialog=new PreferencesDialog(view.getViewSite().getShell(), instance);
			int rc=dialog.open();
			
			if (rc == Window.OK)
				view.rebuildNavigation();
		}

		//
		// Handle the refresh connections menu item
		//
		if (item == mnuItmRefreshConnections)
		{
			NavigationView view=(NavigationView)sourceViewer;
			view.rebuildNavigation();
		}

		// Navigation items delete and edit
		if (NavigationItem.class.isInstance(sourceObject))
		{
			NavigationView view=(NavigationView)sourceViewer;
			
			if ((item == connectionSrvrItemDelete || item == groupItemDelete))
			{
				// Connection server and group entries share the instance's delete and edit calls,
				// and the view is rebuilt only when that call returns true.
				if (instance.deleteNavigationItem((NavigationItem)sourceObject, false))
					view.rebuildNavigation();
			}

			if ((item == connectionSrvrItemEdit || item == groupItemEdit))
			{
				if (instance.editNavigationItem((NavigationItem)sourceObject, false))
					view.rebuildNavigation();
			}
			
			// Show configuration information for the connection
			if (item == connectionSrvrItemConfig)
			{
				// The helper casts the item's data to ConnectionServer; the context menu offers
				// this entry only for connection server data.
				showConnectionServerConfiguration((NavigationItem)sourceObject);
			}

		}

		// Show the properties view
		if (item == itemProperties)
		{
			try
			{
				// Opens the workbench's standard Properties view by its id. If the view can't be
				// created, the exception is caught and nothing is shown.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
			}
			catch (PartInitException e)
			{
			}
		}
		
		// List specific menu requests
		if (IListViewer.class.isInstance(sourceViewer))
		{
			// Each list entry maps to one IListViewer method; with a viewer of another type these
			// entries have no effect.
			if (item == lstManageListLayout)
				((IListViewer)sourceViewer).manageListLayout();
			
			if (item == lstHideBlankColumns)
				((IListViewer)sourceViewer).hideBlankColumns();

			if (item == lstHideZeroColumns)
				((IListViewer)sourceViewer).hideZeroColumns();

			if (item == lstShowAllColumns)
				((IListViewer)sourceViewer).showAllColumns();

			if (item == lstResetListLayout)
				((IListViewer)sourceViewer).resetListLayout();
		}
	}
	
	/**
	 * Show configuration information for this connection server.
	 * 
	 * @param item - NavigationItem of server connected to.
	 */
	private void showConnectionServerConfiguration(NavigationItem item)
	{
        // set up custom dialog buttons
        String[] buttonLabels = { Messages.getString("FrameworkMenuProvider_20") }; //NON-NLS-1

        // The single button, at index 0, is the default. The dialog is parented on the active
        // window's shell, shows no image, and takes its text from the server's configuration info
        // for this provider's instance.
        int defaultButtonIndex = 0;
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        
        // Get the server connection information
		ConnectionServer srvr=(ConnectionServer)item.getData();

		// Build the dialog
		MessageDialog dialog=new MessageDialog(
				shell,
				Messages.getString("FrameworkMenuProvider_21"), //NON-NLS-1
				null,
				srvr.getConfigurationInfo(instance), 
				MessageDialog.NONE, 
				buttonLabels, 
				defaultButtonIndex);
		
		// and show it
		dialog.open();
	}
}
