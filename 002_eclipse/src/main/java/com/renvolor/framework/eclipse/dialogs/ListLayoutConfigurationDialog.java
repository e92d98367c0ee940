package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.displaylist.ColumnLayout;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListLayoutV1;
import com.renvolor.framework.common.helpers.IListLayoutHelper;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.IListContext;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog displayed to manage the layout of a given list.
 * It lets the user configure, for each column of the {@link DisplayList}
 * shown by the table viewer, its visibility, its sort sequence and its
 * maximum width, as well as the order of the columns.
 */
@SuppressWarnings("deprecation")
public class ListLayoutConfigurationDialog extends TrayDialog 
{
	/*
	 *--------------------------------------
	 * Constants
	 *--------------------------------------
	 */
	/**
	 * Copyright string.
	 */
	public static final String EC_COPYRIGHT =
	"(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";

	/**
	 * APAR level.
	 */
	public static final String EC_APAR="3.1.1.00_00014";

	/**
	 * FMID.
	 */
	public static final String EC_FMID="H30SA10";

	/**
	 * PID.
	 */
	public static final String EC_PID="5655-CSL";

	/*
	 *--------------------------------------
	 * Data members
	 *--------------------------------------
	 */
	/**
	 * "Hide blank columns" checkbox. 
	 * This button is present only if the list allows hiding blank columns.
	 */
	private Button btnHideBlank;
	
	/**
	 * "Hide zero-value columns" checkbox. 
	 * This button is present only if the list allows hiding zero-value columns.
	 */
	private Button btnHideZero;
	
	/**
	 * "Hide same-value columns" checkbox. 
	 * This button is present only if the list allows hiding same-value columns.
	 */
	private Button btnHideSame;
	
	/**
	 * Table displaying adjustable properties of the list layout. The following columns are 
	 * displayed for each field:
	 * <ul>
	 * <li>Field label</li>
	 * <li>(C 1) Hidden flag</li>
	 * <li>(C 2) Sort sequence index</li>
	 * <li>(C 3) Maximum field width</li>
	 * </ul>
	 * Elements of this table are constructed by building a {@link TableItem} for each line of the 
	 * {@link #model}.
	 */
	private Table tblConfig;
	
	/**
	 * "Check all fields" button.
	 */
	private Button btnSelectAll;
	
	/**
	 * "Uncheck all fields" button.
	 */
	private Button btnSelectNone;
	
	/**
	 * "Hide checked fields" button.
	 */
	private Button btnHide;
	
	/**
	 * "Show checked fields" button.
	 */
	private Button btnShow;
	
	/**
	 * "Clear field widths" button (clears the maximum width of the checked fields). 
	 */
	private Button btnClearMaxWidth;
	
	/**
	 * Dialog "Cancel" button.
	 */
	private Button btnCancel;
	
	/**
	 * Dialog "OK" button.
	 */
	private Button btnOk;
	
	/**
	 * Dialog "Reset" button (present only if the table viewer allows resetting the list layout).
	 */
	private Button btnReset;
	
	/**
	 * Toolbar holding the "Move to top" button.
	 */
	private ToolBar tlbTop;
	
	/**
	 * Toolbar holding the "Move up" button.
	 */
	private ToolBar tlbUp;
	
	/**
	 * Toolbar holding the "Move down" button.
	 */
	private ToolBar tlbDown;
	
	/**
	 * Toolbar holding the "Move to bottom" button.
	 */
	private ToolBar tlbBottom;
	
	/**
	 * "Move checked fields to the top" button.
	 */
	private ToolItem btnTop;
	
	/**
	 * "Move checked fields up" button.
	 */
	private ToolItem btnUp;
	
	/**
	 * "Move checked fields down" button.
	 */
	private ToolItem btnDown;
	
	/**
	 * "Move checked fields to the bottom" button.
	 */
	private ToolItem btnBottom;
	
	/**
	 * Image of the "Move to top" button.
	 */
	private Image imageTop;
	
	/**
	 * Image of the "Move up" button.
	 */
	private Image imageUp;
	
	/**
	 * Image of the "Move down" button.
	 */
	private Image imageDown;
	
	/**
	 * Image of the "Move to bottom" button.
	 */
	private Image imageBottom;
	
	/**
	 * Application instance.
	 */
	private AppInstance instance;
	
	/**
	 * Table viewer showing the list being configured.
	 */
	private TableViewer tableViewer;
	
	/**
	 * Layout context tag.
	 */
	private String context;
	
	/**
	 * List layout helper.
	 */
	private IListLayoutHelper helper;

	/**
	 * List layout for the specific context tag.
	 */
	private ListLayoutV1 listLayout;
	
	/**
	 * Snapshot of the list layout taken when the dialog was created (restored on cancel).
	 */
	private byte[] snapshot;
	
	/**
	 * Editor of the hide column of the selected row in {@link #tblConfig}.
	 */
	private TableEditor editorHide;
	
	/**
	 * Editor of the sort column of the selected row in {@link #tblConfig}.
	 */
	private TableEditor editorSort;
	
	/**
	 * Editor of the max width column of the selected row in {@link #tblConfig}.
	 */
	private TableEditor editorMaxWidth;
	
	/**
	 * Dialog shell.
	 */
	private Shell dialogShell;
	
	/**
	 * Dialog composite.
	 */
	private Composite composite;
	
	/**
	 * Labels of the checked fields, collected before a change and used to re-check them after it.
	 */
	private ArrayList<String> fields=new ArrayList<String>();
	
	/**
	 * Labels of the selected rows of {@link #tblConfig}, saved before a change and restored after it.
	 */
	private ArrayList<String> configSelection=new ArrayList<String>();
	
	/**
	 * Most recent row selection in {@link #tblConfig}.
	 */
	private int currentFieldSelection=-1;
	
	/*
	 * Static labels for data item references.
	 */
	/**
	 * Data key on {@link TableItem} elements of {@link #tblConfig} holding the hidden flag
	 * (type: {@link Boolean}).
	 */
	private static String hideDataLbl="hide";
	
	/**
	 * Data key on {@link TableItem} elements of {@link #tblConfig} holding the sort index
	 * (type: {@link Integer}, null if the column is not sorted).
	 */
	private static String sortDataLbl="sort";
	
	/**
	 * Data key on {@link TableItem} elements of {@link #tblConfig} holding the maximum width
	 * (type: {@link Integer}, null if not set).
	 */
	private static String maxWidthDataLbl="max width";
	
	/**
	 * Data key on {@link TableItem} elements of {@link #tblConfig} holding the model row
	 * (type: {@link Row}).
	 */
	private static String rowDataLbl="row";
	
	/**
	 * Apply numeric verification on input text fields of {@link #tblConfig}.
	 */
	private VerifyListener numericVerifyListener=new VerifyListener()
	{
		// This matches only a string made entirely of digits, including the empty string, so
		// pasted text such as 12a is rejected as a whole.
		private Pattern numeric=Pattern.compile("\\A\\d*\\z");
		@SuppressWarnings("unused")
		public void verifyText(VerifyEvent e)
		{
			// Deletions arrive with empty text and are always allowed.
			if (e.text!=null && !e.text.isEmpty())
			{
				Matcher matcher=numeric.matcher(e.text);
				if (!matcher.matches())
				{
					e.text=Messages.getString("ListLayoutConfigurationDialog.8"); //$NON-NLS-1$
					// With doit false the insertion is dropped, so the replaced text is never
					// inserted.
					e.doit=false;
				}
			}
		}
	};
	
	/**
	 * Dialog constructor.
	 * 
	 * @param parentShell parent shell
	 * @param instance application instance
	 * @param helper list layout helper
	 * @param tableViewer dialog table viewer controller
	 * @param context layout context tag (list ID)
	 * 
	 * @throws Exception source conflict between list layout context and table viewer input
	 */
	public ListLayoutConfigurationDialog(Shell parentShell, AppInstance instance, IListLayoutHelper helper, TableViewer tableViewer, String context) throws Exception
	{
		this(new SameShellProvider(parentShell), instance, helper, tableViewer, context);
	}
	
	/**
	 * Dialog constructor.
	 * 
	 * @param parentShell parent shell provider
	 * @param instance application instance
	 * @param helper list layout helper
	 * @param tableViewer dialog table viewer controller
	 * @param context layout context tag (list ID)
	 * 
	 * @throws Exception source conflict between list layout context and table viewer input
	 */
	public ListLayoutConfigurationDialog(IShellProvider parentShell, AppInstance instance, IListLayoutHelper helper, TableViewer tableViewer, String context) throws Exception
	{
		super(parentShell);
		this.instance=instance;
		this.helper=helper;
		this.tableViewer=tableViewer;
		this.context =context;
		
		// The check runs only when the viewer input is a DisplayList. Any other input type skips
		// it.
		if (DisplayList.class.isInstance(tableViewer.getInput()) && 
				!context.equals(((DisplayList)tableViewer.getInput()).getContext()))
			throw new Exception(Messages.getString("ListLayoutConfigurationDialog.9")); //$NON-NLS-1$
		
		listLayout=helper.get(context);
		// The snapshot is taken before any dialog edit. The hide checkboxes write to listLayout
		// immediately, so Cancel needs it to undo them.
		snapshot=helper.saveToSnapshot(context);
		
		setShellStyle(SWT.CLOSE|SWT.APPLICATION_MODAL|SWT.BORDER|SWT.TITLE | SWT.RESIZE);
	}
	
	/**
	 * Configure dialog shell.
	 * 
	 * @param shell dialog shell
	 */
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Messages.getString("ListLayoutConfigurationDialog.10")); //$NON-NLS-1$
		dialogShell=shell;
	}
	
	/**
	 * Create layout area for the dialog.
	 * 
	 * @param parent dialog parent composite
	 * @return control
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		composite=(Composite)super.createDialogArea(parent);
		
		GridLayout gridLayout=new GridLayout();
		gridLayout.marginTop=5;
		composite.setLayout(gridLayout);

		GridData gd_composite=new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_composite.heightHint=400;
		composite.setLayoutData(gd_composite);
		
		/*
		 * --------------------------------------------
		 * Hide blank columns
		 * --------------------------------------------
		 */
		if (((IListContext)tableViewer).allowHideBlankColumns())
		{
			// This is created only when the list context allows it. Otherwise the field stays
			// null, which applyToLayout and the reset branch check for. The viewer must implement
			// IListContext, or the cast fails.
			btnHideBlank=new Button(composite, SWT.CHECK);
			btnHideBlank.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.11")); //$NON-NLS-1$
			btnHideBlank.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
			btnHideBlank.setAlignment(SWT.LEFT); 
			btnHideBlank.setText(Messages.getString("ListLayoutConfigurationDialog.12")); //$NON-NLS-1$
			
			btnHideBlank.setSelection(listLayout.isHidingBlankColumns());
			btnHideBlank.addSelectionListener(new SelectionAdapter() 
			{
				@Override
				public void widgetSelected(
						SelectionEvent e) {
					// The change goes straight into listLayout rather than waiting for OK. Cancel
					// reverts it through the snapshot.
					listLayout.setHidingBlankColumns(btnHideBlank.getSelection());
				} 
			});
		}
		
		/*
		 * --------------------------------------------
		 * Hide zero-value columns
		 * --------------------------------------------
		 */
		if (((IListContext)tableViewer).allowHideZeroColumns())
		{
			btnHideZero=new Button(composite, SWT.CHECK);
			btnHideZero.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.13")); //$NON-NLS-1$
			btnHideZero.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
			btnHideZero.setAlignment(SWT.LEFT); 
			btnHideZero.setText(Messages.getString("ListLayoutConfigurationDialog.14")); //$NON-NLS-1$
			
			btnHideZero.setSelection(listLayout.isHidingZeroValueColumns());
			btnHideZero.addSelectionListener(new SelectionAdapter() 
			{
				@Override
				public void widgetSelected(
						SelectionEvent e) {
					listLayout.setHidingZeroValueColumns(btnHideZero.getSelection());
				} 
			});
		}
		
		/*
		 * --------------------------------------------
		 * Hide same-value columns
		 * --------------------------------------------
		 */
		if (((IListContext)tableViewer).allowHideSameColumns())
		{
			btnHideSame=new Button(composite, SWT.CHECK);
			btnHideSame.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.15")); //$NON-NLS-1$
			btnHideSame.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
			btnHideSame.setAlignment(SWT.LEFT); 
			btnHideSame.setText(Messages.getString("ListLayoutConfigurationDialog.16")); //$NON-NLS-1$
			
			btnHideSame.setSelection(listLayout.isHidingSameValueColumns());
			btnHideSame.addSelectionListener(new SelectionAdapter() 
			{
				@Override
				public void widgetSelected(
						SelectionEvent e) {
					listLayout.setHidingSameValueColumns(btnHideSame.getSelection());
				} 
			});
		}

		/*
		 * --------------------------------------------
		 * Config table (main part of the selection + buttons on the side)
		 * --------------------------------------------
		 */
		Composite compConfig=new Composite(composite, SWT.NONE);
		GridLayout gl_compConfig=new GridLayout(2, false);
		gl_compConfig.marginHeight=0;
		gl_compConfig.marginWidth=0;
		compConfig.setLayout(gl_compConfig);
		GridData gd_compConfig=new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_compConfig.heightHint=155;
		compConfig.setLayoutData(gd_compConfig);
		
		// SWT.CHECK adds a checkbox on each row. It marks the fields the side buttons act on and
		// is separate from the hidden flag in column 1.
		tblConfig=new Table(compConfig, SWT.CHECK | SWT.FULL_SELECTION);
		tblConfig.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblConfig.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tblConfig.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tblConfig.setHeaderVisible(true);
		tblConfig.setLinesVisible(true);
		tblConfig.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.17")); //$NON-NLS-1$
		tblConfig.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=tblConfig.getToolTipText();
			}
		});
		
		tblConfig.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The editors are rebuilt only when the selected index actually changed.
				if (tblConfig.getSelectionIndex()!=currentFieldSelection) 
					changeFieldSelection();
				enableDisableControls();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				if (tblConfig.getSelectionIndex()!=currentFieldSelection) 
					changeFieldSelection();
			}
		});
		
		TableColumn colField=new TableColumn(tblConfig, SWT.CENTER);
		colField.setText(Messages.getString("ListLayoutConfigurationDialog.18")); //$NON-NLS-1$
		colField.setWidth(185);
		colField.setMoveable(false);
		colField.setResizable(false);
		
		colField=new TableColumn(tblConfig, SWT.CENTER|SWT.CHECK);
		colField.setText(Messages.getString("ListLayoutConfigurationDialog.19")); //$NON-NLS-1$
		colField.setMoveable(false);
		colField.setResizable(false);
		colField.pack();
		
		colField=new TableColumn(tblConfig, SWT.CENTER|SWT.CHECK);
		colField.setText(Messages.getString("ListLayoutConfigurationDialog.20")); //$NON-NLS-1$
		colField.setMoveable(false);
		colField.setResizable(false);
		colField.pack();
		
		colField=new TableColumn(tblConfig, SWT.CENTER);
		colField.setText(Messages.getString("ListLayoutConfigurationDialog.21")); //$NON-NLS-1$
		colField.setMoveable(false);
		colField.setResizable(false);
		colField.pack();
		
		/*
		 * --------------------------------------------
		 * Config buttons
		 * --------------------------------------------
		 */
		Composite compConfigButtons=new Composite(compConfig, SWT.NONE);
		compConfigButtons.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
		GridLayout gl_compConfigButtons=new GridLayout(1, false);
		gl_compConfigButtons.horizontalSpacing=0;
		gl_compConfigButtons.marginHeight=0;
		gl_compConfigButtons.marginWidth=0;
		compConfigButtons.setLayout(gl_compConfigButtons);
		
		btnSelectAll=new Button(compConfigButtons, SWT.NONE);
		btnSelectAll.setEnabled(false);
		btnSelectAll.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1));
		btnSelectAll.setText(Messages.getString("ListLayoutConfigurationDialog.22")); //$NON-NLS-1$
		btnSelectAll.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.23")); //$NON-NLS-1$
		btnSelectAll.setFont(Activator.getRM().createFont(FontDescriptor.createFrom(Messages.getString("ListLayoutConfigurationDialog.24"), 8, SWT.NONE))); //$NON-NLS-1$
		btnSelectAll.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e)
			{
				selectAll(true);
			} 
		});
		btnSelectAll.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnSelectAll.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnSelectAll.getToolTipText();
			}
		});
		
		btnSelectNone=new Button(compConfigButtons, SWT.NONE);
		btnSelectNone.setEnabled(false);
		btnSelectNone.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1));
		btnSelectNone.setText(Messages.getString("ListLayoutConfigurationDialog.25")); //$NON-NLS-1$
		btnSelectNone.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.26")); //$NON-NLS-1$
		btnSelectNone.setFont(Activator.getRM().createFont(FontDescriptor.createFrom(Messages.getString("ListLayoutConfigurationDialog.27"), 8, SWT.NONE))); //$NON-NLS-1$
		btnSelectNone.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e)
			{
				selectAll(false);
			}
		});
		btnSelectNone.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnSelectNone.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnSelectNone.getToolTipText();
			}
		});
		
		btnHide=new Button(compConfigButtons, SWT.NONE);
		btnHide.setEnabled(false);
		btnHide.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1));
		btnHide.setText(Messages.getString("ListLayoutConfigurationDialog.28")); //$NON-NLS-1$
		btnHide.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.29")); //$NON-NLS-1$
		btnHide.setFont(Activator.getRM().createFont(FontDescriptor.createFrom(Messages.getString("ListLayoutConfigurationDialog.30"), 8, SWT.NONE))); //$NON-NLS-1$
		btnHide.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e) {
				showHide(false);
			} 
		});
		btnHide.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnHide.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnHide.getToolTipText();
			}
		});
		
		btnShow=new Button(compConfigButtons, SWT.NONE);
		btnShow.setEnabled(false);
		btnShow.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1));
		btnShow.setText(Messages.getString("ListLayoutConfigurationDialog.31")); //$NON-NLS-1$
		btnShow.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.32")); //$NON-NLS-1$
		btnShow.setFont(Activator.getRM().createFont(FontDescriptor.createFrom(Messages.getString("ListLayoutConfigurationDialog.33"), 8, SWT.NONE))); //$NON-NLS-1$
		btnShow.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e) {
				showHide(true);
			} 
		});
		btnShow.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnShow.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnShow.getToolTipText();
			}
		});
		
		btnClearMaxWidth=new Button(compConfigButtons, SWT.NONE);
		btnClearMaxWidth.setEnabled(false);
		btnClearMaxWidth.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 1, 1));
		btnClearMaxWidth.setText(Messages.getString("ListLayoutConfigurationDialog.34")); //$NON-NLS-1$
		btnClearMaxWidth.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.35")); //$NON-NLS-1$
		btnClearMaxWidth.setFont(Activator.getRM().createFont(FontDescriptor.createFrom(Messages.getString("ListLayoutConfigurationDialog.36"), 8, SWT.NONE))); //$NON-NLS-1$
		btnClearMaxWidth.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e) {
				clearMaxWidth();
			} 
		});
		btnClearMaxWidth.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnClearMaxWidth.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnClearMaxWidth.getToolTipText();
			}
		});
		
		imageTop=Activator.getRM().createImage(Activator.getImageDescriptor("/icons/beginning.gif")); //$NON-NLS-1$
	    imageUp=Activator.getRM().createImage(Activator.getImageDescriptor("/icons/arrow_up.gif")); //$NON-NLS-1$
	    imageDown=Activator.getRM().createImage(Activator.getImageDescriptor("/icons/arrow_down.gif")); //$NON-NLS-1$
	    imageBottom=Activator.getRM().createImage(Activator.getImageDescriptor("/icons/end.gif")); //$NON-NLS-1$
		
	    tlbTop=new ToolBar(compConfigButtons, SWT.FLAT|SWT.RIGHT);
		tlbTop.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		tlbTop.setBackground(compConfigButtons.getBackground()); 
		// The listener reads btnTop only when it is queried, so creating btnTop after this
		// registration is fine.
		tlbTop.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnTop.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnTop.getToolTipText();
			}
		});
		
		btnTop=new ToolItem(tlbTop, SWT.NONE);
	    btnTop.setEnabled(false);
		btnTop.setImage(imageTop);
		btnTop.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.41")); //$NON-NLS-1$
		btnTop.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e) {
				moveTop();
			} 
		});
		
		tlbUp=new ToolBar(compConfigButtons, SWT.FLAT|SWT.RIGHT);
		tlbUp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		tlbUp.setBackground(compConfigButtons.getBackground());
		tlbUp.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnUp.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnUp.getToolTipText();
			}
		});
		
		btnUp=new ToolItem(tlbUp, SWT.NONE);
	    btnUp.setEnabled(false);
		btnUp.setImage(imageUp);
		btnUp.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.42")); //$NON-NLS-1$
		btnUp.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e) {
				moveUp();
			} 
		});
		
		tlbDown=new ToolBar(compConfigButtons, SWT.FLAT|SWT.RIGHT);
		tlbDown.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		tlbDown.setBackground(compConfigButtons.getBackground());
		tlbDown.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnDown.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnDown.getToolTipText();
			}
		});
		
		btnDown=new ToolItem(tlbDown, SWT.NONE);
	    btnDown.setEnabled(false);
		btnDown.setImage(imageDown);
		btnDown.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.43")); //$NON-NLS-1$
		btnDown.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e) {
				moveDown();
			} 
		});
		
		tlbBottom=new ToolBar(compConfigButtons, SWT.FLAT|SWT.RIGHT);
		tlbBottom.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		tlbBottom.setBackground(compConfigButtons.getBackground());
		tlbBottom.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			@Override
			public void getName(AccessibleEvent e)
			{
				e.result=btnBottom.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e)
			{
				e.result=btnBottom.getToolTipText();
			}
		});
		
		btnBottom=new ToolItem(tlbBottom, SWT.NONE);
	    btnBottom.setEnabled(false);
		btnBottom.setImage(imageBottom);
		btnBottom.setToolTipText(Messages.getString("ListLayoutConfigurationDialog.44")); //$NON-NLS-1$
		btnBottom.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(
					SelectionEvent e) {
				moveBottom();
			} 
		});
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, Messages.getString("ListLayoutConfigurationDialog.0")); //$NON-NLS-1$
		
		/*
		 * Build list layout table
		 */
		buildConfigTable();
		enableDisableControls();

		return composite;
	}
	
	/**
	 * Create list layout dialog buttons.
	 * 
	 * @param parent dialog parent composite
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) 
	{
		// CLIENT_ID is the id buttonPressed uses to recognise Reset.
		if(tableViewer.allowResetListLayout())
			btnReset=createButton(parent, IDialogConstants.CLIENT_ID, Messages.getString("ListLayoutConfigurationDialog.46"), false); //$NON-NLS-1$
		btnOk=createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		btnCancel=createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Process dialog button hit.
	 * 
	 * @param buttonId dialog button hit.
	 */
	@Override
	protected void buttonPressed(int buttonId) 
	{
		if (buttonId==IDialogConstants.OK_ID)
		{
			applyToLayout();
			close();
		}
		else if (buttonId==IDialogConstants.CANCEL_ID)
		{
			// Cancel replaces listLayout with the layout restored from the constructor's snapshot.
			listLayout=helper.loadFromSnapshot(context, snapshot);
			cancelPressed();
			close();
		}
		else if (buttonId==IDialogConstants.CLIENT_ID)
		{
			// Reset replaces the layout, so the optional checkboxes are re-synced and the table is
			// rebuilt from it. The viewer input must be a DisplayList here.
			listLayout=helper.resetLayout(context, (DisplayList)tableViewer.getInput());
			if (btnHideBlank!=null) btnHideBlank.setSelection(listLayout.isHidingBlankColumns());
			if (btnHideZero!=null) btnHideZero.setSelection(listLayout.isHidingZeroValueColumns());
			if (btnHideSame!=null) btnHideSame.setSelection(listLayout.isHidingSameValueColumns());
			buildConfigTable();
		}
	}
	
	/**
	 * Escape and the window's close box cancel too, so they restore the snapshot as Cancel does.
	 */
	@Override
	protected void handleShellCloseEvent()
	{
		listLayout=helper.loadFromSnapshot(context, snapshot);
		super.handleShellCloseEvent();
	}
	
	/*
	 * =============================
	 *  Building of the configuration table
	 * =============================
	 */
	
	/**
	 * A row represents a single line in {@link #tblConfig}. Each object of this type is associated 
	 * with a corresponding {@link TableItem} of {@link #tblConfig}.
	 */
	private class Row
	{
		/**
		 * Corresponding {@link TableItem} of {@link #tblConfig}.
		 */
		public TableItem item=null;
		
		/**
		 * Get row label.
		 * 
		 * @return label
		 */
		public String getLabel()
		{
			return Messages.getString("ListLayoutConfigurationDialog.47"); //$NON-NLS-1$
		}
	}
	
	/**
	 * A row representing a single column.
	 */
	private class SingleRow extends Row
	{
		/**
		 * The column represented by this row.
		 */
		private ColumnLayout column;
		
		/**
		 * Column presence tag
		 */
		private boolean present;
		
		/**
		 * Field sequence index in the current key field sequence (null to signal it is not a key field)
		 */
		private Integer keySeq;
		
		/**
		 * Constructor.
		 * 
		 * @param column column represented
		 * @param present column presence tag
		 * @param keySeq key field sequence number (-1 if the column is not a key field)
		 */
		public SingleRow(ColumnLayout column, boolean present, int keySeq)
		{
			this.column=column;
			this.present=present;
			// A negative key sequence, as from indexOf on a missing label, is stored as null.
			this.keySeq=keySeq>=0?keySeq:null;
		}
		
		@Override
		public String getLabel()
		{
			String template=present?Messages.getString("ListLayoutConfigurationDialog.48"):Messages.getString("ListLayoutConfigurationDialog.49"); //$NON-NLS-1$ //$NON-NLS-2$
			
			// The placeholder message in the template is replaced by the column label.
			template=template.replace(Messages.getString("ListLayoutConfigurationDialog.50"), column.getLabel());
			
			return template;
		}
		
	}
	
	/**
	 * List model is a sequence of rows (controlling mapping to elements of {@link #tblConfig}). 
	 * The model is built in {@link #buildModel()}
	 */
	private ArrayList<Row> model;
	
	/**
	 * Build list model (see {@link #model}).
	 */
	private void buildModel()
	{
		model=new ArrayList<Row>();
		
		List<String> keyFields=listLayout.getKeyFields();
		
		DisplayList list=(DisplayList)tableViewer.getInput();
		List<String> listFieldSequence=listLayout.getAllVisibleFields(list, true);
		
		/*
		 * List model row for every existing column.
		 * Columns hidden by the server are never displayed
		 */
		List<ColumnLayout> layoutAllColumns=listLayout.getAllColumns();
		for (ColumnLayout column : layoutAllColumns)
		{
			// Columns hidden by the server get no row, so table rows do not map one to one onto
			// getAllColumns.
			if (!column.isHiddenByServer())
			model.add(new SingleRow(column, listFieldSequence.contains(column.getLabel()), keyFields.indexOf(column.getLabel())));
		}
	}
	
	/**
	 * Build the model ({@link #buildModel}).
	 * Build list layout table.
	 */
	private void buildConfigTable()
	{
		buildModel();
		
		tblConfig.removeAll();

		for (Row r : model)
		{
			// Only SingleRow instances are put in the model. Other Row types would get no
			// TableItem.
			if (SingleRow.class.isInstance(r))
			{
				SingleRow singleRow=(SingleRow)r;
				ColumnLayout column=singleRow.column;
				
				TableItem item=new TableItem(tblConfig, SWT.NONE);
				
			    // Columns absent from the current visible field sequence are shown on a gray
			    // background.
			    item.setBackground(singleRow.present?tblConfig.getBackground():
		    	Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				item.setText(0, singleRow.getLabel());
				
				if (!column.isVisible())
				{
					item.setText(1, Messages.getString("ListLayoutConfigurationDialog.51")); //$NON-NLS-1$
					item.setData(hideDataLbl, true);
				}
				else
				{
					item.setText(1, Messages.getString("ListLayoutConfigurationDialog.52")); //$NON-NLS-1$
					item.setData(hideDataLbl, false);
				}
				
				// A sort index of -1 means the column is not sorted. The cell then shows a message
				// and the data key holds null.
				if (listLayout.getSortIndex(column.getLabel())!=-1)
				{
					item.setText(2, String.valueOf(listLayout.getSortIndex(column.getLabel())));
					item.setData(sortDataLbl, listLayout.getSortIndex(column.getLabel()));
				}
				else
				{
					item.setText(2, Messages.getString("ListLayoutConfigurationDialog.53")); //$NON-NLS-1$
					item.setData(sortDataLbl, null);
				}
				
				if (column.getMaxWidth()!=null)
				{
					item.setText(3, String.valueOf(column.getMaxWidth()));
					item.setData(maxWidthDataLbl, column.getMaxWidth());
				}
				else
				{
					item.setText(3, Messages.getString("ListLayoutConfigurationDialog.54")); //$NON-NLS-1$
					item.setData(maxWidthDataLbl, null);
				}
				
				item.setData(rowDataLbl, singleRow);
				
				singleRow.item=item;
			}
		}
		
		// On an empty table, select(0) selects nothing and changeFieldSelection does nothing.
		tblConfig.select(0);
		changeFieldSelection();
		
		dialogShell.layout(true, true);
	}
	
	/**
	 * Place the cell editors on the newly selected row of {@link #tblConfig}.
	 */
	private void changeFieldSelection()
	{
		int seln=tblConfig.getSelectionIndex();
		TableItem priorItem=null;

		// The editor controls take keyboard focus, so the table itself does not see arrow keys.
		// This listener moves the selection one row and moves the editors with it. It does nothing
		// at the first or last row.
		KeyListener arrowListener=new KeyListener()
		{
			@Override
			public void keyReleased(KeyEvent arg0)
			{
				if (arg0.keyCode==SWT.ARROW_DOWN)
				{
					if (currentFieldSelection<tblConfig.getItemCount()-1)
					{
						tblConfig.setSelection(currentFieldSelection+1);
						changeFieldSelection();
					}
				}
				else if (arg0.keyCode==SWT.ARROW_UP)
				{
					if (currentFieldSelection>0)
					{
						tblConfig.setSelection(currentFieldSelection-1); 
						changeFieldSelection();
					}
				}
			}
			
			@Override
			public void keyPressed(
					KeyEvent arg0) {
			}
		};
		
		try
		{
			if (seln>=0)
			{
				TableItem item=tblConfig.getItem(seln);
				
				// currentFieldSelection is an index. After buildConfigTable it refers to whichever
				// new item now sits at that index.
				if (currentFieldSelection>=0) priorItem=tblConfig.getItem(currentFieldSelection);
				
				// The three editors are always created together, so a non-null editorMaxWidth
				// means all three exist. Their controls are disposed so that only the selected row
				// carries editors.
				if (editorMaxWidth!=null)
				{
					editorHide.getEditor().dispose();
					editorSort.getEditor().dispose();
					editorMaxWidth.getEditor().dispose();
				}
				
				editorHide=new TableEditor(tblConfig);
				final Button check=new Button(tblConfig, SWT.CHECK);
				check.setSelection((Boolean)item.getData(hideDataLbl));
				check.setSize(tblConfig.getColumn(1).getWidth(), check.getSize().y);
				check.pack();
				check.setData(editorHide);
				editorHide.minimumWidth=check.getSize().x;
				editorHide.horizontalAlignment=SWT.CENTER;
				editorHide.setEditor(check, item, 1);
				check.addKeyListener(arrowListener);
				check.addSelectionListener(new SelectionListener()
				{
					@SuppressWarnings("unused")
					@Override
					public void widgetSelected(
							SelectionEvent e)
					{
						// This writes to the first selected item, which is the row the editor sits
						// on while the selection has not moved since the editors were placed.
						if (((Button)e.getSource()).getSelection())
							tblConfig.getSelection()[0].setData(hideDataLbl, true);
						else
							tblConfig.getSelection()[0].setData(hideDataLbl, false);
						enableDisableControls();
					}

					@Override
					public void widgetDefaultSelected(
							SelectionEvent e)
					{
					}
				});
				
				// The hide cell's own text is replaced while the checkbox editor covers it. The
				// previously edited row gets its text back from its stored hide flag.
				item.setText(1, Messages.getString("ListLayoutConfigurationDialog.56")); //$NON-NLS-1$
				if (priorItem!=null && priorItem!=item) 
					priorItem.setText(1, (Boolean)priorItem.getData(hideDataLbl)?Messages.getString("ListLayoutConfigurationDialog.57"):Messages.getString("ListLayoutConfigurationDialog.58")); //$NON-NLS-1$ //$NON-NLS-2$
				
				editorSort=new TableEditor(tblConfig);
				Text text=new Text(tblConfig, SWT.BORDER|SWT.CENTER);
				// The editor starts from the cell text, and the modify listener writes every
				// change back into the cell. The cell text, not the sort and max width data keys,
				// is what applyToLayout and enableDisableControls read.
				text.setText(item.getText(2));
				text.setSize(tblConfig.getColumn(2).getWidth(), text.getSize().y);
				text.setData(editorSort);
				text.addVerifyListener(numericVerifyListener);
				editorSort.minimumWidth=text.getSize().x;
				editorSort.horizontalAlignment=SWT.LEFT;
				editorSort.setEditor(text, item, 2);
				text.addKeyListener(arrowListener);
				text.addModifyListener(new ModifyListener()
				{
					@Override
					public void modifyText(
							ModifyEvent e)
					{
						tblConfig.getSelection()[0].setText(2, ((Text)e.getSource()).getText());
					}
				});
				
				editorMaxWidth=new TableEditor(tblConfig);
				text=new Text(tblConfig, SWT.BORDER|SWT.CENTER);
				text.setText(item.getText(3));
				text.setSize(tblConfig.getColumn(3).getWidth(), text.getSize().y);
				text.setData(editorMaxWidth);
				text.addVerifyListener(numericVerifyListener);
				editorMaxWidth.minimumWidth=text.getSize().x;
				editorMaxWidth.horizontalAlignment=SWT.LEFT;
				editorMaxWidth.setEditor(text, item, 3);
				text.addKeyListener(arrowListener);
				text.addModifyListener(new ModifyListener()
				{
					@Override
					public void modifyText(
							ModifyEvent e)
					{
						tblConfig.getSelection()[0].setText(3, ((Text)e.getSource()).getText());
						// Changing the max width can change whether Clear widths applies. The sort
						// cell does not affect any button.
						enableDisableControls();
					}
				});
				
				tblConfig.layout(true,true);
				// This is updated only after all editors were built. If an exception is thrown
				// above, the previous index is kept.
				currentFieldSelection=seln;
			}
		}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/*
	 * =============================
	 *  Table actions
	 * =============================
	 */
	
	/**
	 * Apply values in the table to list layout.
	 */
	private void applyToLayout()
	{
		try
		{
			if (btnHideBlank!=null) listLayout.setHidingBlankColumns(btnHideBlank.getSelection());
			if (btnHideZero!=null) listLayout.setHidingZeroValueColumns(btnHideZero.getSelection());
			if (btnHideSame!=null) listLayout.setHidingSameValueColumns(btnHideSame.getSelection());
			
			HashMap<Integer, ArrayList<String>> keyFieldsMap=new HashMap<Integer, ArrayList<String>>();
			
			for (TableItem item : tblConfig.getItems() )
			{
				SingleRow singleRow=(SingleRow)item.getData(rowDataLbl);
				ColumnLayout column=singleRow.column;
				
				// The hidden flag comes from the data key, which the checkbox editor keeps
				// current.
				column.setVisible(!(Boolean)item.getData(hideDataLbl));
				String text=item.getText(3);
				// An empty cell clears the max width. The verify listener lets only digits through
				// but does not limit their count. A value beyond int range, such as 99999999999,
				// makes new Integer throw NumberFormatException. The catch below swallows it, so
				// the remaining rows and the key fields are not applied.
				column.setMaxWidth(text!=null && !text.isEmpty()?new Integer(text):null);
				text=item.getText(2);
				// The sort column is read as the key field sequence number. Rows with the same
				// number share a bucket and keep table order. Numbers need not be contiguous. For
				// example, A=2, B=1, C=2 gives key fields [B, A, C].
				Integer keySeq=text!=null && !text.isEmpty()?new Integer(text):null;
				
				if (keySeq!=null)
				{
					ArrayList<String> bucketFields=keyFieldsMap.get(keySeq);
					if (bucketFields==null)
					{
						bucketFields=new ArrayList<String>();
						keyFieldsMap.put(new Integer(text), bucketFields);
					}
					
					bucketFields.add(column.getLabel());
				}
			}

			ArrayList<Integer> keyList=new ArrayList<Integer>();
			keyList.addAll(keyFieldsMap.keySet());
			Collections.sort(keyList);
			
			ArrayList<String> keyFieldsList=new ArrayList<String>();
			for (Integer key : keyList)
			{
				ArrayList<String> bucketFields=keyFieldsMap.get(key);
				for (String label : bucketFields)
				{
					keyFieldsList.add(label);
				}
			}
			
			// The key field list is replaced as a whole. Rows whose sort cell is empty drop out of
			// it.
			listLayout.setKeyFields(keyFieldsList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Move the checked fields to the top.
	 */
	private void moveTop()
	{
		preChangeMethod();
		
		// fields holds the column labels collected by getCheckedFields in preChangeMethod.
		listLayout.moveTop(fields, (DisplayList)tableViewer.getInput());
		
		postChangeMethod();
	}
	
	/**
	 * Move the checked fields up.
	 */
	private void moveUp()
	{
		preChangeMethod();
		
		listLayout.moveUp(fields, (DisplayList)tableViewer.getInput());
		
		postChangeMethod();
	}
	
	/**
	 * Move the checked fields down.
	 */
	private void moveDown()
	{
		preChangeMethod();
		
		listLayout.moveDown(fields, (DisplayList)tableViewer.getInput());
		
		postChangeMethod();
	}
	
	/**
	 * Move the checked fields to the bottom.
	 */
	private void moveBottom()
	{
		preChangeMethod();
		
		listLayout.moveBottom(fields, (DisplayList)tableViewer.getInput());
		
		postChangeMethod();
	}
	
	/**
	 * Show/hide checked fields.
	 * 
	 * @param show true to show, false to hide
	 */
	private void showHide(boolean show)
	{
		preChangeMethod();
		
		for (String label : fields)
		{
			// The flag is passed straight to setVisible, so true makes the checked columns
			// visible.
			listLayout.getColumnLayout(label).setVisible(show);
		}
		
		postChangeMethod();
	}
	
	/**
	 * Check or uncheck all items.
	 * 
	 * @param selected true to check
	 */
	private void selectAll(boolean selected)
	{
		for (TableItem item : tblConfig.getItems())
		{
			// This changes only the row checkboxes, not the layout, so no rebuild is needed.
			item.setChecked(selected);
		}
		
		enableDisableControls();
	}
	
	/**
	 * Clear the maximum width of the checked fields.
	 */
	private void clearMaxWidth()
	{
		preChangeMethod();
		
		for (String label : fields)
		{
			listLayout.getColumnLayout(label).setMaxWidth(null);
		}
		
		postChangeMethod();
	}
	
	/**
	 * Wrapper for the pre-table-modification procedure.
	 */
	private void preChangeMethod()
	{
		// The checked fields and the row selection are captured by label. buildConfigTable removes
		// every TableItem, so index-based state would not survive the rebuild.
		saveSelection();
		getCheckedFields();
		// Table edits are pushed into listLayout before the change, because postChangeMethod
		// rebuilds the table only from listLayout. Without this step, pending edits in the cells
		// would be lost. Callers that change columns must also do it after this step, or
		// applyToLayout would overwrite their change with the old table values.
		applyToLayout();
	}
	
	/**
	 * Wrapper for the post-table-modification procedure.
	 */
	private void postChangeMethod()
	{
		// buildConfigTable selects row 0 and places the editors there. The following calls then
		// re-check the saved fields and move the selection and editors back.
		buildConfigTable();
		setCheckedFields();
		restoreSelection();
		enableDisableControls();
	}
	
	/** 
	 * Save the selection in row selection array list.
	 */
	private void saveSelection()
	{
		configSelection.clear();
		
		for (TableItem item : tblConfig.getSelection())
		{
			configSelection.add(((Row)item.getData(rowDataLbl)).getLabel());
		}
	}
	
	/**
	 * Restore the selection from row selection string array list.
	 */
	private void restoreSelection()
	{
		ArrayList<TableItem> selectedItems=new ArrayList<TableItem>(configSelection.size());
		for (TableItem item : tblConfig.getItems())
		{
			if (configSelection.contains(((Row)item.getData(rowDataLbl)).getLabel()))
				selectedItems.add(item);
				
		}
		// If no saved label is found after the rebuild, this clears the selection.
		// changeFieldSelection then sees index -1 and leaves the editors where buildConfigTable
		// put them.
		tblConfig.setSelection(selectedItems.toArray(new TableItem[selectedItems.size()]));
		configSelection.clear();
		
		changeFieldSelection();
	}
	
	/*
	 * =============================
	 *  CHECKBOX handling methods
	 * =============================
	 */
	
	/**
	 * Build field array using checked fields only.
	 * 
	 * @return field array
	 */
	private ArrayList<String> getCheckedFields() 
	{
		fields.clear();
		
		for (TableItem item : tblConfig.getItems() )
		{
			if (item.getChecked())
			{
				// Every item's row data is a SingleRow, because buildConfigTable creates items
				// only for those.
				fields.add(((SingleRow)item.getData(rowDataLbl)).column.getLabel());
			}
		}
		
		return fields;
	}
	
	/**
	 * Re-check the table items whose fields are in the field array, then clear the array.
	 */
	private void setCheckedFields()
	{
		for (TableItem item : tblConfig.getItems() )
		{
			if (fields.contains(((SingleRow)item.getData(rowDataLbl)).column.getLabel())) item.setChecked(true);
		}
		
		// The list is cleared so the next getCheckedFields starts empty.
		fields.clear();
	}
	
	/**
	 * Determine what buttons are to be enabled based on current {@link #tblConfig} state.
	 */
	public void enableDisableControls()
	{
		boolean containsHidden=false;
		boolean containsShown=false;
		boolean containsGapTop=false;
		boolean containsGapBottom=false;
		boolean containsMaxWidth=false;
		boolean containsChecked=false;
		boolean containsUnchecked=false;
		boolean lastItemChecked=false;
		boolean isTopItem=true;
		
		for (TableItem item : tblConfig.getItems())
		{
			if (item.getChecked())
			{
				containsChecked=true;
				if ((Boolean)item.getData(hideDataLbl))
					containsHidden=true;
				else
					containsShown=true;
				// Any checked row whose max width cell text differs from this message counts as
				// having a width. The editor writes its text back into the cell, so unapplied
				// edits are included.
				containsMaxWidth=containsMaxWidth || !Messages.getString("ListLayoutConfigurationDialog.64").equals(item.getText(3)); //$NON-NLS-1$
				// A checked row below the first row turns this on when the row above it is
				// unchecked, and it then stays on for later checked rows. For example, with rows
				// [checked, checked, unchecked, checked] it becomes true at the fourth row. If the
				// checked rows already form one block at the top, it stays false and Top/Up are
				// disabled.
				containsGapTop=!isTopItem && (containsGapTop || !lastItemChecked);
				lastItemChecked=true;
			}
			else
			{
				containsUnchecked=true;
				// This is set when an unchecked row comes directly after a checked one. For
				// example, [unchecked, checked, checked] leaves it false, because the checked
				// block already sits at the bottom. [checked, unchecked, checked] sets it true,
				// which enables Down/Bottom.
				containsGapBottom=containsGapBottom||lastItemChecked;
				lastItemChecked=false;
			}
			isTopItem=false;
		}
		
		btnSelectAll.setEnabled(containsUnchecked);
		btnSelectNone.setEnabled(containsChecked);
		
		btnHide.setEnabled(containsShown);
		btnShow.setEnabled(containsHidden);
		btnClearMaxWidth.setEnabled(containsMaxWidth);
		
		btnTop.setEnabled(containsGapTop);
		btnUp.setEnabled(containsGapTop);
		btnDown.setEnabled(containsGapBottom);
		btnBottom.setEnabled(containsGapBottom);
	}
}
