/*
 * Lets the user create, delete and edit the saved filters of one display list in a modal dialog.
 * The top table lists the filters, each with an active check box, and the lower table edits the
 * selected filter's conditions through in-place editors. Storage goes through a ListFilterHelper,
 * and the filter table is rebuilt from it after every create, delete and initial load. Selecting a
 * filter reloads the conditions table and records the row in currentFilterItem. Edits set
 * conditionsChanged, which makes selectFilter, createFilter and OK offer saveFilter first. Five
 * parallel TableEditor lists hold one editor per condition row and must stay index-aligned with
 * the table rows.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.displaylist.ListFilterCondition;
import com.renvolor.framework.common.displaylist.ListLayoutV1;
import com.renvolor.framework.common.helpers.ListFilterHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog to manage list filters (create, edit, delete).
 */
public class ListFilterDialog extends TrayDialog
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  "
			+ "Sample Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
    /**
     * 
     * Constructor
     * 
     * @param parentShell
     * @param instance
     */
    public ListFilterDialog(Shell 			parentShell,
    		                AppInstance     instance,
    		                DisplayList     list,
    		                String          listContext)
	{
		// Wraps the plain shell in a SameShellProvider and delegates, so both constructors share
		// the same field setup, helper creation and shell style.
		this(new SameShellProvider(parentShell), instance, list, listContext);

	}
    /**
     * 
     * Constructor
     * 
     * @param parentShell
     * @param instance
     */
    public ListFilterDialog(IShellProvider 	parentShell,
    		                AppInstance     instance,
    		                DisplayList     list,
    		                String          listContext)
	{
		// The helper is built from the same instance and list that the dialog later uses for field
		// layouts and condition checks, so all three must refer to the same display list.
		super(parentShell);
		this.instance = instance;
		this.list = list;
		this.listContext = listContext;
		
		helper = new ListFilterHelper(instance, list);
		// DIALOG_TRIM with RESIZE and APPLICATION_MODAL gives a resizable window that blocks the
		// rest of the application while it is open.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}
	/**
	 * Configures the shell for the dialog.
	 * 
	 * @param shell shell to configure
	 * 
	 */
	protected void configureShell(Shell shell) 
	{
		// The base class sets up the shell first, and only then is the localized title applied.
		super.configureShell(shell);
		shell.setText(Messages.getString("ListFilterDialog_4")); //$NON-NLS-1$
    }
	@Override
	protected Control createDialogArea(Composite parent) 
	{
	    // The outer composite stacks its parts in one column: the filters area, a spacer label,
	    // the conditions heading and the conditions area, with 400 pixels of height hint in all.
	    Composite         composite = (Composite) super.createDialogArea(parent);
	    GridLayout      gridLayout = new GridLayout();
		gridLayout.marginTop = 5;
	    composite.setLayout(gridLayout);
	    GridData gd_composite = new GridData(SWT.CENTER, SWT.FILL, true, true, 1, 1);
	    gd_composite.heightHint = 400;
	    composite.setLayoutData(gd_composite);
	    
	    // The filters area is a two-column grid with the filter table on the left and a column of
	    // New and Delete buttons on the right.
	    Composite compFilters = new Composite(composite, SWT.NONE);
	    GridLayout gl_compFilters = new GridLayout(2, false);
	    gl_compFilters.marginHeight = 0;
	    gl_compFilters.marginWidth = 0;
	    compFilters.setLayout(gl_compFilters);
	    GridData gd_compFilters = new GridData(SWT.CENTER, SWT.FILL, true, true, 3, 1);
	    gd_compFilters.heightHint = 155;
	    compFilters.setLayoutData(gd_compFilters);
	    

	    // FULL_SELECTION lets a click anywhere on a row select it. Each selection runs
	    // selectFilter, which may first ask whether to save pending condition edits of the
	    // previously shown filter.
	    tblFilters = new Table(compFilters, SWT.FULL_SELECTION);
	    GridData gd_tblFilters = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
	    gd_tblFilters.heightHint = 150;
	    tblFilters.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
	    tblFilters.setBackground( getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
	    tblFilters.setLayoutData(gd_tblFilters);
	    tblFilters.setHeaderVisible(true);
	    tblFilters.setLinesVisible(true);
	    tblFilters.setToolTipText(Messages.getString("ListFilterDialog_5")); //$NON-NLS-1$
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
		tblFilters.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    // The description is read from the tooltip each time an assistive tool asks for
			    // it, so it follows any later change to the tooltip.
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = tblFilters.getToolTipText();
			    }
			}                
		);
		tblFilters.addSelectionListener(
			new SelectionAdapter() 
	 		{
				public void widgetSelected(SelectionEvent e) 
				{
					selectFilter();
				}
			}
		);
		
	    // Column 0 never gets text: retrieveSavedFilters places a check-box editor over it for
	    // each row. Column 1 receives the filter description.
	    TableColumn colFilter = new TableColumn(tblFilters, SWT.CHECK | SWT.CENTER);
	    colFilter.setText(Messages.getString("ListFilterDialog_6")); //$NON-NLS-1$
	    colFilter.setWidth(50);
	    colFilter.setMoveable(false);
	    colFilter.setResizable(false);

	    colFilter = new TableColumn(tblFilters, SWT.LEFT);
	    colFilter.setText(Messages.getString("ListFilterDialog_7")); //$NON-NLS-1$
	    colFilter.setWidth(300);
	    colFilter.setMoveable(false);
	    colFilter.setResizable(false);

	    Composite compFiltersButtons = new Composite(compFilters, SWT.NONE);
	    compFiltersButtons.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
	    GridLayout gl_compFiltersButtons = new GridLayout(1, false);
	    gl_compFiltersButtons.horizontalSpacing = 0;
	    gl_compFiltersButtons.marginHeight = 0;
	    gl_compFiltersButtons.marginWidth = 0;
	    compFiltersButtons.setLayout(gl_compFiltersButtons);

	    btnNew = new Button(compFiltersButtons, SWT.CENTER | SWT.FLAT);
	    btnNew.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
	    btnNew.setText(Messages.getString("ListFilterDialog_8")); //$NON-NLS-1$
	    btnNew.setToolTipText(Messages.getString("ListFilterDialog_9")); //$NON-NLS-1$
	    // Each button gets its own 8-point font built from a localized face name; the same pattern
	    // is repeated for the other small buttons.
	    btnNew.setFont(new Font(parent.getDisplay(), Messages.getString("ListFilterDialog_10"), 8, SWT.NORMAL)); //$NON-NLS-1$
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
		btnNew.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getName(AccessibleEvent e) 
			    {
			        e.result = btnNew.getToolTipText();
			    }
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = btnNew.getToolTipText();
			    }
			}                
		);
	    btnNew.addSelectionListener(
	    		new SelectionAdapter() 
	    		{
	    			public void widgetSelected(SelectionEvent e) 
	    			{
	    				createFilter();
	    			}
	    		}
	    );

	    btnDelete = new Button(compFiltersButtons, SWT.CENTER | SWT.FLAT);
	    // Delete starts disabled and is enabled only by selectFilter when a filter row is
	    // selected, which lets deleteFilter read the selection index without checking it.
	    btnDelete.setEnabled(false);
	    btnDelete.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1));
	    btnDelete.setText(Messages.getString("ListFilterDialog_11")); //$NON-NLS-1$
	    btnDelete.setToolTipText(Messages.getString("ListFilterDialog_12")); //$NON-NLS-1$
	    btnDelete.setFont(new Font(parent.getDisplay(), Messages.getString("ListFilterDialog_13"), 8, SWT.NORMAL)); //$NON-NLS-1$
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
		btnDelete.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getName(AccessibleEvent e) 
			    {
			        e.result = btnDelete.getToolTipText();
			    }
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = btnDelete.getToolTipText();
			    }
			}                
		);
	    btnDelete.addSelectionListener(
				new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e) 
					{
						deleteFilter();
					}
				}
		);
	    
	    // An empty label serves only as vertical spacing between the two areas, painted with the
	    // parent's background.
	    lblFill = new Label(composite, SWT.CENTER);
	    lblFill.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
	    lblFill.setText(""); //$NON-NLS-1$
	    lblFill.setBackground(composite.getBackground());
	    
	    // This heading is replaced by selectFilter with a localized prefix followed by the
	    // selected filter's description.
	    lblConditions = new Label(composite, SWT.CENTER);
	    lblConditions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	    lblConditions.setText(Messages.getString("ListFilterDialog_15")); //$NON-NLS-1$
	    lblConditions.setBackground(composite.getBackground());
	    
	    Composite compConditions = new Composite(composite, SWT.NONE);
	    GridLayout gl_compConditions = new GridLayout(2, false);
	    gl_compConditions.marginHeight = 0;
	    gl_compConditions.marginWidth = 0;
	    compConditions.setLayout(gl_compConditions);
	    GridData gd_compConditions = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
	    gd_compConditions.heightHint = 155;
	    compConditions.setLayoutData(gd_compConditions);
	        
	    // Rows are selected mainly by the editors' focus listeners, because the editors cover the
	    // cells. Each selection event runs selectCondition, which enables Delete condition.
	    tblConditions = new Table(compConditions, SWT.HIDE_SELECTION);
	    GridData gd_tblConditions = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
	    gd_tblConditions.heightHint = 140;
	    tblConditions.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
	    tblConditions.setBackground( getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
	    tblConditions.setLayoutData(gd_tblConditions);
	    tblConditions.setHeaderVisible(true);
	    tblConditions.setLinesVisible(true);
	    tblConditions.setToolTipText(Messages.getString("ListFilterDialog_16")); //$NON-NLS-1$
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
		tblConditions.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = tblConditions.getToolTipText();
			    }
			}                
		);
		tblConditions.addSelectionListener(
			new SelectionAdapter() 
	 		{
				public void widgetSelected(SelectionEvent e) 
				{
					selectCondition();
				}
			}
		);
	   
	    // The five columns are field, operator, value, highlight and case. saveFilter reads the
	    // texts of columns 0 to 2, which the editors' modify listeners keep equal to what the
	    // editors show.
	    TableColumn colCondition = new TableColumn(tblConditions, SWT.LEFT);
	    colCondition.setText(Messages.getString("ListFilterDialog_17")); //$NON-NLS-1$
	    colCondition.setWidth(185);
	    colCondition.setMoveable(false);
	    colCondition.setResizable(false);

	    colCondition = new TableColumn(tblConditions, SWT.CENTER);
	    colCondition.setText(Messages.getString("ListFilterDialog_18")); //$NON-NLS-1$
	    colCondition.setWidth(70);
	    colCondition.setMoveable(false);
	    colCondition.setResizable(false);

	    colCondition = new TableColumn(tblConditions, SWT.LEFT);
	    colCondition.setText(Messages.getString("ListFilterDialog_19")); //$NON-NLS-1$
	    colCondition.setWidth(185);
	    colCondition.setMoveable(false);
	    colCondition.setResizable(false);

	    // Columns 3 and 4 show no text of their own; addConditionItem covers them with check
	    // buttons for highlight and case.
	    colCondition = new TableColumn(tblConditions, SWT.CENTER | SWT.CHECK);
	    colCondition.setText(Messages.getString("ListFilterDialog_20")); //$NON-NLS-1$
	    colCondition.setWidth(70);
	    colCondition.setMoveable(false);
	    colCondition.setResizable(false);

	    colCondition = new TableColumn(tblConditions, SWT.CENTER | SWT.CHECK);
	    colCondition.setText(Messages.getString("ListFilterDialog_32")); //$NON-NLS-1$
	    colCondition.setWidth(100);
	    colCondition.setMoveable(false);
	    colCondition.setResizable(false);
   	    
   	    Composite compConditionsButtons = new Composite(compConditions, SWT.NONE);
	    compConditionsButtons.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
	    GridLayout gl_compConditionsButtons = new GridLayout(1, false);
	    gl_compConditionsButtons.horizontalSpacing = 0;
	    gl_compConditionsButtons.marginHeight = 0;
	    gl_compConditionsButtons.marginWidth = 0;
	    compConditionsButtons.setLayout(gl_compConditionsButtons);

	    btnNewCond = new Button(compConditionsButtons, SWT.CENTER | SWT.FLAT);
	    // New condition stays disabled until a filter is selected, because a condition row only
	    // makes sense under a shown filter.
	    btnNewCond.setEnabled(false);
	    btnNewCond.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
	    btnNewCond.setText(Messages.getString("ListFilterDialog_21")); //$NON-NLS-1$
	    btnNewCond.setToolTipText(Messages.getString("ListFilterDialog_22")); //$NON-NLS-1$
	    btnNewCond.setFont(new Font(parent.getDisplay(), Messages.getString("ListFilterDialog_23"), 8, SWT.NORMAL)); //$NON-NLS-1$
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
	    btnNewCond.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getName(AccessibleEvent e) 
			    {
			        e.result = btnNewCond.getToolTipText();
			    }
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = btnNewCond.getToolTipText();
			    }
			}                
		);
	    btnNewCond.addSelectionListener(
				new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e) 
					{
						// A null condition with index -1 selects the append path of
						// addConditionItem: a fresh empty row at the end, marked as a change.
						addConditionItem(null, -1);
					}
				}
	    );

	    btnDeleteCond = new Button(compConditionsButtons, SWT.CENTER | SWT.FLAT);
	    btnDeleteCond.setEnabled(false);
	    btnDeleteCond.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1));
	    btnDeleteCond.setText(Messages.getString("ListFilterDialog_24")); //$NON-NLS-1$
	    btnDeleteCond.setToolTipText(Messages.getString("ListFilterDialog_25")); //$NON-NLS-1$
	    btnDeleteCond.setFont(new Font(parent.getDisplay(), Messages.getString("ListFilterDialog_26"), 8, SWT.NORMAL)); //$NON-NLS-1$
	    btnDeleteCond.addSelectionListener(
				new SelectionAdapter() 
				{
					public void widgetSelected(SelectionEvent e) 
					{
						deleteCondition();
					}
				}
	    );
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
	    btnDeleteCond.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getName(AccessibleEvent e) 
			    {
			        e.result = btnDeleteCond.getToolTipText();
			    }
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = btnDeleteCond.getToolTipText();
			    }
			}                
		);
	    
	    // The up and down arrows are tool items inside their own toolbars. The toolbar's
	    // accessible name reads the tool item's tooltip only when asked, which happens after btnUp
	    // is assigned below.
	    tlbUp = new ToolBar(compConditionsButtons, SWT.FLAT | SWT.RIGHT);
	    tlbUp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
	    tlbUp.setBackground(compConditionsButtons.getBackground());
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
	    tlbUp.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getName(AccessibleEvent e) 
			    {
			        e.result = btnUp.getToolTipText();
			    }
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = btnUp.getToolTipText();
			    }
			}                
		);

	    btnUp = new ToolItem(tlbUp, SWT.NONE);
	    // upImage is created during field initialisation, which runs before the constructor body,
	    // so it already exists when the dialog area is built.
	    btnUp.setImage(upImage);
	    btnUp.setToolTipText(Messages.getString("ListFilterDialog_0")); //$NON-NLS-1$
	    btnUp.addSelectionListener(
   			new SelectionAdapter() 
			{
			    public void widgetSelected(SelectionEvent e) 
			    {
			    	// true moves the selected condition one row up; moveCondition ignores the
			    	// request on the first row.
			    	moveCondition(true);
			    }
			}                
	    );

	    tlbDown = new ToolBar(compConditionsButtons, SWT.FLAT | SWT.RIGHT);
	    tlbDown.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
	    tlbDown.setBackground(compConditionsButtons.getBackground());
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
	    tlbDown.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getName(AccessibleEvent e) 
			    {
			        e.result = btnDown.getToolTipText();
			    }
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = btnDown.getToolTipText();
			    }
			}                
		);

	    btnDown = new ToolItem(tlbDown, SWT.NONE);
	    btnDown.setImage(downImage);
	    btnDown.setToolTipText(Messages.getString("ListFilterDialog_1")); //$NON-NLS-1$
	    btnDown.addSelectionListener(
	    			new SelectionAdapter() 
	    			{
	    				public void widgetSelected(SelectionEvent e) 
	    				{
	    					moveCondition(false);
	    				}
	    			}                
		);
	    
	    btnSave = new Button(compConditionsButtons, SWT.NONE);
	    // Save is enabled by selectFilter only together with a selected filter, because saveFilter
	    // dereferences currentFilterItem.
	    btnSave.setEnabled(false);
	    btnSave.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, true, 1, 1));
	    btnSave.setText(Messages.getString("ListFilterDialog_27")); //$NON-NLS-1$
	    btnSave.setToolTipText(Messages.getString("ListFilterDialog_28")); //$NON-NLS-1$
	    btnSave.setFont(new Font(parent.getDisplay(), Messages.getString("ListFilterDialog_29"), 8, SWT.NORMAL)); //$NON-NLS-1$
	    btnSave.addSelectionListener(
	    		new SelectionAdapter() 
	    		{
	    			public void widgetSelected(SelectionEvent e) 
	    			{
	    				// The result is ignored here: a failed save has already shown its error
	    				// and leaves conditionsChanged set, so the edits stay pending.
	    				saveFilter();
	    			}
	    		}
	    );
		//---------------------------------------------------------
		// Accessibility
		//---------------------------------------------------------
	    btnSave.getAccessible().addAccessibleListener( 
			new AccessibleAdapter() 
			{
			    public void getName(AccessibleEvent e) 
			    {
			        e.result = btnSave.getToolTipText();
			    }
			    public void getDescription(AccessibleEvent e) 
			    {
			        e.result = btnSave.getToolTipText();
			    }
			}                
		);

		PlatformUI.getWorkbench()
			.getHelpSystem()
			.setHelp( // to enable F1 help
					parent, 
					"com.renvolor.framework.eclipsehelp.wizard_filter"
			);     

		// On the first build no row is selected yet, so retrieveSavedFilters does not call
		// selectFilter itself. A filter passed to setFocusObjects is applied by the explicit
		// selectFilter below.
		retrieveSavedFilters();
		if ( focusFilter != null )
		{
			selectFilter();
		}
	    return composite;
	}
	/**
	 * OK is created as the default button, so Enter triggers it.
	 */
	protected void createButtonsForButtonBar(Composite parent) 
	{
		
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
			true);
		// Cancel uses IDialogConstants.DETAILS_ID instead of IDialogConstants.CANCEL_ID. It
		// therefore reaches the else branch of buttonPressed, as does any id other than OK.
		cancelButton = createButton(parent, IDialogConstants.DETAILS_ID,
			IDialogConstants.CANCEL_LABEL, false);
	}
	/**
	 * On OK, offers to save pending condition changes before closing.
	 *
	 * @param buttonId
	 */
	protected void buttonPressed(int buttonId) 
	{
		// On OK with unsaved condition edits, the user is asked whether to save. A yes followed by
		// a failed save keeps the dialog open. A no closes it and drops the edits, as are the
		// edits of a deleted filter's conditions.
		if ( buttonId == IDialogConstants.OK_ID )
		{
			if ( conditionsChanged && currentFilterItem != null )
			{
				// Uses the remembered row rather than the current selection. Reselecting that row
				// shows the user which filter the question is about.
				ListFilter	filter = (ListFilter) currentFilterItem.getData();

				tblFilters.setSelection(currentFilterItem);
				if ( MessageDialog.openQuestion(
						getShell(), 
						Messages.getString("ListFilterDialog_30"),  //$NON-NLS-1$
						Messages.getString("ListFilterDialog_31")  //$NON-NLS-1$
						+ "\r\n\r\n"  //$NON-NLS-1$
						+ filter.getDescription()
					)
				)
				{
					if ( !saveFilter() )
					{
						return;
					}
				}
			}
			// Reached after a successful save or after the user declines, in which case the
			// pending edits are dropped.
			close();
		}
		else
		{
			// cancelPressed records the CANCEL return code. Filter active flags toggled in the
			// table were already saved by their check-box listeners, so Cancel does not undo them.
			cancelPressed();
			close();
		}  
	}
	/**
	 * Rebuilds the filter table from storage and keeps the selection by description. For example,
	 * if "Errors" was selected and the reload puts it in row 2, row 2 is selected again and
	 * selectFilter reloads its conditions.
	 */
	private void retrieveSavedFilters()
	{
		int idx;
		String  selectedDesc = ""; //$NON-NLS-1$
		if ( tblFilters.getSelectionCount() > 0 )
		{
			selectedDesc = ( (ListFilter) tblFilters.getSelection()[0].getData()).getDescription();
		}
		// The check buttons are children of the table, not of its items, so removeAll would leave
		// them on screen. They are disposed explicitly and the list is emptied before the rows go.
		for ( idx = 0; idx < editorActive.size(); idx++)  
		{
			editorActive.get(idx).getEditor().dispose();
		}
		editorActive.clear();	
		tblFilters.removeAll();
		
		// Row i of the table always shows filters.get(i); the check listeners rely on that to map
		// a stored row index back to its filter.
		filters = helper.retrieveSavedFilters();
		for (idx = 0; idx < filters.size(); idx++)
		{
			// All rows are created first so that getItems returns them in the same order as the
			// filters list.
			new TableItem( tblFilters, SWT.NONE );
		}
    	TableItem[] items = tblFilters.getItems();
		for ( idx = 0; idx < items.length; idx++)  
		{
			editorActive.add( new TableEditor( tblFilters ) );
			Button check = new Button(tblFilters, SWT.CHECK);
			check.setSelection( filters.get(idx).isActive() );
			// The button remembers its row index because the listener is shared code and has no
			// other way to know which filter it belongs to.
			check.setData( new Integer( idx ) );
			check.addSelectionListener(
		    	new SelectionAdapter() 
		    	{
		    		public void widgetSelected(SelectionEvent e) 
		    		{
		    			// A toggle first selects the row and runs selectFilter, which may prompt
		    			// about another filter's edits. Only then is the active flag set and
		    			// stored through the helper; the returned message is not checked.
		    			Button sceCheck = (Button) e.getSource();
		    			int     idx = ((Integer)sceCheck.getData()).intValue();
		    			
		    			tblFilters.setSelection(idx);
		    			selectFilter();
		    			filters.get(idx).setActive( sceCheck.getSelection() );
		    			helper.saveFilter( filters.get(idx) );
		    		}
		    	}
			 );
			check.pack();
	        // The editor is given the packed width of the check box and centred, so the box sits
	        // in the middle of column 0.
	        editorActive.get(idx).minimumWidth = check.getSize().x;
	        editorActive.get(idx).horizontalAlignment = SWT.CENTER;
	        editorActive.get(idx).setEditor(check, items[idx], 0); 	        
	        items[idx].setText( 1, filters.get(idx).getDescription());
	        items[idx].setData(filters.get(idx));
		}
		// When the old description is not found, the table stays without a selection after
		// removeAll, and selectFilter then disables the filter-dependent buttons.
		if ( selectedDesc.length() > 0 )
		{
			for ( idx = 0; idx < tblFilters.getItemCount(); idx++ )
			{
				// There is no break here, so with duplicate descriptions the last matching row
				// ends up selected.
				if ( ( (ListFilter) tblFilters.getItem(idx).getData() ).getDescription().equals(selectedDesc) )
				{
					tblFilters.setSelection( idx );
				}
			}
			selectFilter();
		}
		
	}
	
	private void createFilter()
	{
        // needDesc keeps the input dialog open until the helper accepts a description or the user
        // cancels.
        boolean          needDesc = true;
        String              msg = ""; //$NON-NLS-1$
        int				ret;
        ListFilter		filter = null;
        
        // Pending edits of the selected filter are offered for saving first, and a failed save
        // aborts the creation. Declining discards the edits, as do the edits of a deleted filter's
        // conditions: the flag is cleared next, and the rebuild reloads the stored conditions.
        if ( conditionsChanged && currentFilterItem != null )
		{
        	// The question names the filter in the selected row, which is the filter whose edits
        	// are pending.
        	filter = (ListFilter) tblFilters.getItem( tblFilters.getSelectionIndex() ).getData();
			if ( MessageDialog.openQuestion(
					getShell(), 
					Messages.getString("ListFilterDialog_35"),  //$NON-NLS-1$
					Messages.getString("ListFilterDialog_36")  //$NON-NLS-1$
					+ "\r\n\r\n"  //$NON-NLS-1$
					+ filter.getDescription()
				)
			)
			{
				if ( !saveFilter() )
				{
					return;
				}
			}
			
		}
        // Cleared whether the user saved or declined, so the selectFilter run during the final
        // rebuild does not ask the same question again.
        conditionsChanged = false;
		InputDialog inpDlg = new InputDialog(
							getShell(), 
							Messages.getString("ListFilterDialog_38"),  //$NON-NLS-1$
							Messages.getString("ListFilterDialog_39"),  //$NON-NLS-1$
							"",  //$NON-NLS-1$
							null
		);
        while ( needDesc )
        {
            ret = inpDlg.open();
            if ( ret == Dialog.OK )
            {
                // Surrounding blanks are removed before the helper checks the name. An empty
                // message from the helper means the filter was created; any other message is shown
                // and the input dialog opens again.
                String desc = inpDlg.getValue().trim();
                msg = helper.createFilter(desc);
                if ( msg.length() == 0 )
                {
                	needDesc = false;
                }
                else
                {
                	MessageDialog.openError(
                			getShell(), 
                			Messages.getString("ListFilterDialog_41"),   //$NON-NLS-1$
                			msg
                    );
                }
            }
            else
            {
            	// Cancel ends the loop without creating anything, but the table is still rebuilt
            	// below.
            	needDesc = false;
            }
        }
        retrieveSavedFilters();
	}
	private void deleteFilter()
	{
		String		msg;
		// Relies on a selected row, which holds while Delete is enabled.
		ListFilter filter = (ListFilter) tblFilters.getItem( tblFilters.getSelectionIndex() ).getData();
		
		if ( MessageDialog.openQuestion(
				getShell(), 
				Messages.getString("ListFilterDialog_42"),  //$NON-NLS-1$
				Messages.getString("ListFilterDialog_43")  //$NON-NLS-1$
				+ "\r\n\r\n"  //$NON-NLS-1$
				+ filter.getDescription()
			)
		)
		{
			// The helper reports failure as a non-empty message and success as an empty one.
			msg = helper.deleteFilter(filter);
			if ( msg.length() > 0)
			{
				MessageDialog.openError(
						getShell(), 
						Messages.getString("ListFilterDialog_45"),   //$NON-NLS-1$
						msg
				);
			}
			else
			{
				// Cleared before the rebuild: the old selection's description no longer exists, so
				// retrieveSavedFilters calls selectFilter with no row selected. With the flag
				// cleared, selectFilter does not prompt about currentFilterItem, whose row
				// removeAll has already disposed.
				conditionsChanged = false;
				retrieveSavedFilters();
				// The deleted filter's conditions stay on screen with no filter to go to.
				currentFilterItem = null;
			}
	        // Disabled on both outcomes; a later selectFilter enables it again when a row is
	        // selected.
	        btnDelete.setEnabled(false);
		}
	}

	private void deleteCondition()
	{
		// -1 means no row is selected, and nothing happens.
		int	selection = tblConditions.getSelectionIndex();
		if ( selection >= 0 )
		{
			btnDeleteCond.setEnabled(false);
			// All five editors of the row are disposed and taken out of their lists at the same
			// index, keeping the lists aligned with the table rows.
			editorField.get(selection).getEditor().dispose();
			editorOperator.get(selection).getEditor().dispose();
			editorValue.get(selection).getEditor().dispose();
			editorHighlight.get(selection).getEditor().dispose();
			editorCase.get(selection).getEditor().dispose();

			editorField.remove(selection);
			editorOperator.remove(selection);
			editorValue.remove(selection);
			editorHighlight.remove(selection);
			editorCase.remove(selection);

			// The row's contents are cleared before it is removed from the table.
			tblConditions.clear(selection);
			tblConditions.remove(selection);
			
			// Layout moves the remaining editors onto the rows that shifted up after the removal,
			// and each control is given its new row index.
			for ( int idx = 0; idx < editorField.size(); idx++ )
	        {
	        	editorField.get(idx).layout();
	        	editorOperator.get(idx).layout();
	        	editorValue.get(idx).layout();
	        	editorHighlight.get(idx).layout();
	        	editorCase.get(idx).layout();
	        	editorField.get(idx).getEditor().setData( new Integer( idx ) );
	        	editorOperator.get(idx).getEditor().setData( new Integer( idx ) );
	        	editorValue.get(idx).getEditor().setData( new Integer( idx ) );
	        	editorHighlight.get(idx).getEditor().setData( new Integer( idx ) );
	        	editorCase.get(idx).getEditor().setData( new Integer( idx ) );
	        }

			// Removing a row counts as an edit, even on an empty or newly appended row.
			conditionsChanged = true;
		}
	}
	/**
	 * Example with three rows: selection 0 and up, or selection 2 and down, fails the test and
	 * nothing moves. Selection 1 with down swaps rows 1 and 2 and selects row 2.
	 */
	private void moveCondition(boolean	up)
	{
		int	selection = tblConditions.getSelectionIndex();
		if ( (selection > 0 && up) || ( selection >= 0 && selection < tblConditions.getItemCount() - 1 && !up ) )
		{
			Color	color;
	        // The selected row's editor values and background are saved first, because its editors
	        // are overwritten with the neighbour's values before the saved ones are written back.
	        String	saveField = ((CCombo)editorField.get(selection).getEditor()).getText();
	        String	saveOperator = ((CCombo)editorOperator.get(selection).getEditor()).getText();
	        String  saveValue = ((Text)editorValue.get(selection).getEditor()).getText();
	        boolean	saveHighlight = ((Button)editorHighlight.get(selection).getEditor()).getSelection();
	        boolean	saveCase = ((Button)editorCase.get(selection).getEditor()).getSelection();
	        Color	saveColor = editorHighlight.get(selection).getEditor().getBackground();
			// Values are copied between editors rather than moving the controls, so each control
			// keeps its stored row index. setText triggers the modify listeners, which update the
			// cell texts and set conditionsChanged.
			if (  up )
			{
				((CCombo)editorField.get(selection).getEditor()).setText( ((CCombo)editorField.get(selection - 1).getEditor()).getText() );
		        ((CCombo)editorOperator.get(selection).getEditor()).setText( ((CCombo)editorOperator.get(selection - 1).getEditor()).getText() );
		        ((Text)editorValue.get(selection).getEditor()).setText( ((Text)editorValue.get(selection - 1).getEditor()).getText() );
		        ((Button)editorHighlight.get(selection).getEditor()).setSelection( ((Button)editorHighlight.get(selection - 1).getEditor()).getSelection() );
		        ((Button)editorCase.get(selection).getEditor()).setSelection( ((Button)editorCase.get(selection - 1).getEditor()).getSelection() );
		        // setSelection on a check button sends no selection event, so the highlight
		        // listener never runs here. The colour is read from the neighbour's highlight
		        // editor and copied to the row and all five editors.
		        color = editorHighlight.get(selection - 1).getEditor().getBackground();
		        tblConditions.getItem(selection).setBackground( color );
		        editorField.get(selection).getEditor().setBackground( color );
		        editorOperator.get(selection).getEditor().setBackground( color );
		        editorValue.get(selection).getEditor().setBackground( color );
		        editorHighlight.get(selection).getEditor().setBackground( color );
		        editorCase.get(selection).getEditor().setBackground( color );
		        
		        ((CCombo)editorField.get(selection - 1).getEditor()).setText( saveField );
		        ((CCombo)editorOperator.get(selection - 1).getEditor()).setText( saveOperator );
		        ((Text)editorValue.get(selection - 1).getEditor()).setText( saveValue );
		        ((Button)editorHighlight.get(selection - 1).getEditor()).setSelection( saveHighlight );
		        ((Button)editorCase.get(selection - 1).getEditor()).setSelection( saveCase );
		        tblConditions.getItem(selection - 1).setBackground( saveColor );
		        editorField.get(selection - 1).getEditor().setBackground( saveColor );
		        editorOperator.get(selection - 1).getEditor().setBackground( saveColor );
		        editorValue.get(selection - 1).getEditor().setBackground( saveColor );
		        editorHighlight.get(selection - 1).getEditor().setBackground( saveColor );
		        editorCase.get(selection - 1).getEditor().setBackground( saveColor );

		        // The selection follows the moved values, so pressing up again keeps moving the
		        // same condition.
		        tblConditions.setSelection(selection - 1);
			}
			else
			{
				((CCombo)editorField.get(selection).getEditor()).setText( ((CCombo)editorField.get(selection + 1).getEditor()).getText() );
		        ((CCombo)editorOperator.get(selection).getEditor()).setText( ((CCombo)editorOperator.get(selection + 1).getEditor()).getText() );
		        ((Text)editorValue.get(selection).getEditor()).setText( ((Text)editorValue.get(selection + 1).getEditor()).getText() );
		        ((Button)editorHighlight.get(selection).getEditor()).setSelection( ((Button)editorHighlight.get(selection + 1).getEditor()).getSelection() );
		        ((Button)editorCase.get(selection).getEditor()).setSelection( ((Button)editorCase.get(selection + 1).getEditor()).getSelection() );
		        color = editorHighlight.get(selection + 1).getEditor().getBackground();
		        tblConditions.getItem(selection).setBackground( color );
		        editorField.get(selection).getEditor().setBackground( color );
		        editorOperator.get(selection).getEditor().setBackground( color );
		        editorValue.get(selection).getEditor().setBackground( color );
		        editorHighlight.get(selection).getEditor().setBackground( color );
		        editorCase.get(selection).getEditor().setBackground( color );
		        
		        ((CCombo)editorField.get(selection + 1).getEditor()).setText( saveField );
		        ((CCombo)editorOperator.get(selection + 1).getEditor()).setText( saveOperator );
		        ((Text)editorValue.get(selection + 1).getEditor()).setText( saveValue );
		        ((Button)editorHighlight.get(selection + 1).getEditor()).setSelection( saveHighlight );
		        ((Button)editorCase.get(selection + 1).getEditor()).setSelection( saveCase );
		        tblConditions.getItem(selection + 1).setBackground( saveColor );
		        editorField.get(selection + 1).getEditor().setBackground( saveColor );
		        editorOperator.get(selection + 1).getEditor().setBackground( saveColor );
		        editorValue.get(selection + 1).getEditor().setBackground( saveColor );
		        editorHighlight.get(selection + 1).getEditor().setBackground( saveColor );
		        editorCase.get(selection + 1).getEditor().setBackground( saveColor );

		        tblConditions.setSelection(selection + 1);
			}
	        conditionsChanged = true;
		}
	}
	
	/**
	 * Validates every condition row, then rebuilds and stores the filter's conditions. It returns
	 * true only when everything succeeded, and needs currentFilterItem to be set.
	 */
	private boolean saveFilter()
	{
        ListFilterCondition condition;
        String 				msg;
        boolean				allOk = true;
        
		ListFilter	filter = (ListFilter) currentFilterItem.getData();

		//
		// Check that all conditions do not contain syntax errors
		//
        int idx;
        for ( idx = 0; idx < tblConditions.getItemCount(); idx++ )
        {
        	TableItem item = tblConditions.getItem(idx);
        	condition = (ListFilterCondition) item.getData();
        	// The helper checks the row's field, operator and value texts against the list. The
        	// row's condition data is null for newly appended rows.
        	msg = helper.editCondition(
        				list, 
        				condition, 
        				item.getText(0),
        				item.getText(1), 
        				item.getText(2) 
        	);
            if ( msg.length() > 0 )
            {
                allOk = false;
            	// Only the first failing row is reported, numbered from 1: an error on the third
            	// row reads as row 3, and the loop stops there.
            	MessageDialog.openError(
            			getShell(), 
            			Messages.getString("ListFilterDialog_46"),  //$NON-NLS-1$
            			Messages.getString("ListFilterDialog_47")  //$NON-NLS-1$
            			+ (idx + 1)
            			+ " " //$NON-NLS-1$
            			+ msg
            	);
                allOk = false;
                break;
            }
        }
        if ( allOk )
        {
        	// The filter's conditions are cleared and re-added only after every row passes, so a
        	// failed check leaves the filter's condition list untouched.
        	helper.clearConditions(filter);
	        for ( idx = 0; idx < tblConditions.getItemCount(); idx++ )
	        {
	        	TableItem item = tblConditions.getItem(idx);
	        	// The highlight flag is derived from colour: true when the highlight editor's
	        	// background differs from the table background. For example, choosing red passes
	        	// true with 255, 0, 0. An unticked row passes false with the table background's
	        	// RGB.
	        	helper.addCondition(
	    				filter,
	    				list, 
	    				(ListFilterCondition) item.getData(), 
	    				item.getText(0),
	    				item.getText(1), 
	    				item.getText(2), 
	    				!editorHighlight.get(idx).getEditor().getBackground().equals(tblConditions.getBackground()),
	    				editorHighlight.get(idx).getEditor().getBackground().getRed(), 
	    				editorHighlight.get(idx).getEditor().getBackground().getGreen(),
	    				editorHighlight.get(idx).getEditor().getBackground().getBlue(), 
	    				((Button)editorCase.get(idx).getEditor()).getSelection()
	        	);
	        }
	        // If storing fails, the in-memory filter already holds the new conditions, but
	        // conditionsChanged stays set and false is returned.
	        msg = helper.saveFilter(filter);
	        if ( msg.length() > 0 )
	        {
	        	MessageDialog.openError(
	        			getShell(), 
	        			Messages.getString("ListFilterDialog_49"),  //$NON-NLS-1$
	        			msg
	        	);
	        	allOk = false;
	        }
        }
        if ( allOk )
        {
        	// Only a complete success clears the flag, so callers can keep the dialog or the old
        	// selection when false comes back.
        	conditionsChanged = false;
        }
        return allOk;
	}
    private void selectFilter()
	{
    	int selection;

    	// A filter given to setFocusObjects is selected before the index is read, and it is used
    	// only once.
    	selectFocusFilter();

    	selection = tblFilters.getSelectionIndex();
    	// At this point currentFilterItem still points at the previous filter, unless it was
    	// deleted. It is reselected while the question is shown, then the new selection is
    	// restored. If saving fails, the method returns with the previous filter selected and its
    	// edits still pending.
    	if ( conditionsChanged && currentFilterItem != null )
		{
			ListFilter	filter = (ListFilter) currentFilterItem.getData();
			tblFilters.setSelection(currentFilterItem);
			if ( MessageDialog.openQuestion(
					getShell(), 
					Messages.getString("ListFilterDialog_50"),  //$NON-NLS-1$
					Messages.getString("ListFilterDialog_51")  //$NON-NLS-1$
					+ "\r\n\r\n"  //$NON-NLS-1$
					+ filter.getDescription()
				)
			)
			{
				if ( !saveFilter() )
				{
					return;
				}
			}
			tblFilters.setSelection(selection);
		}
        // The three buttons depend on a selected filter; with no selection they are disabled and
        // the conditions table is left as it was.
        btnDelete.setEnabled( selection >= 0 );
        btnNewCond.setEnabled( selection >= 0 );
        btnSave.setEnabled( selection >= 0 );

        if ( selection >= 0 )
        {
        	ListFilter						filter = (ListFilter) tblFilters.getItem( selection ).getData();
        	ArrayList<ListFilterCondition> 	conditions = filter.getConditions();
        	int								idx;

        	// Each existing row's editors are disposed; the row count equals the size of every
        	// editor list, so the indexes match.
        	for ( idx = 0; idx < tblConditions.getItemCount(); idx++)  
        	{
        		editorField.get(idx).getEditor().dispose();
        		editorOperator.get(idx).getEditor().dispose();
        		editorValue.get(idx).getEditor().dispose();
        		editorHighlight.get(idx).getEditor().dispose();
        		editorCase.get(idx).getEditor().dispose();
        	}
        	editorField.clear();
	        editorOperator.clear();
	        editorValue.clear();
	        editorHighlight.clear();
	        editorCase.clear();
        	tblConditions.removeAll();
        	// Rows are created first, so addConditionItem fills row idx in place rather than
        	// appending.
        	for (idx = 0; idx < conditions.size(); idx++)
    		{
    			new TableItem( tblConditions, SWT.NONE );
    		}
        	TableItem[] items = tblConditions.getItems();
    		for ( idx = 0; idx < items.length; idx++)  
    		{
    			addConditionItem(conditions.get(idx), idx );
    		}
    		lblConditions.setText( Messages.getString("ListFilterDialog_53")  //$NON-NLS-1$
    				+ filter.getDescription() );
    		lblConditions.pack();
    		// Remembers the row whose conditions are now shown; later save prompts and saveFilter
    		// work on it.
    		currentFilterItem = tblFilters.getSelection()[0];
    		// A pending focus condition is applied only now, once the rows for this filter exist.
    		if (focusCondition != null)
    		{
    			tblConditions.setFocus();
    			selectCondition();
    		}
        }
    	// Cleared last, so the freshly loaded conditions count as unchanged. If the user declined
    	// the save question above, this is also where those edits are dropped.
    	conditionsChanged = false;
	}
    private void selectCondition()
	{
    	// Applies any one-time focus condition before the selection is read, so Delete condition
    	// is enabled for it.
    	selectFocusCondition();

        int selection = tblConditions.getSelectionIndex();
        btnDeleteCond.setEnabled( selection >= 0 );
	}
	/**
	 * Builds the five editors for one condition row. A non-null condition with idx at least 0
	 * fills existing row idx; any other call appends an empty row and marks a change. Example:
	 * with four rows, addConditionItem(null, -1) creates row 4, and its editors go to index 4 of
	 * each list.
	 */
	private void addConditionItem(ListFilterCondition condition, int idx)
	{
		TableItem		item;
		int				itemPos;
		boolean			newItem;
		
		if ( condition != null && idx >= 0 )
		{
			item = tblConditions.getItem(idx);
			item.setData( condition );
			newItem = false;
			itemPos = idx;
		}
		else
		{
			item = new TableItem( tblConditions, SWT.NONE );
			item.setData(null);
			newItem = true;
			// Editors are appended to the lists, so the new row's index equals the lists' new last
			// index only while lists and rows stay aligned.
			itemPos = tblConditions.getItemCount() - 1;
			conditionsChanged = true;
		}
		editorField.add( new TableEditor( tblConditions ) );
        CCombo cboField = new CCombo(tblConditions, SWT.READ_ONLY);
        cboField.setVisibleItemCount(15);
        boolean 		fieldFnd = false;
    	// The field choices come from the layout of the list's context: anyField first, then every
    	// visible field. The loop also checks, ignoring case, whether the stored field is among
    	// them.
    	ListLayoutV1  layout = instance.getListLayoutHelper().get( list.getContext());
        cboField.add( ListFilterCondition.anyField);
        for ( String label : layout.getAllVisibleFields(list) )
        {
        	cboField.add(label);
        	if ( condition != null 
        			&&  label.equalsIgnoreCase( condition.getFieldDefn().getLabel()) 
        	)
        	{
        		fieldFnd = true;
        	}
        }
        if ( newItem )
        {
            cboField.setText(""); //$NON-NLS-1$
        }
        else
        {
	        cboField.setText( condition.getFieldDefn().getLabel() );
	        // A stored field that is not visible and is not anyField keeps its label but the combo
	        // is disabled, so it cannot be changed to something else.
	        if ( !fieldFnd  
	        		&& !condition.getFieldDefn().getLabel().equals(ListFilterCondition.anyField))
	        {
	        	cboField.setEnabled(false);
	        }
        }
        // Cell text mirrors the editor because saveFilter reads the cells, not the editors.
        item.setText(0, cboField.getText());
        // The stored row index lets the focus listener select the right row; deleteCondition
        // renumbers it after removals.
        cboField.setData( new Integer( itemPos ) );
        cboField.addFocusListener(
   			new FocusListener() 
			{
				public void focusLost(FocusEvent e) 
				{
				}
			    // The editors cover their cells, so focusing one is how a row gets selected;
			    // Delete condition is enabled at the same time.
			    public void focusGained(FocusEvent e) 
			    {
			    	CCombo sceCombo = (CCombo) e.getSource();
	    			tblConditions.setSelection( ((Integer)sceCombo.getData()).intValue() );
			    	btnDeleteCond.setEnabled(true);
			    }
			}                
	    );
        cboField.addModifyListener(
    			new ModifyListener()
    			{
    				public void modifyText(ModifyEvent e) 
    				{
    			        // The listener is added after the initial setText, so loading a condition
    			        // does not mark it as changed.
    			        item.setText( 0, ((CCombo)e.getSource()).getText() );
    			        conditionsChanged = true;
    				}
    			}
    	);
		cboField.pack();
        editorField.get(itemPos).grabHorizontal = true;
        editorField.get(itemPos).setEditor(cboField, item, 0);
 		
        //---------------------------------------------------------------------
        
		editorOperator.add( new TableEditor( tblConditions ) );
        // Unlike the read-only field combo, this combo accepts typed text besides the ten listed
        // operators; saveFilter checks it through helper.editCondition.
        CCombo cboOperator = new CCombo(tblConditions, SWT.NONE);
        cboOperator.setVisibleItemCount(15);
        cboOperator.add( ListFilterCondition.opEquals);
        cboOperator.add( ListFilterCondition.opNotEquals);
        cboOperator.add( ListFilterCondition.opLess);
        cboOperator.add( ListFilterCondition.opLessEqual);
        cboOperator.add( ListFilterCondition.opGreater);
        cboOperator.add( ListFilterCondition.opGreaterEqual);
        cboOperator.add( ListFilterCondition.opIn);
        cboOperator.add( ListFilterCondition.opNotIn);
        cboOperator.add( ListFilterCondition.opBetween);                
        cboOperator.add( ListFilterCondition.opContains);
        if ( newItem )
        {
            cboOperator.setText(""); //$NON-NLS-1$
        }
        else
        {
	        cboOperator.setText( condition.getOperator() );
        }
        item.setText(1, cboOperator.getText());
        cboOperator.setData( new Integer( itemPos ) );
        cboOperator.addFocusListener(
    			new FocusListener() 
    			{
    				public void focusLost(FocusEvent e) 
    				{
    				}
    			    public void focusGained(FocusEvent e) 
    			    {
    			    	CCombo sceCombo = (CCombo) e.getSource();
    	    			tblConditions.setSelection( ((Integer)sceCombo.getData()).intValue() );
        		    	btnDeleteCond.setEnabled(true);
    			    }
    			}                
    	);
    	cboOperator.addModifyListener(
    			new ModifyListener()
    			{
    				public void modifyText(ModifyEvent e) 
    				{
    			        item.setText( 1, ((CCombo)e.getSource()).getText() );
    			        conditionsChanged = true;
    				}
    			}
        );
        cboOperator.pack();
        editorOperator.get(itemPos).grabHorizontal = true;
        editorOperator.get(itemPos).setEditor(cboOperator, item, 1);

        //---------------------------------------------------------------------

        editorValue.add( new TableEditor( tblConditions ) );
        Text txtValue = new Text(tblConditions, SWT.BORDER);
        if ( newItem )
        {
            txtValue.setText(""); //$NON-NLS-1$
        }
        else
        {
	        // The unedited value is what the user typed originally, shown again for editing.
	        txtValue.setText( condition.getUneditedValue() );
        }
        item.setText(2, txtValue.getText());
        txtValue.setData( new Integer( itemPos ) );
        txtValue.addFocusListener(
   			new FocusListener() 
			{
				public void focusLost(FocusEvent e) 
				{
				}
			    public void focusGained(FocusEvent e) 
			    {
			    	Text sceText = (Text) e.getSource();
	    			tblConditions.setSelection( ((Integer)sceText.getData()).intValue() );
			    	btnDeleteCond.setEnabled(true);
			    }
			}                
	    );
    	txtValue.addModifyListener(
    			new ModifyListener()
    			{
    				public void modifyText(ModifyEvent e) 
    				{
    			        item.setText( 2, ((Text)e.getSource()).getText() );
				        conditionsChanged = true;
    				}
    			}
        );
        txtValue.pack();
        // The text box is made as wide as the value column, and that width becomes the editor's
        // minimum.
        txtValue.setSize(tblConditions.getColumn(2).getWidth(), txtValue.getSize().y );
        editorValue.get(itemPos).minimumWidth = txtValue.getSize().x;
        editorValue.get(itemPos).horizontalAlignment = SWT.LEFT;
        editorValue.get(itemPos).setEditor(txtValue, item, 2);

        //---------------------------------------------------------------------
        
		editorHighlight.add( new TableEditor( tblConditions ) );
        Button chkHighlight = new Button(tblConditions, SWT.CHECK);
        if ( newItem )
        {
        	chkHighlight.setSelection(false);
        	// This background is provisional; the block at the end of the method sets the final
        	// colour for the row and all editors.
        	item.setBackground( tblConditions.getBackground() );
        }
        else
        {
	        chkHighlight.setSelection( condition.isHighlight() );
	        item.setBackground( new Color(Display.getCurrent(), condition.getRed(), condition.getGreen(), condition.getBlue() ) );
        }
        chkHighlight.setData( new Integer( itemPos ) );
        chkHighlight.addSelectionListener(
    			new SelectionAdapter() 
    			{
    				// Ticking opens a colour dialog and applies the chosen colour. Cancelling the
    				// dialog falls back to the table background while the box stays ticked, so
    				// saveFilter then records no highlight. Unticking restores the table
    				// background.
    				public void widgetSelected(SelectionEvent e) 
    				{
    					Button	sceCheck = (Button) e.getSource();
						Color	color = null;
		    			int idxItm = ((Integer)sceCheck.getData()).intValue();
		    			ColorDialog dlg = new ColorDialog( getShell() );

                        tblConditions.setSelection(idxItm);
		    			if ( sceCheck.getSelection() )
		    			{
		    				dlg.setText(Messages.getString("ListFilterDialog_57")); //$NON-NLS-1$
		    				RGB rgb = dlg.open();
		    				if ( rgb != null )
		    				{
		    					color = new Color(Display.getCurrent(), rgb);
		    				}
		    				else
		    				{
		    					color = tblConditions.getBackground();
		    				}
			    		}
		    			else
		    			{
		    				color = tblConditions.getBackground();
		    			}
		    	        tblConditions.getItem(idxItm).setBackground( color );
		    	        editorField.get(idxItm).getEditor().setBackground( color );
		    	        editorOperator.get(idxItm).getEditor().setBackground( color );
		    	        editorValue.get(idxItm).getEditor().setBackground( color );
		    	        editorHighlight.get(idxItm).getEditor().setBackground( color );

				        btnDeleteCond.setEnabled(true);
				        conditionsChanged = true;
    				}
    			}
        );
        chkHighlight.pack();
        editorHighlight.get(itemPos).minimumWidth = chkHighlight.getSize().x;
        editorHighlight.get(itemPos).horizontalAlignment = SWT.CENTER;
        editorHighlight.get(itemPos).setEditor(chkHighlight, item, 3);
        
        //---------------------------------------------------------------------
        
		editorCase.add( new TableEditor( tblConditions ) );
        Button chkCase = new Button(tblConditions, SWT.CHECK);
        if ( newItem )
        {
        	chkCase.setSelection(false);
        	item.setBackground( tblConditions.getBackground() );
        }
        else
        {
        	// The box is ticked when the condition is not case-insensitive. saveFilter passes the
        	// tick state to the helper unchanged.
        	chkCase.setSelection( ! condition.isCaseInsensitive() );
	        item.setBackground( new Color(Display.getCurrent(), condition.getRed(), condition.getGreen(), condition.getBlue() ) );
        }
        chkCase.setData( new Integer( itemPos ) );
        chkCase.addSelectionListener(
    			new SelectionAdapter() 
    			{
    				public void widgetSelected(SelectionEvent e) 
    				{
				        // Toggling case changes no colour; it only enables Delete condition and
				        // marks the edits as pending.
				        btnDeleteCond.setEnabled(true);
				        conditionsChanged = true;
    				}
    			}
        );
        chkCase.pack();
        editorCase.get(itemPos).minimumWidth = chkCase.getSize().x;
        editorCase.get(itemPos).horizontalAlignment = SWT.CENTER;
        editorCase.get(itemPos).setEditor(chkCase, item, 4);

		// The final colour is decided here: the stored RGB only when the condition is highlighted,
		// otherwise the table background, which also covers new rows.
		Color color;
        if ( condition != null)
        {
            if ( condition.isHighlight() )
            {
                color = new Color(Display.getCurrent(), condition.getRed(), condition.getGreen(), condition.getBlue() ); 
            }
            else
            {
                color = tblConditions.getBackground();
            }
        }
        else
        {
            color = tblConditions.getBackground();
        }
        tblConditions.getItem(itemPos).setBackground( color );
        editorField.get(itemPos).getEditor().setBackground( color );
        editorOperator.get(itemPos).getEditor().setBackground( color );
        editorValue.get(itemPos).getEditor().setBackground( color );
        editorHighlight.get(itemPos).getEditor().setBackground( color );
        editorCase.get(itemPos).getEditor().setBackground( color );
        
	}
    /**
     * Stores a filter and condition to select the next time selectFilter and selectCondition run.
     * Each is cleared after its first use, found or not.
     */
    public void setFocusObjects(ListFilter filter, ListFilterCondition condition)
    {
       	focusFilter = filter;
    	focusCondition = condition;
    }
    private void selectFocusFilter()
    {
    	if ( focusFilter != null)
    	{
        	for ( TableItem item : tblFilters.getItems() )
        	{
        		// The first row whose filter compares equal (compareTo returns 0) is selected.
        		if ( focusFilter.compareTo( ( (ListFilter)item.getData() ) ) == 0 )
        		{
        			tblFilters.setSelection(item);
        			break;
        		}
        	}
        	focusFilter = null;
    	}
    }
    private void selectFocusCondition()
    {
		if (focusCondition != null)
		{
    		TableItem[]	itemArray = tblConditions.getItems();
    		for ( int index = 0; index < itemArray.length; index++)
    		{
    			TableItem	item = itemArray[index];
    			// Matches by equals against row data; appended rows hold null data and never
    			// match. The matching row's field editor gets keyboard focus.
    			if (focusCondition.equals( item.getData() ) )
    			{
    	        	tblConditions.setSelection(item);
    	        	editorField.get(index).getEditor().setFocus();
    	        	break;
    			}
    		}
			focusCondition = null;
		}
    	
    }
	/**
	 * Holds the Cancel button, which is created with DETAILS_ID.
	 */
	private Button 				cancelButton = null;
	private Button 				btnNew;
	private Button 				btnDelete;
	private Button 				btnNewCond;
	private Button 				btnDeleteCond;
	private AppInstance			instance;
	private DisplayList			list;
	private String				listContext;
	private Table 				tblFilters;
	private Table 				tblConditions;
	private Label 				lblFill;
	private Label 				lblConditions;
	private ListFilterHelper	helper;
	/**
	 * Replaced on each rebuild by retrieveSavedFilters; index i matches row i of the filter table,
	 * as does editorActive below.
	 */
	private ArrayList<ListFilter>				filters = new ArrayList<ListFilter>();
	//-------------------------------------------------------
	private ArrayList<TableEditor>		editorActive = new ArrayList<TableEditor>();
	/**
	 * Entry i of each of these five lists is the editor for row i of the conditions table; every
	 * add, delete and reload changes all five together.
	 */
	private ArrayList<TableEditor>		editorField = new ArrayList<TableEditor>();
	private ArrayList<TableEditor>		editorOperator = new ArrayList<TableEditor>();
	private ArrayList<TableEditor>		editorValue = new ArrayList<TableEditor>();
	private ArrayList<TableEditor>		editorHighlight = new ArrayList<TableEditor>();
	private ArrayList<TableEditor>		editorCase = new ArrayList<TableEditor>();
	//-------------------------------------------------------
	private Button 						btnSave;
	/**
	 * Set by any condition edit, move, delete or append; cleared by a successful save, a reload,
	 * or a decline in createFilter or after a delete.
	 */
	private boolean						conditionsChanged = false;
	/**
	 * Null until a filter is first shown and again after a filter is deleted; a null value stops
	 * the save prompts.
	 */
	private TableItem					currentFilterItem = null;
	private ToolBar						tlbUp;
	private ToolBar						tlbDown;
	private ToolItem					btnUp;
	private ToolItem					btnDown;
	//-------------------------------------------------------
	private Image						upImage = 
			Activator.getImageDescriptor(Messages.getString("ListFilterDialog_58")).createImage(); //$NON-NLS-1$
	/**
	 * Both arrow images are created from plugin image descriptors while the fields initialise,
	 * before the constructor body runs.
	 */
	private Image						downImage = 
			Activator.getImageDescriptor(Messages.getString("ListFilterDialog_59")).createImage(); //$NON-NLS-1$
	//-------------------------------------------------------
	private ListFilter					focusFilter;
	/**
	 * Both focus fields are set by setFocusObjects and cleared by selectFocusFilter and
	 * selectFocusCondition after one use.
	 */
	private ListFilterCondition			focusCondition;

}
