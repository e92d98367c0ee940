/*
 * Lets the user choose which navigation items belong to a group. Two multi-select lists hold the
 * titles outside the group (left) and inside it (right), and the arrow buttons or a double-click
 * move the selected titles from one list to the other. populateLists fills the right list with the
 * group's unfiltered items and the left list with every other item, both as full title strings. On
 * OK the right list's titles go to the instance's adjustGroupItems. An empty error string means
 * success, after which a background job rebuilds navigation and the dialog closes; otherwise the
 * error is shown and the dialog stays open.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class GroupDialog extends TrayDialog
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Initech Ltd.  Initech Confidential."; //$NON-NLS-1$ //NON-NLS-2$
	public static final String EC_APAR      = "3.1.1.00_00014"; //$NON-NLS-1$ 
	public static final String EC_FMID      = "H30SA10"; //$NON-NLS-1$ 
	public static final String EC_PID       = "5655-CSL"; //$NON-NLS-1$ 

	private Button cancelButton = null;
    /**
     * The group being edited; the shell title and populateLists read it without a null check, so
     * it must be non-null.
     */
    private NavigationItem  group;
    private AppInstance     instance;
    /**
     * Titles outside the group, while lstIn holds its members; both lists store full-title
     * strings, not NavigationItem objects.
     */
    private List  lstOut;
    private List  lstIn;
    
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public GroupDialog(Shell parentShell, AppInstance instance, NavigationItem group)
	{
		this(new SameShellProvider(parentShell), instance, group);
	}

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public GroupDialog(IShellProvider parentShell, AppInstance instance, NavigationItem group)
	{
		super(parentShell);
		this.instance = instance;
		this.group = group;
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/**
	 * Configure the shell
	 * @param shell
	 */
	@Override
	protected void configureShell(Shell shell)
	{
		// A 600 by 500 minimum keeps both lists usable when the resizable dialog is shrunk.
		shell.setMinimumSize(new Point(600, 500));
		super.configureShell(shell);
		shell.setText(new StringBuilder(Messages.getString("GroupDialog_4")).append(group.getDisplayCaption()).toString());  //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite compMain = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = ((GridLayout) compMain.getLayout());
		// Three columns: the outside list, the button column and the member list. The first row
		// holds the two headings with an empty filler between them.
		gridLayout.numColumns = 3;

		Label lblOut = new Label(compMain, SWT.NONE);
		lblOut.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblOut.setAlignment(SWT.CENTER);
		lblOut.setText(Messages.getString("GroupDialog_5")); //$NON-NLS-1$
		
		new Label(compMain, SWT.NONE);
		
		Label lblIn = new Label(compMain, SWT.NONE);
		lblIn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblIn.setAlignment(SWT.CENTER);
		lblIn.setText(Messages.getString("GroupDialog_6")); //$NON-NLS-1$
		
		lstOut = new List(compMain, SWT.BORDER | SWT.MULTI);
		GridData gd_lstOut = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_lstOut.widthHint = 100;
		lstOut.setLayoutData(gd_lstOut);
		lstOut.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
				// A double-click in the outside list moves its selected titles into the group, the
				// same as the forward button.
				swapLists(lstOut, lstIn);
			}
		});
		
		Composite compMove = new Composite(compMain, SWT.NONE);
		GridLayout gl_compMove = new GridLayout(1, false);
		gl_compMove.verticalSpacing = 20;
		compMove.setLayout(gl_compMove);
		compMove.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		
		// The arrow images belong to the button column and are released with it.
		LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources(), compMove);
		Button btnIn = new Button(compMove, SWT.NONE);
		btnIn.setToolTipText(Messages.getString("GroupDialog_7")); //$NON-NLS-1$
		btnIn.setImage(images.createImageWithDefault(Activator.getImageDescriptor("/icons/forward_nav.gif"))); //$NON-NLS-1$
		btnIn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				swapLists(lstOut, lstIn);
			}
		});
		
		Button btnOut = new Button(compMove, SWT.NONE);
		btnOut.setToolTipText(Messages.getString("GroupDialog_8")); //$NON-NLS-1$
		btnOut.setImage(images.createImageWithDefault(Activator.getImageDescriptor("/icons/backward_nav.gif"))); //$NON-NLS-1$
		btnOut.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				swapLists(lstIn, lstOut);
			}
		});
		
		// Created after the button column so that it fills the third grid cell of the row.
		lstIn = new List(compMain, SWT.BORDER | SWT.MULTI);
		GridData gd_lstIn = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_lstIn.widthHint = 100;
		lstIn.setLayoutData(gd_lstIn);
		lstIn.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
				swapLists(lstIn, lstOut);
			}
		});
		
		// A filler row of three empty cells under the lists.
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);
		
		//register the help context
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.framework.eclipsehelp.concepts_group"); //$NON-NLS-1$
		
		// Called only after both lists exist, since populateLists adds to each of them.
		populateLists();	
		return compMain;
	}

	protected void createButtonsForButtonBar(Composite parent) 
	{
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("GroupDialog_9"), true); //$NON-NLS-1$
		// Created with DETAILS_ID; buttonPressed sends every id other than OK_ID to its cancel
		// branch, so this button still cancels.
		cancelButton = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Handles when button pressed
	 * @param buttonId the id of the button pressed
	 */
	@Override
	protected void buttonPressed(int buttonId) 
	{  
		String err = ""; //$NON-NLS-1$

		if (buttonId == IDialogConstants.OK_ID)
		{
			// Every title now in the right list is sent, selected or not, and as a string, so the
			// instance must match titles back to items.
			err = instance.adjustGroupItems(group, lstIn.getItems());
			// An empty string means success; any other text is shown as the error title's message
			// and the dialog stays open.
			if (err.equals("")) //$NON-NLS-1$
			{
				rebuildNavigation();
				close();
			}
			else
				MessageDialog.openError(getShell(), Messages.getString("GroupDialog_11"), err); //$NON-NLS-1$
		}
		else
		{
			// Reached for any id other than OK_ID; cancelPressed sets the CANCEL return code.
			cancelPressed();  //Handle cancel.
			close();
		}
	}
	
    /**
     * Populate the lists
     */
    private void populateLists()
    {
    	// The group's members, looked up by the group's full title; each title is added to the
    	// right list in the order returned.
    	ArrayList <NavigationItem> unfilteredItems = instance.getUnfilteredGroupItems(group.getFullTitle());
    	
		Iterator<NavigationItem> itItm = unfilteredItems.iterator();
		while (itItm.hasNext())
		{
    		NavigationItem item = itItm.next();
    		lstIn.add(item.getFullTitle());
		}

    	itItm = instance.getAllItems().iterator();
		while (itItm.hasNext())
		{
    		NavigationItem item = itItm.next();
    		// contains uses NavigationItem.equals, so any item equal to a member stays off the
    		// left list. A member that getAllItems does not return appears only on the right.
    		if (!unfilteredItems.contains(item))
    		    lstOut.add(item.getFullTitle());
		}

    }
    
    /**
     * Swap lists.
     * @param from the list to take selected items from
     * @param to the list to assign selected items to
     */
    private void swapLists(List from, List to)
    {
    	// The selection is copied before the loop, so removing entries from the list does not
    	// disturb the array being read. For example, a selection of "A" and "C" appends "A" then
    	// "C" to the end of the target list. remove(String) drops the first entry with that text,
    	// so with repeated titles a different entry can move.
    	String selections[] = from.getSelection();
    	for (int idx = 0; idx < selections.length; idx++)
    	{
    		to.add(selections[idx]);
    		from.remove(selections[idx]);
    	}
    }
 
	/**
	 * Rebuild the navigation (server/application) view
	 */
	public void rebuildNavigation() 
	{
		// The rebuild runs as a background Job with INTERACTIVE priority so the UI is not blocked;
		// it uses only the instance, so it works after the dialog has closed.
		Job job = new Job(Messages.getString("NavigationView_20")) 
		{
			@Override
			protected IStatus run(IProgressMonitor monitor) 
			{
				instance.rebuildNavigationItems();
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
	}
}
