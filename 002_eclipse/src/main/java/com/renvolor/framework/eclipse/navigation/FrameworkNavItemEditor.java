package com.renvolor.framework.eclipse.navigation;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationItemEditor;
import com.renvolor.framework.common.navigation.NavigationType;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.dialogs.ConnectionServerDialog;
import com.renvolor.framework.eclipse.widgets.ExtendedTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

/**
 * Provides methods for creating, editing, and deleting navigation items.
 */
public class FrameworkNavItemEditor extends NavigationItemEditor {

	/** The Framework copyright notice. */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Labs.  Acme Labs Confidential."; //$NON-NLS-1$
	/** The Framework APAR level. */
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	/** The Framework FMID level as a 7-byte string. */
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	/** The Framework product identification. */
	public static final String EC_PID = "5655-CSL";				//$NON-NLS-1$
	
	/**
	 * Instantiates an empty {@code FrameworkNavItemEditor}.
	 */

	public FrameworkNavItemEditor() {
		super();
	}

	/**
	 * Instantiates a {@code FrameworkNavItemEditor} with the specified
	 * {@code AppInstance} and {@code NavigationType} objects.
	 * 
	 * @param instance The {@code AppInstance} for which the
	 * editor is to be used.
	 * @param type The item type for which the
	 * editor is to be used.
	 */

	public FrameworkNavItemEditor(AppInstance instance, NavigationType type) {
		super(instance, type);
	}

	/**
	 * Instantiates a {@code FrameworkNavItemEditor} with the specified
	 * {@code AppInstance} and {@code NavigationItem} objects.
	 * 
	 * @param instance The {@code AppInstance} for which the
	 * editor is to be used.
	 * @param item The item to be edited.
	 */

	public FrameworkNavItemEditor(AppInstance instance, NavigationItem item) {
		super(instance, item);
	}

	/**
	 * Indicates whether this editor can create
	 * items of this type.  If the item type is not
	 * one understood by this editor, a value of
	 * false is returned.
	 * 
	 * @return {@code true} if items of this type can be
	 * created using this editor; {@code false} if they cannot.
	 */

	@Override
	public boolean canCreateType() {

		// With no item, the answer depends on the navigation type given at construction. With an
		// item, it depends on the item itself.
		if (item == null) {
			if (type.getName().equals(AppInstance.userGroupType) &&
					type.getClassName().equals(NavigationItem.class.getName())) {
				return true;
			}
		} else {
			if (item.getData() == null) {
				return false;
			}
			if (item.getData() == null && item.getClass().getName().equals(NavigationItem.class.getName())) {
				return true;
			}
		}
		if (item == null) {
			if (type.getName().equals(ConnectionServer.typeName) &&
					type.getClassName().equals(ConnectionServer.class.getName())) {
				// Connection servers can be created only while useIBMExplorerConnectionDefns() is
				// false.
				if (!instance.useIBMExplorerConnectionDefns()) {
					return true;
				}
			}
		} else {
			if (item.getClass().getName().equals(ConnectionServer.class.getName())) {
				if (!instance.useIBMExplorerConnectionDefns()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Indicates whether this editor can edit
	 * items of this type.  If the item type is not
	 * one understood by this editor, a value of
	 * false is returned.
	 * 
	 * @return {@code true} if items of this type can be
	 * edited using this editor; {@code false} if they cannot.
	 */

	@Override
	public boolean canChangeType() {

		if (item == null) {
			if (type.getName().equals(AppInstance.userGroupType) &&
					type.getClassName().equals(ENavigationItem.class.getName())) {
				return true;
			}
		}
		else {
			if (item.getData() == null) {
				if (item.getClass().getName().equals(ENavigationItem.class.getName())) {
					// The all-systems group can never be changed, although other groups without
					// data can.
					if (item.getDisplayCaption().equals(AppInstance.allSystemsGroupCaption)) {
						return false;
					}
					return true;
				}
			}
		}
		if (item == null) {
			if (type.getName().equals(ConnectionServer.typeName) &&
					type.getClassName().equals(ConnectionServer.class.getName())) {
				if (!instance.useIBMExplorerConnectionDefns()) {
					return true;
				}
			}
		}
		else {
			if (item.getData().getClass().getName().equals(ConnectionServer.class.getName())) {
				if (!instance.useIBMExplorerConnectionDefns()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Indicates whether this editor can delete
	 * items of this type.  If the item type is not
	 * one understood by this editor, a value of
	 * false is returned.
	 * 
	 * @return {@code true} if items of this type can be
	 * deleted using this editor; {@code false} if they cannot.
	 */

	@Override
	public boolean canDeleteType() {

		if (item == null) {
			if (type.getName().equals(AppInstance.userGroupType) &&
					type.getClassName().equals(ENavigationItem.class.getName())) {
				return true;
			}
		}
		else {
			if (item.getData() == null) {
				if (item.getClass().getName().equals(ENavigationItem.class.getName())) {
					// The all-systems group can never be deleted, although other groups without
					// data can.
					if (item.getDisplayCaption().equals(AppInstance.allSystemsGroupCaption)) {
						return false;
					}
					return true;
				}
			}
		}
		if (item == null) {
			if (type.getName().equals(ConnectionServer.typeName) &&
					type.getClassName().equals(ConnectionServer.class.getName())) {
				if (!instance.useIBMExplorerConnectionDefns()) {
					return true;
				}
			}
		}
		else {
			if (item.getData().getClass().getName().equals(ConnectionServer.class.getName())) {
				if (!instance.useIBMExplorerConnectionDefns()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Creates and returns a single new item of the
	 * appropriate type associated with our
	 * navigation view instance.  Returns null
	 * if no item was created.
	 * 
	 * @return The new {@code NavigationItem} item.
	 */

	@Override
	public NavigationItem create() {

		// Both the type name and its class name must match. Any other pairing creates nothing and
		// returns null.
		if (type.getName().equals(AppInstance.userGroupType) &&
				type.getClassName().equals(NavigationItem.class.getName())) {
			return newGroup();
		} else if (type.getName().equals(ConnectionServer.typeName) &&
				type.getClassName().equals(ConnectionServer.class.getName())) {
			return newConnectionServer();
		}
		return null;
	}

	/**
	 * Begins editing of the specified item.  Returns
	 * true if the edit was completed successfully, or false
	 * if it was not.
	 * 
	 * @param item The {@code NavigationItem} item.
	 * @return {@code true} if the edit was completed
	 * successfully; {@code false} if it was not.
	 */

	@Override
	public boolean edit(NavigationItem item) {

		// An item without data is treated as a group. An item whose data is a ConnectionServer
		// goes to the server editor. Anything else is not edited, and false is returned.
		if (item.getData() == null) {
			return editGroup();
		} else if (item.getData().getClass().getName().equals(ConnectionServer.class.getName())) {
			return editConnectionServer(item);
		}
		return false;
	}

	/**
	 * Deletes the specified item after confirmation.  Returns
	 * true if the deletion was completed successfully, or false
	 * if it was not.
	 * 
	 * @param item The {@code NavigationItem} item.
	 * @return {@code true} if the deletion was completed
	 * successfully; {@code false} if it was not.
	 */

	@Override
	public boolean delete(NavigationItem item) {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Items without data are groups. Deletion needs confirmation, and success is signalled
		// only by an empty message from deleteNavigationGroup.
		if (item.getData() == null) {
			if (MessageDialog.openQuestion(shell, Messages.getString("FrameworkNavItemEditor_4"), //$NON-NLS-1$
					Messages.getString("FrameworkNavItemEditor_5") +  //$NON-NLS-1$
					"\r\n\r\n" + item.getDisplayCaption() + "?\r\n\r\n" +  //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("FrameworkNavItemEditor_8"))) { //$NON-NLS-1$
				String msg = instance.deleteNavigationGroup(item);
				if (msg.length() == 0) {
					// rebuild navigator items
					rebuildNavigation();
				} else {
					MessageDialog.openError(shell, Messages.getString("FrameworkNavItemEditor_7"), msg); //$NON-NLS-1$
					return false;
				}
				return true;
			}
		}
		else if (item.getData().getClass().getName().equals(ConnectionServer.class.getName())) {
			return deleteConnectionServer(item);
		}
		return false;
	}

	/**
	 * Prompts for a group name until createNavigationGroup accepts it with an empty message, or
	 * the user cancels. Returns the group whose display caption equals the name, or null.
	 */
	private NavigationItem newGroup() {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		boolean needName = true;
		String name = ""; //$NON-NLS-1$
		String msg = ""; //$NON-NLS-1$
		NavigationItem newGroup;
		InputDialog inpDlg = new InputDialog(
				shell, Messages.getString("FrameworkNavItemEditor_10"), //$NON-NLS-1$
				Messages.getString("FrameworkNavItemEditor_11"), //$NON-NLS-1$
				"", null); //$NON-NLS-1$
		// The same dialog is reopened after each rejected name, so the user can correct the entry.
		while (needName) { 
			int ret = inpDlg.open();
			if (ret == Window.OK) {
				// Leading and trailing blanks are dropped before the name is both created and
				// later matched against captions.
				name = inpDlg.getValue().trim();
				msg = instance.createNavigationGroup(name);
				if (msg.length() == 0) {
					needName = false;
				} else {
					MessageDialog.openError(shell, Messages.getString("FrameworkNavItemEditor_13"), msg); //$NON-NLS-1$
				}
			} else {
				// A name rejected before the cancel is no new group.
				name = ""; //$NON-NLS-1$
				needName = false;
			}
		}
		if (name.length() > 0) {
			Iterator<NavigationItem> itGrps = instance.getNavigationGroups().iterator();
			while (itGrps.hasNext()) {
				newGroup = itGrps.next();
				if (newGroup.getDisplayCaption().equals(name)) {
					return newGroup;
				}
			}
		}
		return null;
	}

	/**
	 * Shows a checked tree of every all-systems item under a node for its item type, with the
	 * group's current members checked. The checked items' full titles go to adjustGroupItems.
	 * Returns false only when the dialog is cancelled.
	 */
	private boolean editGroup() {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int idxTyp, idxAll, idxIn;
		ExtendedTreeNode node;
		// The field is captured here because the local variable declared next hides it for the
		// rest of the method.
		NavigationItem group = item;
		NavigationItem item;
		TreeNode parent;
		ArrayList<NavigationItem> inItems = instance.getUnfilteredGroupItems(group.getFullTitle());
		ArrayList<NavigationItem> allItems = instance.getUnfilteredGroupItems(AppInstance.allSystemsGroupCaption);
		ArrayList<String> allTypes = new ArrayList<String>();
		ArrayList<ExtendedTreeNode> allNodes = new ArrayList<ExtendedTreeNode>();
		ArrayList<ExtendedTreeNode> inNodes = new ArrayList<ExtendedTreeNode>();
		ArrayList<TreeNode> expandNodesList = new ArrayList<TreeNode>();
		ArrayList<String> selectedList = new ArrayList<String>();
		String[] selectedTitles;
		String err;
		boolean ret = true;

		allNodes.clear();
		inNodes.clear();

		// Create the array of all available types.

		allTypes = instance.getAllNavigationItemTypes();
		// Types are sorted by name so the tree's top level appears in order.
		Collections.sort(allTypes);
		Object[] typeNodes = new Object[allTypes.size()];
		for (idxTyp = 0; idxTyp < allTypes.size(); idxTyp++) {
			typeNodes[idxTyp] = new ExtendedTreeNode(allTypes.get(idxTyp), allTypes.get(idxTyp));
		}

		// Create a node for each available item under its type node.

		for (idxAll = 0; idxAll < allItems.size(); idxAll++) {
			item = allItems.get(idxAll);
			for (idxTyp = 0; idxTyp < typeNodes.length; idxTyp++) {
				// An item goes under the first type node whose caption equals its item type. An
				// item with no matching type gets no node and cannot be checked.
				if (((ExtendedTreeNode) typeNodes[idxTyp]).getCaption().equals(instance.getItemType(item.getData()))) {
					node = new ExtendedTreeNode(item, item.getFullTitleWithoutInitialType());
					node.setParent((ExtendedTreeNode) typeNodes[idxTyp]);
					allNodes.add(node);
					break;
				}
			}
		}

		// Create a list of all inNodes with parents.

		for (idxIn = 0; idxIn < inItems.size(); idxIn++) {
			item = inItems.get(idxIn);
			for (idxAll = 0; idxAll < allNodes.size(); idxAll++) {
				// Members are matched to nodes by equality of the node value. A member that is not
				// among the all-systems items is neither checked nor expanded.
				if (allNodes.get(idxAll).getValue().equals(item)) {
					inNodes.add(allNodes.get(idxAll));
					break;
				}
			}
		}
		// Each member, and then each of its ancestors, is inserted at the front, so ancestors
		// precede descendants. For example, members A and B under type T give [T, B, T, A], and
		// shared type nodes repeat.
		for (idxIn = 0; idxIn < inNodes.size(); idxIn++) {
			expandNodesList.add(0, inNodes.get(idxIn));
			parent = inNodes.get(idxIn).getParent();
			while (parent != null) {
				expandNodesList.add(0, parent);
				parent = parent.getParent();
			}
		}

		// Convert the list of all inNodes with parents to an array.
		
		TreeNode[] expandNodes = new TreeNode[expandNodesList.size()];
		expandNodes = expandNodesList.toArray(expandNodes);

		// Create and fill the dialog.

		class DialogTreeLabelProvider implements ILabelProvider {
			@Override
			public void addListener(ILabelProviderListener listener) {
			}
			@Override
			public void dispose() {
			}
			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}
			@Override
			public void removeListener(ILabelProviderListener listener) {
			}
			@Override
			public Image getImage(Object element) {
				return null;
			}
			@Override
			public String getText(Object element) {
				ExtendedTreeNode node = (ExtendedTreeNode) element;
				return node.getCaption();
			}
		}

		class DialogTreeContentProvider implements IStructuredContentProvider, ITreeContentProvider {
			@Override
			public void dispose() {
			}
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
			@Override
			public Object[] getChildren(Object parentElement) {
				// Children are sorted in place before being returned, which needs the nodes to be
				// mutually comparable. A null array is returned unchanged.
				TreeNode[] children = ((ExtendedTreeNode) parentElement).getChildren();
				if (children != null) {
					Arrays.sort(children);
				}
				return children;
			}
			@Override
			public Object getParent(Object element) {
				// Accepts either a NavigationItem or a node and looks it up among the item nodes.
				// Type nodes and unknown elements have no parent and yield null.
				for (int idx = 0; idx < allNodes.size(); idx++) {
					if (NavigationItem.class.isInstance(element)) {
						if (allNodes.get(idx).getValue().equals(element)) {
							return allNodes.get(idx).getParent();
						}
					} else if (ExtendedTreeNode.class.isInstance(element)) {
						if (allNodes.get(idx).equals(element)) {
							return allNodes.get(idx).getParent();
						}
					}
				}
				return null;
			}
			@Override
			public boolean hasChildren(Object element) {
				return ((ExtendedTreeNode) element).hasChildren();
			}
			@Override
			public Object[] getElements(Object inputElement) {
				// The top level is always the type nodes, whatever input is passed.
				return typeNodes;
			}
		}

		// We now have a list of nodes in our dialog. We are almost ready to display it.  Prior to
		// display we need to indicate that those nodes which are members of the group are checked.

		CheckedTreeSelectionDialog dialog =
				new CheckedTreeSelectionDialog(shell, new DialogTreeLabelProvider(), new DialogTreeContentProvider());
		// In container mode, checking a type node checks all its items, so the result can contain
		// type nodes as well as item nodes.
		dialog.setContainerMode(true);
		dialog.setInput(typeNodes);
		dialog.setHelpAvailable(false);
		dialog.setTitle(Messages.getString("FrameworkNavItemEditor_18") + group.getDisplayCaption()); //$NON-NLS-1$
		dialog.setInitialElementSelections(inNodes);
		dialog.setExpandedElements(expandNodes);

		// Display the dialog

		if (dialog.open() == Window.OK) {

			// Get the results, reporting any errors.

			Object[] selected = dialog.getResult();
			if (selected.length > 0) {

				for (idxIn = 0; idxIn < selected.length; idxIn++) {
					Object sel = ((ExtendedTreeNode)selected[idxIn]).getValue();
					// Type nodes hold String values, so only item nodes contribute titles.
					if (NavigationItem.class.isInstance(sel)) {
						selectedList.add(((NavigationItem)sel).getFullTitle());
					}
				}
				selectedTitles = new String[selectedList.size()];
				selectedTitles = selectedList.toArray(selectedTitles);
				err = instance.adjustGroupItems(group, selectedTitles);
				// An error is reported, but true is still returned because the dialog was
				// confirmed.
				if (!err.equals("")) { //$NON-NLS-1$
					MessageDialog.openError(shell, Messages.getString("FrameworkNavItemEditor_19"), err); //$NON-NLS-1$
				}
			}

		} else {
			ret = false;
		}
		dialog.close();

		return ret;
	}


	/**
	 * Returns a new item wrapping the server from the dialog, or null on cancel. No rebuild is
	 * scheduled here.
	 */
	private NavigationItem newConnectionServer() {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int rc;

		ConnectionServerDialog dialog = new ConnectionServerDialog(shell, instance, null);
		rc = dialog.open();
		if (rc == Window.OK) {
			ConnectionServer server = dialog.getConnectionServer();
			return new NavigationItem(server.getDisplayName(), server, null);
		}
		return null;
	}

	private boolean editConnectionServer(NavigationItem item) {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int rc;
		ConnectionServer server = (ConnectionServer) item.getData();

		ConnectionServerDialog dialog = new ConnectionServerDialog(shell, instance, server);
		rc = dialog.open();
		if (rc == Window.OK) {
			server = dialog.getConnectionServer();
			return true;
		}
		return false;
	}

	private boolean deleteConnectionServer(NavigationItem item) {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		ConnectionServer server = null;

		server = (ConnectionServer) item.getData();
		// Declining the confirmation returns false without deleting anything.
		if (MessageDialog.openQuestion(shell, Messages.getString("FrameworkNavItemEditor_14"),  //$NON-NLS-1$
				Messages.getString("FrameworkNavItemEditor_15") +  //$NON-NLS-1$
				"\r\n\r\n" + server.getDisplayName() + "?")) { //$NON-NLS-1$ //$NON-NLS-2$
			String msg = instance.deleteConnectionServer(server);
			if (msg.length() == 0) {
				rebuildNavigation();
			} else {
				MessageDialog.openError(shell, Messages.getString("FrameworkNavItemEditor_17"), msg); //$NON-NLS-1$
				return false;
			}
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Schedules a background job that rebuilds
	 * the navigation items of the instance.
	 */

	public void rebuildNavigation() {

		// The rebuild runs as a Job rather than on the UI thread. INTERACTIVE priority lets it run
		// ahead of longer background jobs.
		Job job = new Job(Messages.getString("NavigationView_20"))
		{
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				instance.rebuildNavigationItems();
				
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
	}
}
