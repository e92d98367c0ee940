/*
 * Shows the items of the shared AppInstance as two trees in an expand bar, one for general
 * navigation items and one for connection-server entries, with a search box, a type filter and
 * new, edit and delete buttons beside them. A search or filter change calls rebuildNavigation,
 * which runs a background job that asks the instance for items. The list arrives in
 * navigationItemsChanged, the rebuild-listener callback. That callback stores it in the shared
 * elements array, which both content providers split by the same test, then refreshes both trees,
 * menus and the type list. The rebuildingNavigation flag, read on the UI thread and written by the
 * job, drops overlapping rebuilds and disables the search controls meanwhile. When the workbench
 * closes, preDispose saves expanded paths as tab-joined titles, and the first build that follows
 * completed status loading matches them again.
 */
package com.renvolor.framework.eclipse.views;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.ConnectionProfileValidationListener;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.instance.NavigationFocusListener;
import com.renvolor.framework.common.instance.NavigationRebuildListener;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.navigation.NavigationItemEditor;
import com.renvolor.framework.common.navigation.NavigationType;
import com.renvolor.framework.common.navigation.SerializableNavigationItem;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.dialogs.ConnectionProfileDialog;
import com.renvolor.framework.eclipse.dialogs.PreferencesDialog;
import com.renvolor.framework.eclipse.editors.MultiSelectionProvider;
import com.renvolor.framework.eclipse.navigation.ENavigationItem;
import com.renvolor.framework.eclipse.navigation.FrameworkMenuAction;
import com.renvolor.framework.eclipse.widgets.PromptFocusListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Main navigation view
 *
 */
public class NavigationView extends ViewPart implements NavigationRebuildListener, ConnectionProfileValidationListener, NavigationFocusListener {
	/** Editor Constant */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Labs.  Acme Labs Confidential."; //$NON-NLS-1$
	/** Editor Constant */
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	/** Editor Constant */
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	/** Editor Constant */
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
	
	/** The ID of the view as specified by the extension. */
	public static final String ID = "com.renvolor.framework.eclipse.views.NavigationView"; //$NON-NLS-1$

	/**
	 * Filled from the site in createPartControl and used only to locate the search button image.
	 */
	private	String			pluginId="";
	private	Shell			shell;
	private	IWorkbenchPartSite	site;
	/**
	 * The general navigation viewer and its SWT control, kept apart because the listeners below
	 * need both the JFace selection and the raw TreeItems.
	 */
	private	TreeViewer		treeNav = null;
	private	Tree			tree = null;
	/**
	 * The connection-server viewer and its control, shown in the second expand section.
	 */
	private	TreeViewer		treeSvrs = null;
	private	Tree			treeServers = null;
	/**
	 * Editable search box whose drop-down list holds earlier searches, newest first.
	 */
	private CCombo          cboSearch = null;
	private ToolBar         tlbSearch = null;
	private ToolItem        btnSearch = null;
	/**
	 * Read-only type filter; after getSelectableItemTypes its first entry is always
	 * AppInstance.allNavigationItemTypes.
	 */
	private CCombo          cboType = null;
	private ToolBar         tlbNewItem = null;
	private ToolItem			btnNewItem = null;
	private ToolBar         tlbEditItem = null;
	private ToolItem			btnEditItem = null;
	private ToolBar         tlbDeleteItem = null;
	private ToolItem			btnDeleteItem = null;
	
	/**
	 * Prompt shown in the empty search box; rebuildNavigation treats text equal to it, ignoring
	 * case, as an empty search.
	 */
	private String			searchPrompt = Messages.getString("NavigationView_24"); //$NON-NLS-1$
	
	/**
	 * Drop-down of creatable item types; it stays null until the first navigationItemsChanged, and
	 * each callback builds a new one.
	 */
	private	Menu			mnuNewItemTypes = null;
	
	private Image			searchImage = null;
	
	private AppInstance 	instance = null;

	/**
	 * The last item list received; navigationItemsChanged sets it before calling setInput, so the
	 * content providers only read it after it is filled.
	 */
	private Object[] elements; 
	
	/**
	 * The expand bar and its two sections: xpndtmNav at index 0 holds the navigation tree,
	 * xpndtmConn at index 1 the connection tree.
	 */
	private ExpandBar		expNav;
	private Composite		compNavTree;
	private Composite		compSrvrs;
	private ExpandItem		xpndtmNav;
	private ExpandItem		xpndtmConn;
	
	private IActionBars     bars;
	private IMenuManager    mnuView = null;
	private IToolBarManager toolbarMgr = null;
	private Action			actionHelp =null;
	/**
	 * Used both for F1 help on the view and by the help action at the end of the toolbar.
	 */
	private String			helpContextId = "com.renvolor.framework.eclipsehelp.concepts_nav"; //$NON-NLS-1$

	/**
	 * Cleared once saved expansion has been restored, so restoration runs at most once for each
	 * view instance.
	 */
	private boolean			firstTimeBuildingNavigation = true;
	/**
	 * Volatile because the rebuild job writes it off the UI thread while widget callbacks read it
	 * on the UI thread.
	 */
	private volatile boolean	rebuildingNavigation = false;
	
	/**
	 * Joins segment titles into path keys; preDispose and navigationItemsChanged must build keys
	 * the same way, or saved paths will no longer match.
	 */
	private String			treeSegmentDelimiter = "\t"; //$NON-NLS-1$

	/**
	 * Published as the site's selection provider; it forwards to whichever tree the expand
	 * listener picked.
	 */
	private MultiSelectionProvider	selectionProvider;
	
	/**
	 * Kept in a field so removeFromListeners can detach exactly this instance.
	 */
	private IPartListener2  partListener = null;

	/** The key under which each tree keeps the item its context menu is for. */
	private static final String contextItemKey = "contextItem"; //$NON-NLS-1$
	
	/**
	 * Creates the view
	 */
	public void createPartControl(Composite parent) {

		site = this.getSite();
		
		// The container itself offers empty tooltip and accessible text; each child control below
		// answers accessibility queries with its own tooltip instead.
		parent.setToolTipText(""); //$NON-NLS-1$
		parent.getAccessible().addAccessibleListener(
				new AccessibleAdapter() {
					public void getName(AccessibleEvent e) {
						e.result="";//$NON-NLS-1$
					}
					public void getDescription(AccessibleEvent e) {
						e.result="";//$NON-NLS-1$
					}			
				}	
		);
		parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Taken once here so the listeners below can use it; rebuildNavigation fetches it again
		// before each job.
		instance = Activator.getAppInstance();

		// Get Bundle id
		pluginId = this.getSite().getPluginId();

		this.shell = this.getSite().getShell();

		// Load images
		searchImage = Activator.getImageDescriptor(pluginId, Messages.getString("NavigationView_9")).createImage(); //$NON-NLS-1$
			
		// One column with no spacing, so the search panel sits directly above the navigation
		// panel.
		GridLayout gl_parent = new GridLayout(1, false);
		gl_parent.horizontalSpacing = 0;
		gl_parent.verticalSpacing = 0;
		gl_parent.marginHeight = 0;
		gl_parent.marginWidth = 0;
		parent.setLayout(gl_parent);
		
		// Search panel
		Composite compSearch = new Composite(parent, SWT.NONE);
		compSearch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compSearch.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Two columns: the search box and its button share the first row, and cboType spans both
		// columns on the second row.
		GridLayout gl_compSearch = new GridLayout(2, false);
		gl_compSearch.verticalSpacing = 2;
		gl_compSearch.marginBottom = 2;
		gl_compSearch.marginTop = 2;
		gl_compSearch.marginHeight = 0;
		gl_compSearch.marginWidth = 2;
		compSearch.setLayout(gl_compSearch);

			cboSearch = new CCombo (compSearch, SWT.FLAT|SWT.BORDER);
			cboSearch.setVisibleItemCount(10);
			cboSearch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			cboSearch.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			cboSearch.setToolTipText(Messages.getString("NavigationView_10")); //$NON-NLS-1$
			cboSearch.getAccessible().addAccessibleListener(
					new AccessibleAdapter() {
						public void getName(AccessibleEvent e) {
							e.result=cboSearch.getToolTipText();
						}
						public void getDescription(AccessibleEvent e) {
							e.result=cboSearch.getToolTipText();
						}			
					}	
			);
			// Given the same prompt string that rebuildNavigation strips out, so the two stay in
			// step.
			cboSearch.addFocusListener(new PromptFocusListener(cboSearch, searchPrompt));

			tlbSearch = new ToolBar(compSearch, SWT.FLAT|SWT.RIGHT);
			tlbSearch.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			tlbSearch.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			tlbSearch.getAccessible().addAccessibleListener(
					new AccessibleAdapter() {
						public void getName(AccessibleEvent e) {
							e.result=btnSearch.getToolTipText();
						}
						public void getDescription(AccessibleEvent e) {
							e.result=btnSearch.getToolTipText();
						}			
					}	
			);
	
				btnSearch = new ToolItem(tlbSearch, SWT.NONE);
				btnSearch.setImage(searchImage);
				btnSearch.setToolTipText(Messages.getString("NavigationView_11")); //$NON-NLS-1$
				btnSearch.addSelectionListener(
						new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								// Puts the typed text at the front of the history unless an entry
								// already matches it ignoring case, then rebuilds. For example,
								// with history ["abc"], typing "ABC" adds nothing, while typing
								// "abd" inserts it at index 0.
								boolean fnd = false;
								for(int cnt=0; cnt < cboSearch.getItemCount(); cnt++) {
									if (cboSearch.getItem(cnt).equalsIgnoreCase(cboSearch.getText())) {
										fnd=true;
										break;
									}
								}
								if (fnd==false) {
									cboSearch.add(cboSearch.getText(), 0);
								}
								rebuildNavigation();
							}
						}	
				);

			// Read-only so that only types from the list can be chosen; any selection change
			// rebuilds the trees.
			cboType = new CCombo (compSearch, SWT.READ_ONLY|SWT.FLAT|SWT.BORDER);
			cboType.setVisibleItemCount(10);
			cboType.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			cboType.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			cboType.setToolTipText(Messages.getString("NavigationView_12")); //$NON-NLS-1$
			cboType.getAccessible().addAccessibleListener(
					new AccessibleAdapter() {
						public void getName(AccessibleEvent e) {
							e.result=cboType.getToolTipText();
						}
						public void getDescription(AccessibleEvent e) {
							e.result=cboType.getToolTipText();
						}			
					}	
			);
			// Shown before any types are loaded; getSelectableItemTypes later fills the list and
			// keeps this text when nothing else matches.
			cboType.setText(AppInstance.allNavigationItemTypes);
			cboType.addSelectionListener(
					new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							rebuildNavigation();
						}
					}	
			);
		
		// Navigation panel
		Composite compNav = new Composite(parent, SWT.NONE);
		compNav.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compNav.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridLayout gl_compNav = new GridLayout(2, false);
		gl_compNav.marginHeight = 0;
		gl_compNav.verticalSpacing = 0;
		gl_compNav.marginWidth = 0;
		gl_compNav.horizontalSpacing = 0;
		compNav.setLayout(gl_compNav);
			
			
			expNav = new ExpandBar(compNav, SWT.NONE);
			expNav.setSpacing(2);
			expNav.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			expNav.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			// Keeps the site's selection provider on the section in use. Expanding a section makes
			// its tree the source. Collapsing one switches to the other only if the other is open,
			// so with both collapsed the last source stays in place.
			expNav.addExpandListener(new ExpandListener(){
				public void itemCollapsed(ExpandEvent e) {
					if (e.item==xpndtmNav) {
						if (xpndtmConn.getExpanded()) {
							selectionProvider.setSelectionProvider(treeSvrs);
						}
					} else if (e.item==xpndtmConn) {
						if (xpndtmNav.getExpanded()) {
							selectionProvider.setSelectionProvider(treeNav);
						}
					}
				}
				public void itemExpanded(ExpandEvent e) {
					if (e.item==xpndtmNav) {
						selectionProvider.setSelectionProvider(treeNav);					
					} else if (e.item==xpndtmConn) {
						selectionProvider.setSelectionProvider(treeSvrs);					
					}
				}});
		
				compNavTree = new Composite(expNav, SWT.NONE);
				compNavTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				compNavTree.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				GridLayout gl_compNavTree = new GridLayout(1, false);
				gl_compNavTree.verticalSpacing = 0;
				gl_compNavTree.marginWidth = 0;
				gl_compNavTree.marginHeight = 0;
				gl_compNavTree.horizontalSpacing = 0;
				compNavTree.setLayout(gl_compNavTree);

					// Both trees share ViewLabelProvider but use different content providers,
					// which split the same elements array between them.
					treeNav = new TreeViewer(compNavTree, SWT.NONE);
					tree = treeNav.getTree();
					tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					
		
					// Hash lookup lets the viewer map elements to items through a table; JFace
					// requires it to be set before the input is set.
					treeNav.setUseHashlookup(true);

					// Enables edit and delete according to the item's editor and tells the
					// instance which object gained focus: the item's data when present, otherwise
					// the item itself. Since this view is also a focus listener, setFocus(Object)
					// first checks the current selection and returns when it already matches.
					treeNav.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							NavigationItem item = null;
							if (tree.getSelection().length > 0) {
								// Elements are ENavigationItem wrappers made by the content
								// provider and are read here as NavigationItem.
								item = (NavigationItem) tree.getSelection()[0].getData();
								NavigationItemEditor editor = instance.getNavigationItemEditor(null, item);
								if (editor!=null) {
									btnEditItem.setEnabled(editor.canChangeType());
									btnDeleteItem.setEnabled(editor.canDeleteType());
								} else {
									btnEditItem.setEnabled(false);
									btnDeleteItem.setEnabled(false);
								}
							} else {
								btnEditItem.setEnabled(false);
								btnDeleteItem.setEnabled(false);
							}
							if (item != null) {
								if (item.getData()!=null) {
									instance.notifyNavigationFocusListeners(item.getData());
								} else {
									instance.notifyNavigationFocusListeners(item);
								}
							}
							// The context menu is bound on every selection change to the current
							// item, which is null when nothing is selected.
							buildContextMenu(item, treeNav);
						}
					});
							
					// Opens editors for the selected item itself, whereas the connection tree
					// opens them for the item's data.
					treeNav.addDoubleClickListener(new IDoubleClickListener() {
						public void doubleClick(DoubleClickEvent event) {
							Object element = null;
				
							ISelection selection = treeNav.getSelection(); 
							element = ((IStructuredSelection)selection).getFirstElement(); 
							
							Object sourceObj = null;
							if (element!=null) {
								instance.openObjectEditors((NavigationItem) element);
							} 
						} 
					}); 
		
					// This provider leaves out connection-server roots, which appear only in the
					// second tree.
					treeNav.setContentProvider(new ViewContentProvider());
					treeNav.setLabelProvider(new ViewLabelProvider());
					treeNav.setSorter(new ViewerSorter());
					treeNav.setUseHashlookup(true);
					
					// Tooltips come from ViewLabelProvider.getToolTipText; NO_RECREATE keeps the
					// same tooltip while the pointer stays over one item.
					ColumnViewerToolTipSupport.enableFor(treeNav,ToolTip.NO_RECREATE);				
		
					tree.addControlListener(new ControlListener() {
						public void controlResized(ControlEvent event) {
							// Leaves room for both section headers plus a margin: with a bar 400
							// pixels high and a 24-pixel header, the height is 400 - 48 - 6 = 346.
							xpndtmNav.setHeight(expNav.getSize().y - (xpndtmNav.getHeaderHeight()*2) - 6);
						}
						public void controlMoved(ControlEvent event) {
							xpndtmNav.setHeight(expNav.getSize().y - (xpndtmNav.getHeaderHeight()*2) - 6);
						}
					});
		
				// Expanded at start, matching the selection provider's first source further down.
				xpndtmNav = new ExpandItem(expNav, SWT.NONE, 0);
				xpndtmNav.setText(Messages.getString("NavigationView_13")); //$NON-NLS-1$
				xpndtmNav.setControl(compNavTree);
				xpndtmNav.setExpanded(true);
		
				compSrvrs = new Composite(expNav, SWT.NONE);
				compSrvrs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				compSrvrs.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				GridLayout gl_compSrvrs = new GridLayout(1, false);
				gl_compSrvrs.verticalSpacing = 0;
				gl_compSrvrs.marginWidth = 0;
				gl_compSrvrs.marginHeight = 0;
				gl_compSrvrs.horizontalSpacing = 0;
				compSrvrs.setLayout(gl_compSrvrs);
	
					treeSvrs = new TreeViewer(compSrvrs, SWT.NONE);
					treeServers = treeSvrs.getTree();
					treeServers.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
					treeSvrs.setUseHashlookup(true);

					// Uses the same button rules as the navigation tree but sends no focus
					// notification.
					treeSvrs.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							NavigationItem item = null;
							if (treeServers.getSelection().length > 0) {
								item = (NavigationItem) treeServers.getSelection()[0].getData();
								NavigationItemEditor editor = instance.getNavigationItemEditor(null, item);
								if (editor!=null) {
									btnEditItem.setEnabled(editor.canChangeType());
									btnDeleteItem.setEnabled(editor.canDeleteType());
								} else {
									btnEditItem.setEnabled(false);
									btnDeleteItem.setEnabled(false);
								}
							} else {
								btnEditItem.setEnabled(false);
								btnDeleteItem.setEnabled(false);
							}
							buildContextMenu(item, treeSvrs);
						}
					});
					
					// Opens editors only for the wrapped data, so group rows with null data open
					// nothing.
					treeSvrs.addDoubleClickListener(new IDoubleClickListener() {
						public void doubleClick(DoubleClickEvent event) {
							Object element = null;
				
							ISelection selection = treeSvrs.getSelection(); 
							element = ((IStructuredSelection)selection).getFirstElement(); 
								
							Object sourceObj = null;
							if (element!=null) {
								sourceObj = ((NavigationItem) element).getData();
								if (sourceObj != null) {
									instance.openObjectEditors(sourceObj);
								}
							} 
						} 
					}); 
		
					// Keeps only connection-server roots and the group with the connection-server
					// caption.
					treeSvrs.setContentProvider(new ConnViewContentProvider());
					// Each section is sized to its tree's content (see navigationItemsChanged), so it
					// is sized again when a node opens or closes; otherwise the new rows are clipped.
					ITreeViewerListener sectionSizer = new ITreeViewerListener() {
						public void treeExpanded(TreeExpansionEvent event) {
							sizeSections();
						}
						public void treeCollapsed(TreeExpansionEvent event) {
							sizeSections();
						}
					};
					treeNav.addTreeListener(sectionSizer);
					treeSvrs.addTreeListener(sectionSizer);
					treeSvrs.setLabelProvider(new ViewLabelProvider());
					treeSvrs.setSorter(new ViewerSorter());
					treeSvrs.setUseHashlookup(true);

					ColumnViewerToolTipSupport.enableFor(treeSvrs,ToolTip.NO_RECREATE);				

					treeServers.addControlListener(new ControlListener() {
						public void controlResized(ControlEvent event) {
							// Same formula with a 4-pixel margin: 400 - 48 - 4 = 348 for the
							// figures above.
							xpndtmConn.setHeight(expNav.getSize().y - (xpndtmNav.getHeaderHeight()*2) - 4);
						}
						public void controlMoved(ControlEvent event) {
							xpndtmConn.setHeight(expNav.getSize().y - (xpndtmNav.getHeaderHeight()*2) - 4);
						}
					});

				// Collapsed at start, so the navigation tree is the only open section.
				xpndtmConn = new ExpandItem(expNav, SWT.NONE, 1);
				xpndtmConn.setText(Messages.getString("NavigationView_14")); //$NON-NLS-1$
				xpndtmConn.setControl(compSrvrs);
				xpndtmConn.setExpanded(false);
				
				
			// Right-hand column of the navigation panel, stacking the new, edit and delete
			// buttons.
			Composite compNavBtns = new Composite(compNav, SWT.NONE);
			compNavBtns.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, true, 1, 1));
			compNavBtns.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			GridLayout gl_compNavBtns = new GridLayout(1, false);
			gl_compNavBtns.marginLeft = 2;
			gl_compNavBtns.verticalSpacing = 0;
			gl_compNavBtns.marginWidth = 0;
			gl_compNavBtns.marginHeight = 0;
			gl_compNavBtns.horizontalSpacing = 0;
			compNavBtns.setLayout(gl_compNavBtns);

				 tlbNewItem = new ToolBar(compNavBtns, SWT.FLAT|SWT.RIGHT);
				 tlbNewItem.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
				 tlbNewItem.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				 tlbNewItem.getAccessible().addAccessibleListener(
							new AccessibleAdapter() {
								public void getName(AccessibleEvent e) {
									e.result=btnNewItem.getToolTipText();
								}
								public void getDescription(AccessibleEvent e) {
									e.result=btnNewItem.getToolTipText();
								}			
							}	
					);

				 // A drop-down tool item; any selection opens the type menu just below it. Bounds
				 // are relative to the toolbar, so toDisplay converts them: a button at (0,0) and
				 // 22 pixels high on a toolbar at screen (500,100) puts the menu at (500,122).
				 btnNewItem = new ToolItem(tlbNewItem, SWT.DROP_DOWN);
				 btnNewItem.setImage(Activator.getImageDescriptor(Activator.PLUGIN_ID, Messages.getString("NavigationView_16")).createImage()); //$NON-NLS-1$
				 btnNewItem.setToolTipText(Messages.getString("NavigationView_15")); //$NON-NLS-1$
				 btnNewItem.addSelectionListener(
							new SelectionAdapter() {
								public void widgetSelected(SelectionEvent event) {
									ToolItem item = (ToolItem) event.widget;
									Rectangle rect = item.getBounds();
									Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
									mnuNewItemTypes.setLocation(pt.x, pt.y + rect.height);
									mnuNewItemTypes.setVisible(true);
								}
							}	
					);
				 
				 tlbEditItem = new ToolBar(compNavBtns, SWT.FLAT|SWT.RIGHT);
				 tlbEditItem.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
				 tlbEditItem.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				 tlbEditItem.getAccessible().addAccessibleListener(
							new AccessibleAdapter() {
								public void getName(AccessibleEvent e) {
									e.result=btnEditItem.getToolTipText();
								}
								public void getDescription(AccessibleEvent e) {
									e.result=btnEditItem.getToolTipText();
								}			
							}	
					);

				 btnEditItem = new ToolItem(tlbEditItem, SWT.NONE);
				 btnEditItem.setImage(Activator.getImageDescriptor(Activator.PLUGIN_ID, Messages.getString("NavigationView_21")).createImage()); //$NON-NLS-1$
				 btnEditItem.setToolTipText(Messages.getString("NavigationView_17")); //$NON-NLS-1$
				 btnEditItem.addSelectionListener(
							new SelectionAdapter() {
								public void widgetSelected(SelectionEvent e) {
									// Acts on the navigation tree's selection when that control
									// has focus and on the connection tree's selection otherwise.
									if (tree.isFocusControl()) {
										editNavigationItem(((IStructuredSelection) treeNav.getSelection()).getFirstElement());
									} else {
										editNavigationItem(((IStructuredSelection) treeSvrs.getSelection()).getFirstElement());
									}
								}
							}	
					);
				 // Stays disabled until a selection whose editor allows changes enables it.
				 btnEditItem.setEnabled(false);
				 
					 tlbDeleteItem = new ToolBar(compNavBtns, SWT.FLAT|SWT.RIGHT);
					 tlbDeleteItem.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
					 tlbDeleteItem.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
					 tlbDeleteItem.getAccessible().addAccessibleListener(
								new AccessibleAdapter() {
									public void getName(AccessibleEvent e) {
										e.result=btnDeleteItem.getToolTipText();
									}
									public void getDescription(AccessibleEvent e) {
										e.result=btnDeleteItem.getToolTipText();
									}			
								}	
						);

					 btnDeleteItem = new ToolItem(tlbDeleteItem, SWT.NONE);
					 btnDeleteItem.setImage(Activator.getImageDescriptor(Activator.PLUGIN_ID, Messages.getString("NavigationView_22")).createImage()); //$NON-NLS-1$
					 btnDeleteItem.setToolTipText(Messages.getString("NavigationView_18")); //$NON-NLS-1$
					 btnDeleteItem.addSelectionListener(
								new SelectionAdapter() {
									public void widgetSelected(SelectionEvent e) {
										if (tree.isFocusControl()) {
											deleteNavigationItem(((IStructuredSelection) treeNav.getSelection()).getFirstElement());
										} else {
											deleteNavigationItem(((IStructuredSelection) treeSvrs.getSelection()).getFirstElement());
										}
									}
								}	
						);
					 // Starts disabled; only a selection whose editor allows deletion enables it.
					 btnDeleteItem.setEnabled(false);
				 	 
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, helpContextId);
	
			// The navigation section starts expanded, so its tree is the first selection source.
			selectionProvider = new MultiSelectionProvider();
			this.getSite().setSelectionProvider(selectionProvider);
			selectionProvider.setSelectionProvider(treeNav);
			
		setFocus();
		
		getConnectionSettings(true);
		
		// Registered only once the widgets exist, because each callback touches the trees or
		// combos; removeFromListeners detaches all three.
		instance.addConnectionProfileEditListener(this);
		instance.addNavigationRebuildListener(this);
		instance.addNavigationFocusListener(this);
		
		{
			// Tells the user when the instance reports that a default connection profile was
			// created.
			if (instance.defaultConnectionProfileCreated()) {
				MessageDialog.openInformation(shell, Messages.getString("NavigationView_1"),//$NON-NLS-1$
						Messages.getString("NavigationView_2")+Messages.getString("NavigationView_3"));//$NON-NLS-1$ //$NON-NLS-2$
						
			}

			// The connection profile preferences open at startup only when the instance's
			// explorer-definitions flag is off and either the startup option is set or a default
			// profile was just created.
			if (instance.useIBMExplorerConnectionDefns()==false) {
					if (instance.showConnectionProfilesAtStartup() || instance.defaultConnectionProfileCreated()) {
						PreferencesDialog dlg = new PreferencesDialog (shell, instance, Messages.getString("ConnectionProfilePreferencesEditor_0"));  //$NON-NLS-1$
						dlg.open();
						instance.getPriorInstance(false);
					}
				}
		}
		// Runs after listener registration so that the callback that delivers the items can reach
		// this view.
		rebuildNavigation();
		
		buildViewMenu();

		// Saves state only when the workbench is closing and the closed part is this view; closing
		// the view alone skips preDispose.
		partListener = new IPartListener2() {
			public void partActivated(IWorkbenchPartReference ref) {}
			public void partBroughtToTop(IWorkbenchPartReference ref) {}
			public void partClosed(IWorkbenchPartReference ref) {
				if (NavigationView.this.getSite().getWorkbenchWindow().getWorkbench().isClosing() 
						&& 
					ref.getId().equals(com.renvolor.framework.eclipse.views.NavigationView.ID)) {
					preDispose();
				}
			}
			public void partDeactivated(IWorkbenchPartReference ref) {}

			public void partOpened(IWorkbenchPartReference partRef) {}
			public void partHidden(IWorkbenchPartReference partRef) {}
			public void partVisible(IWorkbenchPartReference partRef) {}
			public void partInputChanged(IWorkbenchPartReference partRef) {}
			
		};
		this.getSite().getPage().addPartListener(partListener);

	}

	private void getConnectionSettings(boolean fromLogin) {
	}
	
	/**
	 * Sets focus
	 */
	public void setFocus() {
	}
		
	/**
	 * Rebuilds the navigation elements
	 *
	 */
	public void rebuildNavigation() {
		// Type and search text are read here on the UI thread, because the job runs on another
		// thread and cannot read the widgets.
		final String type = cboType.getText();
		final String search;
		// A box that shows only its prompt searches for "", while any other text is passed
		// unchanged.
		if (cboSearch.getText().equalsIgnoreCase(searchPrompt)) {
			search="";//$NON-NLS-1$
		} else {
			search = cboSearch.getText();
		}
		
		// While a rebuild job runs, further requests are dropped rather than queued. The flag is
		// set here, before the job is scheduled, and cleared by the job.
		if (!rebuildingNavigation) {
			rebuildingNavigation=true;
			instance = Activator.getAppInstance();
			
			Job job =			
			new Job(Messages.getString("NavigationView_20")) { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					// The job runs off the UI thread, so enabling or disabling the controls is
					// posted back to the display. The flag is cleared before the second post, so
					// the controls are enabled again whenever it runs.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							enableRebuildSensitiveControls();
						}});
					instance.getNavigationItems(type, search);
					rebuildingNavigation=false;
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							enableRebuildSensitiveControls();						
						}});
					
					return Status.OK_STATUS;
				}
			};
			// Interactive priority, because the user is waiting on the result.
			job.setPriority(Job.INTERACTIVE);
			job.schedule();
		}
	}
	
	// Sizes both sections to their trees' content once the expansion has taken effect
	private void sizeSections() {
		// Deferred so computeSize sees the rows that the expansion or collapse has just created or
		// removed; each section gets its composite's preferred height.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				xpndtmNav.setHeight(compNavTree.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
				xpndtmConn.setHeight(compSrvrs.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
			}});
	}
	
	/**
	 * The search box, its button and the type filter are disabled while the flag is set and
	 * enabled once it is cleared.
	 */
	private void enableRebuildSensitiveControls() {
		cboSearch.setEnabled(!rebuildingNavigation);
		btnSearch.setEnabled(!rebuildingNavigation);
		cboType.setEnabled(!rebuildingNavigation);
	}
	
	// Load user creatable item types
	private void getUserCreatableItemTypes() {
		// Each menu item carries its NavigationType as data, so one listener shape serves every
		// type and passes it to createNavigationItem.
		ArrayList<NavigationType> types = instance.getUserCreatableNavigationTypes();
		NavigationType type = null;
		mnuNewItemTypes = new Menu(btnNewItem.getParent().getShell());
		Iterator<NavigationType> itTyp = types.iterator();
		while(itTyp.hasNext()) {
			type = itTyp.next();
			MenuItem mnuItem = new MenuItem(mnuNewItemTypes, SWT.NONE);
			mnuItem.setText(type.getName());
			mnuItem.setData(type);
			mnuItem.addSelectionListener(		
					new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							MenuItem selected = (MenuItem)event.widget;
							createNavigationItem((NavigationType) selected.getData());
						}
					}	
				);
		}
	}
	
	// Load selectable item types
	private void getSelectableItemTypes() {
		// Refills the type list while keeping the previous choice when it is still offered. For
		// example, if "X" was chosen and the new list lacks "X", the text stays empty and falls
		// back to all types.
		ArrayList<String> types = instance.getAllNavigationItemTypes();
		String type = "";//$NON-NLS-1$
		String saveSelection = cboType.getText();
		// Clearing the text first means a choice missing from the new list does not survive.
		cboType.setText("");//$NON-NLS-1$
		cboType.removeAll();
		
		cboType.add(AppInstance.allNavigationItemTypes);

		Iterator<String> itTyp = types.iterator();
		while(itTyp.hasNext()) {
			type = itTyp.next();
			cboType.add(type);
			if (type.equals(saveSelection)) {
				cboType.setText(type);
			}
		}
		
		if (cboType.getText().length() == 0) {
			cboType.setText(AppInstance.allNavigationItemTypes);
		}
	}
	
	private void createNavigationItem(NavigationType type) {
		// A null result means nothing was created, so no rebuild is needed.
		Object ret = instance.createNavigationItem(type);
		if (ret!=null) {
			rebuildNavigation();
		}
	}
	
	private void deleteNavigationItem(Object item) {
		// Both delete and edit rebuild only when the instance reports a change.
		if (instance.deleteNavigationItem((NavigationItem) item, false)) {
			rebuildNavigation();
		}
	}
	
	private void editNavigationItem(Object item) {
		if (instance.editNavigationItem((NavigationItem) item, false)) {
			rebuildNavigation();
		}
	}
	
	// Build the Menu
	/**
	 * Builds a menu for a view
	 */
	protected void buildViewMenu() {
	
		// The view menu is refilled from the instance each time it opens, while the toolbar is
		// built once from the same item list and ends with the help action.
		bars = getViewSite().getActionBars();
		mnuView = bars.getMenuManager(); 
		toolbarMgr = bars.getToolBarManager();
		
	    mnuView.addMenuListener(new IMenuListener() {
	    	 
    	  public void menuAboutToShow(IMenuManager manager) {
 
    		  // Cleared on every opening so entries are not added twice.
    		  mnuView.removeAll();
    		  
			   ArrayList<com.renvolor.framework.common.navigation.MenuItem> items = instance.getNavigationMenuItems(null);
					  
			   Iterator<com.renvolor.framework.common.navigation.MenuItem> itItm = items.iterator();
			   while(itItm.hasNext()) {
				 com.renvolor.framework.common.navigation.MenuItem item = itItm.next();
				 addMenuItem(item, mnuView, null);
			   }
    			  
			 // Keep the menu from being empty
			        if (mnuView.getItems().length == 0) {
			        	mnuView.add(new Separator());
			        }
    	   }

    	  
       });

	    // Add a separator
        mnuView.add(new Separator());


	    // Read once, so later changes to the instance's menu items do not reach the toolbar.
	    ArrayList<com.renvolor.framework.common.navigation.MenuItem> toolbarItems = instance.getNavigationMenuItems(null);
	    
	    // Add menu items that are to be placed on the toolbar
        if (toolbarItems.size() > 0) {
        	for (int actIdx=0; actIdx < toolbarItems.size(); actIdx++) {
	        	if (toolbarItems.get(actIdx).placeOnToolbar()) {	                		
	           		// No source object is passed, because toolbar actions do not act on a tree
	           		// item.
	           		toolbarMgr.add(new FrameworkMenuAction(toolbarItems.get(actIdx), null, null, this));
	        	} 
	      	}
        }

        // Add the help button at the end of the toolbar
        actionHelp = new Action() {
			public void run() {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(helpContextId);
			}
		};

		actionHelp.setImageDescriptor(Activator.getImageDescriptor(Messages.getString("FrameworkEditorPage_11"))); //$NON-NLS-1$
		toolbarMgr.add(actionHelp);


	}

	// Create a context menu for a navigation item
	private void buildContextMenu(final NavigationItem sourceObject, final TreeViewer viewer) {
		// The menu is made once for each tree. Later calls only bind it to the item now selected.
		viewer.getControl().setData(contextItemKey, sourceObject);
		// The menu is already attached, so only the binding above was needed.
		if (viewer.getControl().getMenu() != null) {
			return;
		}
		MenuManager menuMgr = new MenuManager();
		// All items are removed each time the menu opens, so the listener below refills it for the
		// item bound to the tree at that moment.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
	    	 public void menuAboutToShow(IMenuManager manager) {	 
			   // Reads the item bound at show time instead of the sourceObject parameter, which
			   // holds only the item from the first call that created the menu.
			   NavigationItem sourceObject = (NavigationItem) viewer.getControl().getData(contextItemKey);
			   ArrayList<com.renvolor.framework.common.navigation.MenuItem> items = instance.getContextMenuItems(null,sourceObject);
					  
			   Iterator<com.renvolor.framework.common.navigation.MenuItem> itItm = items.iterator();
			   while(itItm.hasNext()) {
				 com.renvolor.framework.common.navigation.MenuItem item = itItm.next();
				 addMenuItem(item, manager, sourceObject);
			   }
    			  
			 // Keep the menu from being empty
			        if (manager.getItems().length == 0) {
			        	manager.add(new Separator());
			        }
    	   }
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering lets other plug-ins contribute to this menu, with the viewer as its
		// selection provider.
		getSite().registerContextMenu(menuMgr, viewer);
	}
	 
	/**
	 * Walks the item tree recursively: items with sub-items become submenus, separators stay
	 * separators, and any other item becomes an action. Actions are disabled if a rebuild is
	 * running when the menu is built.
	 */
	private void addMenuItem(com.renvolor.framework.common.navigation.MenuItem item, IMenuManager parentMenu, Object sourceObject) {
		MenuManager subMenu = null; 
		 
		if (item.hasSubItems()) {
			subMenu = new MenuManager(item.getCaption());
			parentMenu.add(subMenu);
					
			Iterator<com.renvolor.framework.common.navigation.MenuItem> itSubItems = item.getSubItems().iterator();
			while(itSubItems.hasNext()) {
				addMenuItem(itSubItems.next(),subMenu, sourceObject);
			}
	      } else {
	    	if (item.isSeparator()) {	    		
	    		parentMenu.add(new Separator());
	    	} else {
			   FrameworkMenuAction action = new FrameworkMenuAction(item,null,sourceObject, this);
			   parentMenu.add(action);
			   action.setEnabled(!rebuildingNavigation);
	    	}
	      }			
	}

	/**
	 * Supplies the navigation tree's roots from elements, keeping every entry that is neither a
	 * ConnectionServer nor the connection-server group. This is the exact opposite of
	 * ConnViewContentProvider's test, so each root appears in exactly one tree.
	 */
	class ViewContentProvider implements IStructuredContentProvider, ITreeContentProvider {
		public ViewContentProvider() {
		}

		public Object[] getElements(Object parent) {
			ArrayList<Object> navElements = new ArrayList<Object>();
			for(int idx=0; idx < elements.length; idx++ ) {
				NavigationItem item = (NavigationItem) elements[idx];
				if (!ConnectionServer.class.isInstance(item.getData()) &&
					!item.getDisplayCaption().equals(AppInstance.connectionServerGroupCaption)) {
					// Each root is wrapped; setFocus(Object) later matches wrappers through
					// getSourceItem.
					navElements.add(new ENavigationItem((NavigationItem) elements[idx]));
				}
			}
			return navElements.toArray();
		}
		public void dispose() {
		}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		/**
		 * Children are wrapped in the same way as roots, so every element in the tree is an
		 * ENavigationItem.
		 */
		public Object[] getChildren(Object parent) {
		
			ArrayList<NavigationItem> subItems = ((NavigationItem) parent).getSubItems();
			
			Object[] children = new Object[subItems.size()];
			for(int idx=0; idx < subItems.size(); idx++) {
				children[idx] = new ENavigationItem(subItems.get(idx));
			}
			
			return children;
		}

		/**
		 * With no parent link, the viewer cannot walk upward from an element; setFocus(Object)
		 * searches the created TreeItems instead.
		 */
		public Object getParent(Object child) {
			return null;
		}

		/**
		 * An expander appears only when the item has at least one sub-item.
		 */
		public boolean hasChildren(Object parent) {
			NavigationItem item = (NavigationItem) parent;
			if (item.getSubItems().size() > 0) {
				return true;
			} 
			return false; 
		}
	}
			
	/**
	 * Supplies the connection tree's roots: ConnectionServer entries and the group whose caption
	 * equals the connection-server group caption.
	 */
	class ConnViewContentProvider implements IStructuredContentProvider, ITreeContentProvider {
		public ConnViewContentProvider() {
		}

		public Object[] getElements(Object parent) { 
			ArrayList<Object> connElements = new ArrayList<Object>();

			for(int idx=0; idx < elements.length; idx++ ) {
				NavigationItem item = (NavigationItem) elements[idx];
				if (ConnectionServer.class.isInstance(item.getData()) ||
					item.getDisplayCaption().equals(AppInstance.connectionServerGroupCaption)) {
					connElements.add(new ENavigationItem((NavigationItem) elements[idx]));
				}
			}
			return connElements.toArray();
		}
		public void dispose() {
		}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public Object[] getChildren(Object parent) {
		
			ArrayList<NavigationItem> subItems = ((NavigationItem) parent).getSubItems();
			Object[] children = new Object[subItems.size()];
			for(int idx=0; idx < subItems.size(); idx++) {
				children[idx] = new ENavigationItem(subItems.get(idx));
			}
			
			return children;
		}

		public Object getParent(Object child) {
			return null;
		}

		/**
		 * With the filter on all types, an item that has data but is neither the connection-server
		 * group nor a ConnectionServer shows no expander even if it has sub-items. With any other
		 * filter, the sub-item count decides.
		 */
		public boolean hasChildren(Object parent) {
			NavigationItem item = (NavigationItem) parent;
			if (cboType.getText().equals(AppInstance.allNavigationItemTypes)) {
				if (item.getData() != null) {
					if (!item.getDisplayCaption().equals(AppInstance.connectionServerGroupCaption)) {
						if (!ConnectionServer.class.isInstance(item.getData())) {
								return false; 
						}
					}
				}
			}
			if (((NavigationItem) parent).getSubItems().size() > 0) {
				return true;
			} 
			return false; 
		}
	}

	/**
	 * Shared by both trees for captions, status icons and tooltips.
	 */
	class ViewLabelProvider extends ColumnLabelProvider  {

		public String getText(Object obj) {
			// Elements that are not NavigationItem are read as SerializableNavigationItem for
			// their caption.
			if (NavigationItem.class.isInstance(obj)) {
				return ((NavigationItem) obj).getDisplayCaption();
			} else {
				return ((SerializableNavigationItem) obj).getDisplayCaption();
			}
		}
			
		public Image getImage(Object obj) {
			Image image = null;
			
			if (NavigationItem.class.isInstance(obj)) {
				NavigationItem item = (NavigationItem) obj;
				if (INavigationType.class.isInstance(item.getData())) {
					int status = ((INavigationType) item.getData()).getConnectStatus();
					// Connect status 2, 1 and 3 each select a different icon. Any other value, or
					// data that is not an INavigationType, shows no image.
					// The shared resource manager hands out one image per icon for every refresh.
					if (status == 2) {
						image = Activator.getRM().createImage(Activator.getImageDescriptor(Activator.STOP_IMG));
					} else if (status == 1) {
						image = Activator.getRM().createImage(Activator.getImageDescriptor(Activator.START_IMG));
					} else if (status == 3) {
						image = Activator.getRM().createImage(Activator.getImageDescriptor("/icons/ihigh_obj.gif")); //$NON-NLS-1$
					} 
				}
			}
			return image;
		}
			
		public void dispose() {
		}
		
		/**
		 * Returns the tool tip text for the element
		 */
		public String getToolTipText(Object element) {
			// Items with data show their full title, items without data show userGroupType, a
			// space and the caption, and elements that are not NavigationItem get no tooltip.
			Object data = null;

			if (NavigationItem.class.isInstance(element)) {
				data = ((NavigationItem) element).getData();
				if (data!=null) {
					return ((NavigationItem)element).getFullTitle();
				}
				else {
					return AppInstance.userGroupType + " " + ((NavigationItem)element).getDisplayCaption(); //$NON-NLS-1$
				}
			} else {
				return null;
			}
		}
	}
	
	// Save the current navigation settings
	/**
	 * Saves the current expanded nodes and location of the editors that are open
	 */
	public void preDispose() {
		
		// Listeners are removed first so that no rebuild or focus callback arrives while state is
		// saved. The trees are still alive here, because partClosed calls this before dispose.
		ArrayList<String> expandedItems = new ArrayList<String>();
		
		// Clear listeners 
		removeFromListeners();

		// Save open items (if set)
		instance.saveOpenItems();
		
		if (instance.savingListLayouts()) {
			instance.saveListLayouts();
		}

		if (mnuView!=null) {
			mnuView.removeAll();
			mnuView.dispose();
		}
		if (mnuNewItemTypes!=null) {
			mnuNewItemTypes.dispose();
		}
		
		// Each expanded path becomes one key of tab-joined full titles; root "A" with child "B"
		// gives "A" and "A\tB" when both are expanded.
		TreePath[] expandedPaths = treeNav.getExpandedTreePaths();
		for(int idxPath=0; idxPath < expandedPaths.length; idxPath++ ) {
			String item = "";//$NON-NLS-1$
			for(int idxSeg=0; idxSeg < expandedPaths[idxPath].getSegmentCount(); idxSeg++) {
				Object segment = expandedPaths[idxPath].getSegment(idxSeg);
				if (idxSeg > 0) {
					item=item+treeSegmentDelimiter;
				}
				item=item+((ENavigationItem)segment).getFullTitle();
			}
			expandedItems.add(item);
		}
		
		// The connection tree's paths go into the same list, so both trees share one saved set.
		expandedPaths = treeSvrs.getExpandedTreePaths();
		for(int idxPath=0; idxPath < expandedPaths.length; idxPath++ ) {
			String item = "";//$NON-NLS-1$
			for(int idxSeg=0; idxSeg < expandedPaths[idxPath].getSegmentCount(); idxSeg++) {
				Object segment = expandedPaths[idxPath].getSegment(idxSeg);
				if (idxSeg > 0) {
					item=item+treeSegmentDelimiter;
				}
				item=item+((ENavigationItem)segment).getFullTitle();
			}
			expandedItems.add(item);
		}

		instance.saveExpandedNavigationItems(expandedItems);
	}
	
	/**
	 * Performs profile editing
	 */
	public void validateConnectionProfile (final AppInstance instance, final ConnectionProfile profile) {
		// syncExec makes the calling thread wait until the dialog's open call returns, and only
		// when the instance's explorer-definitions flag is off.
		if (instance.useIBMExplorerConnectionDefns()==false) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// Open editor 
					ConnectionProfileDialog dialog = new ConnectionProfileDialog(NavigationView.this.shell, instance, profile);
					dialog.open();
				}
			});
		}
	}	
	
	/**
	 * Handles items changed
	 */
	public void navigationItemsChanged(final ArrayList<NavigationItem> items) {
		// Posted to the UI thread because the items may arrive from the rebuild job. Each tree's
		// expansion and selection are captured before setInput and applied again afterwards, so a
		// refresh keeps the user's place.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ArrayList<String> priorExpandedPaths = new ArrayList<String>();
				ArrayList<TreePath> pathsToExpand = new ArrayList<TreePath>();
				
				TreePath[] expandedPaths = treeNav.getExpandedTreePaths();
				ISelection selection = treeNav.getSelection();
				
				// Must be replaced before setInput, because the content providers read elements
				// while the input is set; the view site input itself is ignored by the providers.
				elements = items.toArray(new Object[0]);
				treeNav.setInput(getViewSite());
				if (expandedPaths!=null) {
					treeNav.setExpandedTreePaths(expandedPaths);
				}
				if (selection!=null) {
					treeNav.setSelection(selection);
				}
				// The section is sized to its content here; sizeSections later does the same on
				// expand and collapse.
				xpndtmNav.setHeight(compNavTree.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
				
				expandedPaths = treeSvrs.getExpandedTreePaths();
				selection = treeSvrs.getSelection();
				treeSvrs.setInput(getViewSite());
				if (expandedPaths!=null) {
					treeSvrs.setExpandedTreePaths(expandedPaths);
				}
				if (selection!=null) {
					treeSvrs.setSelection(selection);
				}
				xpndtmConn.setHeight(compSrvrs.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

				// Both lists are rebuilt from the instance on every change, after the trees are
				// refreshed.
				getUserCreatableItemTypes();
			
				getSelectableItemTypes();
				
				
				// Restoration waits until the instance has finished its first status fetch, so an
				// earlier callback leaves the flag set and a later one performs it.
				if (firstTimeBuildingNavigation && instance.isFirstTimeGettingStatuses() == false) {
					firstTimeBuildingNavigation = false;
					
					if (instance.restoreEditorsAtStartup()) {
						instance.restorePriorOpenItems(null);
					}
					
					priorExpandedPaths = instance.getPriorExpandedNavigationItems(null);
				
					// Hide the trees while they are expanded to collect the paths
					tree.setVisible(false);
					treeServers.setVisible(false);
					
					// Expand the tree to get all the paths that are to be expanded
					treeNav.expandAll();
					expandedPaths = treeNav.getExpandedTreePaths();
					for(int idxPath=0; idxPath < expandedPaths.length; idxPath++ ) {
						String item = "";//$NON-NLS-1$
						for(int idxSeg=0; idxSeg < expandedPaths[idxPath].getSegmentCount(); idxSeg++) {
							Object segment = expandedPaths[idxPath].getSegment(idxSeg);
							if (idxSeg > 0) {
								item=item+treeSegmentDelimiter;
							}
							item=item+((ENavigationItem)segment).getFullTitle();
						}
						if (priorExpandedPaths.contains(item)){
							pathsToExpand.add(expandedPaths[idxPath]);
						}
					}
					// Expand only the previously saved paths
					treeNav.setExpandedTreePaths(pathsToExpand.toArray(new TreePath[0]));
					
					// The connection tree is matched the same way, adding to the same
					// pathsToExpand list.
					treeSvrs.expandAll();
					expandedPaths = treeSvrs.getExpandedTreePaths();
					for(int idxPath=0; idxPath < expandedPaths.length; idxPath++ ) {
						String item = "";//$NON-NLS-1$
						for(int idxSeg=0; idxSeg < expandedPaths[idxPath].getSegmentCount(); idxSeg++) {
							Object segment = expandedPaths[idxPath].getSegment(idxSeg);
							if (idxSeg > 0) {
								item=item+treeSegmentDelimiter;
							}
							item=item+((ENavigationItem)segment).getFullTitle();
						}
						if (priorExpandedPaths.contains(item)){
							pathsToExpand.add(expandedPaths[idxPath]);
						}
					}
					// Expand only the previously saved paths
					treeSvrs.setExpandedTreePaths(pathsToExpand.toArray(new TreePath[0]));
					
					tree.setVisible(true);
					treeServers.setVisible(true);
					// Sizes both sections after the restored expansion has been applied.
					sizeSections();
				}
			}});
	}
	
 	/**
 	 * Set the focus to the specified object
 	 */
	public void setFocus(Object source) {
		// Searches only the navigation tree. It returns early when the current selection already
		// holds the source. SWT's select does not send a selection event, so choosing an item here
		// does not notify focus listeners again.
		ArrayList<TreeItem> items = new ArrayList<TreeItem>();
		
		Tree tree = treeNav.getTree();
		if (tree.getSelection().length > 0) {
			TreeItem item = tree.getSelection()[0];
			if (item.getData()!=null && ((NavigationItem)item.getData()).getData()!=null && ((NavigationItem)item.getData()).getData().equals(source)) {
				return;
			}
		}
		
		// Only items that already exist are searched; placeholder children of unexpanded nodes
		// have null data and fail the first check.
		getAllTreeItems(tree, items);
		
		int itemCnt = items.size();
		
		for(int idx=0; idx<itemCnt; idx++) {
			TreeItem item = items.get(idx);
			// Three matches are tried in order: the item's wrapped data equals the source, the
			// tree element equals the source, or the wrapper's source item equals the source.
			if (item.getData()!=null) {
				if (((NavigationItem)item.getData()).getData()!=null) {
					if (((NavigationItem)item.getData()).getData().equals(source)) {
						tree.select(item);
						tree.showItem(item);
						return;
					}
				}
				else {
					if (((NavigationItem)item.getData()).equals(source))	{
						tree.select(item);
						tree.showItem(item);
						return;
					}
					if (ENavigationItem.class.isInstance(item.getData()) && NavigationItem.class.isInstance(source)) {
						if (((ENavigationItem)(item.getData())).getSourceItem().equals(source)) {
							tree.select(item);
							tree.showItem(item);
							return;
						}
					}
				}
			}
		}
	}
	
	// Gets all the tree items recursively
	private void getAllTreeItems(Object parent, ArrayList<TreeItem> list) {
		TreeItem[] items; 
		if (Tree.class.isInstance(parent)) {
			items = ((Tree)parent).getItems();
		}
		else {
			items = ((TreeItem)parent).getItems();
		}

		for(int idx=0; idx < items.length; idx++) {
			list.add(items[idx]);
			getAllTreeItems(items[idx], list);
		}
	}
	
	/**
	 * Disposes the object
	 */
	public void dispose() {
		// Listeners are detached before the part's own disposal.
		removeFromListeners();
		super.dispose();
	}
	
	// Remove from listeners
	private void removeFromListeners () {
		this.getSite().getPage().removePartListener(partListener);
		instance.removeConnectionProfileEditListener(this);
		instance.removeNavigationRebuildListener(this);
		instance.removeNavigationFocusListener(this);
	}

}
