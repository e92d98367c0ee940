/*
 * Shows the result of comparing sources in a table on one page of a multi-page editor, with
 * toolbar buttons to start a compare, find text, step to the previous or next difference, close
 * the page and open help. init captures the editor input and its original source and numbers the
 * instance; createPartControl builds the widgets, creates the ComparatorHelper and then either
 * runs a compare or restores a display saved by an earlier session. A compare asks for sources in
 * a dialog, runs helper.compare in a background Job and posts the result to the table on the UI
 * thread. When the workbench closes, a part listener saves the table through SavedDisplayManager
 * under a per-instance name, and the static restoredCompares list keeps later editors from
 * restoring the same saved file twice.
 */
package com.renvolor.framework.eclipse.comparator;

import com.renvolor.framework.common.comparator.ComparatorHelper;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayListDeserializer;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.dialogs.ComparatorConfigurationDialog;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPage;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor;
import com.renvolor.framework.eclipse.editors.IEditorToolBar;
import com.renvolor.framework.eclipse.editors.SavedDisplayManager;
import com.renvolor.framework.eclipse.widgets.DisplayListContentProvider;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
import com.renvolor.framework.eclipse.widgets.FindUI;
import com.renvolor.framework.eclipse.widgets.TablePositionChangedListener;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Comparator editor
 * 
 */
public class ComparatorEditor extends FrameworkEditorPage implements TablePositionChangedListener, IEditorToolBar
	{
	/** Product copyright */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Software.  Example Confidential."; //$NON-NLS-1$
	/** Product release APAR */
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	/** Product FMID */
	public static final String EC_FMID = "H30SA10";
	/** Product ID */
	public static final String EC_PID = "5655-CSL";
	
	/** Global instance counter - used to generate unique filenames */
	private static int globalInstanceCount = 0;
	/** Unique instance number for this comparator instance */
	private int instanceCount = 0;
	/** List of restored compare displays */
	private static ArrayList<String> restoredCompares = new ArrayList<String>(); 

	/**
	 * Parent shell captured in createPartControl; used as the parent of the configuration dialog
	 * and returned by getShell.
	 */
	private Shell shell;
	private Composite top;
	private Composite compToolbar;
	private ToolBar tlbCompare;
	private ToolBar tlbPrevDiff;
	private ToolBar tlbNextDiff;
	private ToolBar tlbClose;
	private ToolBar tlbHelp;
	private FindUI find;
	
	private ToolItem btnCompare;
	private ToolItem btnPrevDiff;
	private ToolItem btnNextDiff;
	private ToolItem btnClose;
	private ToolItem btnHelp;

	private Label lblSep1;
	private Label lblSep2;
	private Label lblSep3;
	private Label lblSep4;
	private Label lblSep5;
	private Label lblListStatus;
	private Table tblCompare;
	private Font tableFont;
	private Font statusFont;
	/**
	 * Stays null until createPartControl runs, which is why getDisplayList checks it before
	 * reading the input.
	 */
	public TableViewer tbvCompare = null;
	
	/**
	 * Set in init; its original source decides whether createPartControl compares or restores, and
	 * close uses its parent editor.
	 */
	private ComparatorEditorInput input;
	/**
	 * Added to the results table so that releasing Enter there starts a compare.
	 */
	private KeyListener enterListener;
	/**
	 * Kept in a field so dispose can remove the same listener from the page.
	 */
	private IPartListener2 partListener;
	
	private String mainMenuText = Messages.getString("ComparatorEditor_0"); //$NON-NLS-1$
	private String mainMenuID = "com.renvolor.framework.eclipse.comparator.ComparatorEditor"; //$NON-NLS-1$
    
	/**
	 * A source id above -1 means an object was supplied to compare; any other id makes
	 * createPartControl restore a saved display instead.
	 */
	private ComparatorSource origSource;
	
	/** Helper class for compare plumbing */
	private ComparatorHelper helper = null;
	
	/** Set to true when a compare is saved when the editor is closed */
	private boolean haveSavedForClose = false;

	/** {@inheritDoc} */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException
		{
		super.init(site, editorInput);
		input = (ComparatorEditorInput)editorInput;
		origSource = input.getOrigSource();
		// Pre-increment, so the first editor gets 1, the second 2 and so on;
		// saveCompareForNextSession builds its save name from this, for example "Comparator_2".
		instanceCount = ++globalInstanceCount;
		}

	/** {@inheritDoc} */
	@Override
	public void createPartControl(Composite parent)
		{
		LinkedList<Control> tabOrder = new LinkedList<Control>();
		
		shell = parent.getShell();
		
		GridLayout layMain = new GridLayout();
		layMain.verticalSpacing = 3;
		layMain.horizontalSpacing = 3;
		layMain.marginHeight = 2;
		layMain.marginWidth = 2;
		// Four columns: the toolbar spans all four, while the table and the status label each span
		// three.
		layMain.numColumns = 4;
		top = new Composite(parent, SWT.NONE);
		top.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		top.setLayout(layMain);
		
		// Catch Enter
		enterListener = new KeyListener() {
			public void keyReleased(KeyEvent e) {
				// Checking the button state means Enter does nothing once showSavedDisplay has
				// disabled the compare button for a restored display.
				if (e.keyCode == SWT.CR && btnCompare.getEnabled()) compare();
				}
			
			public void keyPressed(KeyEvent e) {
				}
			};
		
		// Toolbar
		compToolbar = new Composite(top, SWT.NONE);
		GridData gdToolbar = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		gdToolbar.horizontalSpan = 4;
		compToolbar.setLayoutData(gdToolbar);		

		GridLayout layToolbar = new GridLayout();
		layToolbar.marginLeft = 2;
		// Every toolbar, separator and find control is a child of compToolbar and takes one cell
		// of this single-row grid.
		layToolbar.numColumns = 15;
		layToolbar.marginWidth = 0;
		layToolbar.marginHeight = 0;
		layToolbar.horizontalSpacing = 1;
		compToolbar.setLayout(layToolbar);
		
		compToolbar.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// Compare button
		tlbCompare = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbCompare.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbCompare.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// The accessible name and description are read from the tooltip each time they are
		// requested, so later tooltip changes are announced without re-registering.
		tlbCompare.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) { e.result = btnCompare.getToolTipText(); }
			public void getDescription(AccessibleEvent e) { e.result = btnCompare.getToolTipText(); }
		});
		btnCompare = new ToolItem(tlbCompare, SWT.NONE);
		btnCompare.setImage(compareImage);
		btnCompare.setToolTipText(Messages.getString("ComparatorEditor_2")); //$NON-NLS-1$
		btnCompare.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				compare();
				}
			});
		
		lblSep1 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep1.setBackground(compToolbar.getBackground());
		GridData gdSep1 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep1.widthHint = 5;
		gdSep1.heightHint = 20;
		lblSep1.setLayoutData(gdSep1);
		
		// Find
		find = new FindUI();
		// The find controls are created inside the toolbar row at this point, so they sit between
		// the compare button and the difference buttons.
		find.create(compToolbar, this);
		find.setEnabled(true);

		lblSep3 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep3.setBackground(compToolbar.getBackground());
		GridData gdSep3 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep3.widthHint = 5;
		gdSep3.heightHint = 20;
		lblSep3.setLayoutData(gdSep3);

		// Previous difference button
		tlbPrevDiff = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbPrevDiff.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbPrevDiff.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbPrevDiff.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) { e.result = btnPrevDiff.getToolTipText(); }
			public void getDescription(AccessibleEvent e) { e.result = btnPrevDiff.getToolTipText(); }
		});
		btnPrevDiff = new ToolItem(tlbPrevDiff, SWT.NONE);
		btnPrevDiff.setImage(prevDiffImage);
		btnPrevDiff.setToolTipText(Messages.getString("ComparatorEditor_12")); //$NON-NLS-1$
		btnPrevDiff.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// false searches backwards from the current selection; see findDifference for how
				// the start row is chosen.
				findDifference(false);
				}
			});

		// Next Difference
		tlbNextDiff = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbNextDiff.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbNextDiff.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbNextDiff.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) { e.result = btnNextDiff.getToolTipText(); }
			public void getDescription(AccessibleEvent e) { e.result = btnNextDiff.getToolTipText(); }
		});
		btnNextDiff = new ToolItem(tlbNextDiff, SWT.NONE);
		btnNextDiff.setImage(nextDiffImage);
		btnNextDiff.setToolTipText(Messages.getString("ComparatorEditor_13")); //$NON-NLS-1$
		btnNextDiff.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				findDifference(true);
				}
			});

		lblSep5 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep5.setBackground(compToolbar.getBackground());
		GridData gdSep5 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep5.widthHint = 5;
		gdSep5.heightHint = 20;
		lblSep5.setLayoutData(gdSep5);

		// Close button
		tlbClose = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbClose.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbClose.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbClose.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) { e.result = btnClose.getToolTipText(); }
			public void getDescription(AccessibleEvent e) { e.result = btnClose.getToolTipText(); }
		});
		btnClose = new ToolItem(tlbClose, SWT.NONE);
		btnClose.setImage(closeImage);
		btnClose.setToolTipText(Messages.getString("ComparatorEditor_22")); //$NON-NLS-1$
		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				close();
				}
			});


		lblSep2 = new Label(compToolbar, SWT.SEPARATOR | SWT.VERTICAL);
		lblSep2.setBackground(compToolbar.getBackground());
		GridData gdSep2 = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gdSep2.widthHint = 5;
		gdSep2.heightHint = 20;
		lblSep2.setLayoutData(gdSep2);

		// Help button
		tlbHelp = new ToolBar(compToolbar, SWT.FLAT | SWT.RIGHT);
		tlbHelp.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		tlbHelp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		tlbHelp.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) { e.result = btnHelp.getToolTipText(); }
			public void getDescription(AccessibleEvent e) { e.result = btnHelp.getToolTipText(); }
		});
		btnHelp = new ToolItem(tlbHelp, SWT.NONE);
		btnHelp.setImage(helpImage);
		btnHelp.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
	            PlatformUI.getWorkbench().getHelpSystem().displayHelp("com.renvolor.framework.eclipsehelp.concepts_comparator"); //$NON-NLS-1$
				}
			});

		// Tab order inside the toolbar follows the visual order, with the find controls' own tab
		// order inserted after the compare button.
		tabOrder.add(tlbCompare);
		tabOrder.addAll(find.getTabOrder());
		tabOrder.add(tlbPrevDiff);
		tabOrder.add(tlbNextDiff);
		tabOrder.add(tlbClose);
		tabOrder.add(tlbHelp);

		compToolbar.setTabList(tabOrder.toArray(new Control [tabOrder.size()]));

		// Table of results
		tblCompare = new Table(top, SWT.FULL_SELECTION);
		tblCompare.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));
		tblCompare.setHeaderVisible(true);
		tblCompare.setLinesVisible(true);
		// This font, like statusFont, is created here and must be released in dispose.
		tableFont = new Font(parent.getDisplay(), Messages.getString("ComparatorEditor_14"), 8, SWT.NONE); //$NON-NLS-1$
		tblCompare.setFont(tableFont);
		tblCompare.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblCompare.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblCompare.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) { e.result = tblCompare.getToolTipText(); }
			public void getDescription(AccessibleEvent e) { e.result = tblCompare.getToolTipText(); }
		});

		// Built on the existing table and given the editor site; the content and label providers
		// below render a DisplayList.
		tbvCompare = new TableViewer(tblCompare, getEditorSite());
		tblCompare.addKeyListener(enterListener);
		tbvCompare.setContentProvider(new DisplayListContentProvider());
		DisplayListLabelProvider lblProvider = new DisplayListLabelProvider();
		lblProvider.setTable(tblCompare);
		tbvCompare.setLabelProvider(lblProvider);
		// The viewer reports the current position as a string, which positionChanged writes into
		// lblListStatus.
		tbvCompare.addPositionChangedListener(this);
		tbvCompare.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Rebuilding on every selection change keeps the context menu matched to the rows
				// now selected.
				buildContextMenu(tbvCompare);
			}
		});
		
        lblListStatus = new Label(top, SWT.NULL | SWT.RIGHT);
        lblListStatus.setAlignment(SWT.RIGHT);
        GridData gdListStatus = new GridData(SWT.RIGHT, SWT.TOP, true, false, 3,1);
        gdListStatus.widthHint = 200;
        lblListStatus.setLayoutData(gdListStatus);
        statusFont = new Font(parent.getDisplay(), Messages.getString("ComparatorEditor_15"), 7, SWT.NONE); //$NON-NLS-1$
        lblListStatus.setFont(statusFont);
        lblListStatus.setText(Messages.getString("ComparatorEditor_16")); //$NON-NLS-1$
        lblListStatus.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
        // Tab moves from the results table to the toolbar, table first.
        top.setTabList(new Control[] {tblCompare, compToolbar});

        // Has to run after the FindUI is created, because it adds the find's main menu
        // contribution to mainMenuItems.
        createMenuActions();

        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.framework.eclipsehelp.concepts_comparator");
        
        // Create the helper to drive the compare
        helper = new ComparatorHelper(instance, origSource.getId());

        // Listener to save the compare when the workbench closes, so it can be
        // restored in the next session
        partListener = new IPartListener2() {
			@Override
			public void partActivated(IWorkbenchPartReference partRef) {
				}

			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef) {
				}

			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				// Fires for every part closed on the page, not only this one; saving happens only
				// while the whole workbench is closing, and the flag stops repeated saves as each
				// other part closes.
				if (getSite().getWorkbenchWindow().getWorkbench().isClosing() && !haveSavedForClose) {
					saveCompareForNextSession();
					haveSavedForClose = true;
					}
				}

			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {
				}

			@Override
			public void partOpened(IWorkbenchPartReference partRef) {
				}

			@Override
			public void partHidden(IWorkbenchPartReference partRef) {
				}

			@Override
			public void partVisible(IWorkbenchPartReference partRef) {
				}

			@Override
			public void partInputChanged(IWorkbenchPartReference partRef) {
				}
        	};
        getSite().getPage().addPartListener(partListener);
        
        // If we were given an object to compare, start the compare; otherwise restore a saved one
        if (origSource.getId() > -1) {
	        compare();
        	}
        else {
        	restoreSavedCompare();
        	}
		}
	
	/**
	 * Restore a saved Comparator display, if it exists
	 */
	private void restoreSavedCompare() {
	    // Each saved file is named with this prefix, and the display name passed to
	    // SavedDisplayManager is cut out of the file name.
	    String savedName = "";
	    String prefix = "FUN_SD_Comparator_";
	    
		// restoredCompares is static and shared by every ComparatorEditor, so each saved file is
		// claimed by the first editor that finds it and skipped by later ones.
		ArrayList<File> savedCompares = instance.getUserFiles(prefix);
       	// A compare starts only when no saved files exist; if every file found is already claimed,
       	// the loop ends without restoring or comparing.
       	if (savedCompares.size() > 0) {
       		for (int idx=0; idx < savedCompares.size(); idx++) {
       			String filename = savedCompares.get(idx).getName();
       			
       			if (!restoredCompares.contains(filename)) {
       				// OK to restore
       				restoredCompares.add(filename);
    			    // For "FUN_SD_Comparator_3.txt" this keeps "Comparator_3.txt" and the next
    			    // line cuts it to "Comparator_3", the same form saveCompareForNextSession
    			    // saves under.
    			    savedName = filename.substring(filename.indexOf("Comparator_"));
    			    savedName = savedName.substring(0, savedName.indexOf(".txt"));
    				SavedDisplayManager mgr = new SavedDisplayManager(instance);
    				mgr.restore(savedName, this, null);
    				return;
       				}
       			}
       		}
       	else {
       		compare();
       		}
	    }
 	
	/**
	 * Show/restore the saved display on the table viewer
	 * 
	 * @param savedDisplay
	 */
	public void showSavedDisplay(Object savedDisplay) {
	    // Derives the display name from the saved file path the same way restoreSavedCompare does,
	    // for example ".../FUN_SD_Comparator_3.txt" gives "Comparator_3".
	    String name = "";
	    SavedDisplay saved = (SavedDisplay)savedDisplay;
	    name = saved.getFilePath();
	    int pos = name.indexOf("Comparator_");
	    name = name.substring(pos);
	    pos = name.indexOf(".txt");
	    name = name.substring(0, pos);
			
	    // The "CompareTitle" and "SourcesTooltip" keys must match the extra data written by
	    // saveCompareForNextSession.
	    String title = (String)saved.getExtraData("CompareTitle");
	    setPartName(title);
	    setContentDescription(title);
	    setPageTitle(title);
	    
	    String tooltip = (String)saved.getExtraData("SourcesTooltip");
	    tblCompare.setToolTipText(tooltip);
	    btnCompare.setToolTipText(Messages.getString("ComparatorEditor_24")); //$NON-NLS-1$
	    // A restored display is shown as saved; the compare button and Enter stay disabled and the
	    // tooltip is changed accordingly.
	    btnCompare.setEnabled(false);
	    
        // Name the tab to match the title
	    for (int idx=0; idx < parentEditor.getPageCount(); idx++) {
	    	// Casts every page to ComparatorEditor and renames the first whose page title matches,
	    	// so the tab text shows the restored title.
	    	if (((ComparatorEditor)parentEditor.getEditorOnPage(idx)).getPageTitle().equals(title)) {
	    		parentEditor.setPageText(idx, title);
	    		break;
	    		}
	    	}
	    
	    // Deleting the saved display once shown means it is not restored again in a later session.
	    new SavedDisplayManager(instance).deleteDisplay(saved.getTitle(), name);
		}
	
	/**
	 * Retain the latest results - we'll restore next startup.
	 * 
	 */
	private void saveCompareForNextSession() {
		SavedDisplayManager mgr = new SavedDisplayManager(instance);
		Map<String, String> viewers = new HashMap<String, String>();
		String[] ctls;
		Map<String, Object> extraData = new HashMap<String, Object>();
		ctls = new String[]{"tbvCompare"};

		// Nothing is saved when the viewer holds no list, so an empty page is not restored next
		// time.
		if (tbvCompare.getList() != null) {
		    viewers.put("tbvCompare", "tbvCompare");
		    
		    extraData.put("SourcesTooltip", tblCompare.getToolTipText());
		    extraData.put("CompareTitle", getPageTitle());

		    // The name "Comparator_" plus the instance number keeps editors open at the same time
		    // from overwriting each other's saves; the deserializer class name is stored so the
		    // list can be rebuilt on restore.
		    mgr.save(getPageTitle(), "Comparator_"+instanceCount, "", this, ctls, viewers, extraData, DisplayListDeserializer.class.getName());
			}
		}
	
	/**
	 * Hook the menu and the selection provider when the editor gets focus.
	 */
	public void setFocus() {
		// Re-hooks this page's main menu and points the parent editor's selection provider at this
		// table viewer each time the page gains focus, so selection follows the active page.
		hookMenu(mainMenuText, mainMenuID, mainMenuItems);
		input.getParentEditor().getSelectionProvider().setSelectionProvider(getSelectionProvider());
		}
	
    /**
     * Create Menu Actions
     * 
     */
    private void createMenuActions() {
        mainMenuItems.addAll(find.getMainMenuContribution());
    	}
    	
	/**
	 * Start the compare process
	 * 
	 */
	private void compare() {
		// First, ask the user for the sources to compare
		ComparatorConfigurationDialog dialog = new ComparatorConfigurationDialog(shell, instance, helper);
		// The dialog fills the helper with the chosen sources; any result other than OK leaves the
		// current table unchanged.
		int rc = dialog.open();
		
		if (rc == Window.OK) {
	    	// Now start the compare function in a background job
	    	Job job = new Job(Messages.getString("ComparatorEditor_23")) {
	    		protected IStatus run(IProgressMonitor monitor) {
	    			// Run the compare
		    		final DisplayList compareList = helper.compare();

					// Widgets may only be touched on the UI thread, so the refresh, tooltip and
					// title updates are posted there once the list is ready.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							tbvCompare.refresh(compareList);
			    			tblCompare.setToolTipText(helper.getSourcesAsTooltipText());

							enableDisableControls();
							// The page and tab are titled after the first source only when no
							// title is set yet, so a later compare keeps the existing title.
							if ((getPageTitle() == null || getPageTitle().length() == 0) && helper.getSourceCount() > 0) {
								parentEditor.setPageText(parentEditor.getActivePage(), helper.getCurrentSources().get(0).getTitle());
								setPageTitle(helper.getCurrentSources().get(0).getTitle());
								}
							}
					});
	    			return Status.OK_STATUS;
					}
	    		};
	        // INTERACTIVE asks the job manager to run this user-started job ahead of longer
	        // background work.
	        job.setPriority(Job.INTERACTIVE);
	        job.schedule(); 
			}
		
		// Runs at once, before the job has finished, so it reflects the list currently shown; the
		// posted runnable calls it again after the refresh.
		enableDisableControls();
		}

	/**
	 * Update the position status label
	 * 
	 * @param viewer
	 */
	@Override
	public void positionChanged(TableViewer viewer, String newPosition) {
		// Called by the table viewer whenever the position string changes.
		lblListStatus.setText(newPosition);
		}
	
	/**
	 * Close this compare page.
	 */
	private void close() {
		// Removes the active page, which is this one when its close button was clicked, then
		// detaches the input from the parent editor.
		FrameworkMultiPageEditor parentEditor = input.getParentEditor();
		parentEditor.removePage(parentEditor.getActivePage());
		input.setParentEditor(null);

		// if this is the last page in the editor, close the editor itself
		if (parentEditor.getPageCount() == 0) parentEditor.getSite().getPage().closeEditor(parentEditor, false);
		}
	
	/**
	 * Save using the inherited implementation.
	 * 
	 */
	public void doSave(IProgressMonitor monitor) {
		// Delegates unchanged to the inherited save.
		super.doSave(monitor);
		}
	
	/**
	 * Remove listeners and dispose of the find UI and the fonts
	 */
	@Override
	public void dispose() {
		// Removes both listeners before disposing the find controls and the two fonts created in
		// createPartControl, then lets the superclass finish.
		tbvCompare.removePositionChangedListener(this);
		getSite().getPage().removePartListener(partListener);
		find.dispose();
		tableFont.dispose();
		statusFont.dispose();
		super.dispose();
		}
	
	/**
	 * Find and select the next or previous difference between the compare targets
	 *  
	 */
	private void findDifference(boolean forward) {
		// start stays -1 when nothing should be searched, and lastSeln stays -1 when there is no
		// selection.
		int start = -1;
		int lastSeln = -1;
		int top = tblCompare.getTopIndex();
		
		// No point running if the table is empty
		if (tblCompare.getItemCount() > 0) {
			// Determine starting spot for find (depends on whether or not we have any highlights yet)
			if (tblCompare.getSelectionCount() > 0) { 
				if (forward) {
					// Forward searches measure from the last selected row, backward searches from
					// the first.
					lastSeln = tblCompare.getSelectionIndices()[tblCompare.getSelectionCount()-1];
					}
				else lastSeln = tblCompare.getSelectionIndices()[0];
				}
			
			// Forward from rows 5 to 7 selected with top row 2: top is not selected, so start is
			// 2, which is below 7, so start becomes 8; with no selection and top row 0, start is
			// 0.
			if (forward) {
				// If the top item is selected, then go the next one
				if (tblCompare.isSelected(top)) {
					start = top+1;
					}
				else {
					start = top;
					// If there is a selection, go past it if necessary
					if (start < lastSeln) start = lastSeln+1;
					}
				}
				else {
					// Backward from row 4 selected gives start 3; with no selection lastSeln is
					// -1, start is -2 and no search runs.
					start = lastSeln-1;

					if (start > lastSeln) start = lastSeln-1;
					else if (start < 0 && lastSeln > 0) start = lastSeln-1;
				}
			}
			
		// Find the next/previous difference
		if (start >= 0) {
			// The helper scans the list from start in the chosen direction and returns a row
			// index, or a negative value when none is found.
			int fndPos = helper.findDifference((DisplayList)tbvCompare.getInput(), forward, start);

			// If we found one, be sure it isn't just one past the current selection
			if (fndPos >= 0 && tblCompare.getSelectionCount() > 0) {
				// A hit at or before the last selected row going forward, or at or after the first
				// selected row going back, counts as not found.
				if ((forward && fndPos <= lastSeln) || (!forward && fndPos >= lastSeln)) fndPos = -1;
				}
			
			// Did we run past the end of the list?
			if (fndPos < 0) {
				// Clears the selection and tells the user the end was reached, with the message
				// text chosen by direction.
				tblCompare.deselectAll();
				String msg = Messages.getString("ComparatorEditor_18"); //$NON-NLS-1$
				if (forward) msg += Messages.getString("ComparatorEditor_19"); //$NON-NLS-1$
				else msg += Messages.getString("ComparatorEditor_20"); //$NON-NLS-1$
				MessageDialog.openInformation(
							tblCompare.getShell(),
							Messages.getString("ComparatorEditor_21"), //$NON-NLS-1$
							msg);
				}
			else {
				// Scrolls the found row to the top of the table before selecting it.
				tblCompare.setTopIndex(fndPos);
				tblCompare.setSelection(fndPos);
				}
				
			}
		}
	
	/**
	 * Return the object that provides the selection for the editor.
	 * 
	 * @return
	 */
	public ISelectionProvider getSelectionProvider() {
		return tbvCompare;
		}
	
	/**
	 * Return the displayList
	 * 
	 * @return
	 */
	public DisplayList getDisplayList() {
		// Returns null before createPartControl has created the viewer.
		if (tbvCompare != null) {
			return (DisplayList)tbvCompare.getInput();
			}
		else return null;
		}
	
	/**
	 * Return the instance reference
	 * 
	 * @return
	 */
	public AppInstance getInstance() {
		return instance;
		}
	
	/**
	 * Return the table viewer
	 * 
	 * @return
	 */
	public TableViewer getTableViewer() {
		return tbvCompare;
		}
	
	/**
	 * Return the Shell for the editor
	 * 
	 * @return
	 */
	public Shell getShell() {
		return shell;
		}

	/**
	 * Set enabled/disabled state of all controls
	 * 
	 */
	public void enableDisableControls() {
		// Find is enabled only when a list is present and the table has at least two rows; a
		// single row leaves it disabled.
		find.setEnabled(getDisplayList() != null && tblCompare.getItemCount() > 1);
		}
	
	/**
	 * Add this app's context menu contribution to the supplied menuManager.
	 * 
	 * @param menuManager
	 */
	protected void addContextMenuContribution(IMenuManager menuManager) {
		// Adds the inherited context menu items first, then the find items after them.
		super.addContextMenuContribution(menuManager);
		find.makeContextMenuContribution(menuManager);
		}
	}
