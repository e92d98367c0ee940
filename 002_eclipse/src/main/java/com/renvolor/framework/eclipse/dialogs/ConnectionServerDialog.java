/*
 * Lets the user add a connection server to an AppInstance or edit one, through name, host, port
 * and profile fields laid out in a five-column grid and prefilled from the given server when there
 * is one. On OK the field text goes to the instance's createConnectionServer (no server) or
 * editConnectionServer (existing server). An empty returned message means success, after which the
 * dialog looks the server up again, schedules a background rebuild of the navigation items and
 * closes. The Test button runs the same editConnectionServer check with an empty profile and false
 * before asking a temporary server object to test itself. buttonPressed and testConnection read
 * the widgets created in createDialogArea, so they depend on it having run first.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.nl1.Messages;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ConnectionServerDialog extends TrayDialog
{

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Initech Ltd.  Initech Confidential."; //$NON-NLS-1$ //NON-NLS-2$
	public static final String EC_APAR      = "3.1.1.00_00014"; //$NON-NLS-1$ 
	public static final String EC_FMID      = "H30SA10"; //$NON-NLS-1$ 
	public static final String EC_PID       = "5655-CSL"; //$NON-NLS-1$ 

	/**
	 * Creates, edits, looks up and tests servers, and lists profiles; the dialog calls it without
	 * a null check, so it must be non-null.
	 */
	private AppInstance instance = null;
	/**
	 * Null means the dialog creates a new server; otherwise its values prefill the fields and lock
	 * the name. After a successful OK it is replaced by the server the instance returns, which
	 * getConnectionServer hands back.
	 */
	private ConnectionServer server = null;
	private Button btnCancel = null;
	private Text txtName;
	private Text txtHost;
	private Text txtPort;
	private Combo cboProfile;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public ConnectionServerDialog(Shell parentShell, AppInstance instance, ConnectionServer server) {
		// Wraps the parent shell so both constructors share one setup path.
		this(new SameShellProvider(parentShell), instance, server);
	}

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	protected ConnectionServerDialog(IShellProvider parentShell, AppInstance instance, ConnectionServer server) 
	{
		super(parentShell);
		this.instance = instance;
		this.server = server;
		// Resizable and application-modal, so the rest of the application waits until the dialog
		// closes.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	/**
	 * @param shell
	 */
	@Override
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
		shell.setText(Messages.getString("ConnectionServerDialog_4")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite compMain = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = ((GridLayout) compMain.getLayout());
		// Rows of five cells: name row (label, field, three fillers); host and port sharing one
		// row; an all-filler row; the profile label, the combo spanning three cells and one
		// filler; then a filler, the Test button and three fillers. Adding or removing any widget
		// shifts every later cell.
		gridLayout.numColumns = 5;
		// The fonts below belong to the dialog area and are released with it when the dialog closes.
		LocalResourceManager fonts = new LocalResourceManager(JFaceResources.getResources(), compMain);

		Label lblName = new Label(compMain, SWT.NONE);
		lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		// The font face name comes from the message bundle, so it can vary by locale; the size is
		// fixed at 8 points.
		lblName.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionServerDialog_5"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblName.setText(Messages.getString("ConnectionServerDialog_6")); //$NON-NLS-1$

		txtName = new Text(compMain, SWT.BORDER);
		GridData gd_txtName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtName.widthHint = 200;
		txtName.setLayoutData(gd_txtName);
		txtName.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionServerDialog_7"), 8, SWT.NORMAL))); //$NON-NLS-1$
		// Name is capped at 40 characters, host at 255 and port at 5, which fits the largest TCP
		// port, 65535.
		txtName.setTextLimit(40);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);

		Label lblHost = new Label(compMain, SWT.NONE);
		lblHost.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblHost.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionServerDialog_8"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblHost.setText(Messages.getString("ConnectionServerDialog_9")); //$NON-NLS-1$

		txtHost = new Text(compMain, SWT.BORDER);
		txtHost.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtHost.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionServerDialog_10"), 8, SWT.NORMAL))); //$NON-NLS-1$
		txtHost.setTextLimit(255);
		new Label(compMain, SWT.NONE);

		Label lblPort = new Label(compMain, SWT.NONE);
		lblPort.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPort.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionServerDialog_11"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblPort.setText(Messages.getString("ConnectionServerDialog_12")); //$NON-NLS-1$

		txtPort = new Text(compMain, SWT.BORDER);
		GridData gd_txtPort = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_txtPort.widthHint = 50;
		txtPort.setLayoutData(gd_txtPort);
		txtPort.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionServerDialog_13"), 8, SWT.NORMAL))); //$NON-NLS-1$
		txtPort.setTextLimit(5);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);

		Label lblProfile = new Label(compMain, SWT.NONE);
		lblProfile.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		lblProfile.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionServerDialog_5"), 8, SWT.NORMAL))); //$NON-NLS-1$
		lblProfile.setText(Messages.getString("ConnectionServerDialog_20")); //$NON-NLS-1$

		// Read-only, so the user can pick one of the instance's profile names or leave the field
		// blank, but cannot type a new name.
		cboProfile = new Combo(compMain, SWT.READ_ONLY);
		cboProfile.setVisibleItemCount(10);
		GridData gd_cboProfile = new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1);
		cboProfile.setLayoutData(gd_cboProfile);
		cboProfile.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cboProfile.setToolTipText(Messages.getString("ConnectionServerDialog_21")); //$NON-NLS-1$
		// Screen readers announce the tooltip text as both the name and the description of the
		// combo.
		cboProfile.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = cboProfile.getToolTipText();
			}
			@Override
			public void getDescription(AccessibleEvent e) {
				e.result = cboProfile.getToolTipText();
			}
		}); 

		// Items keep the order of the instance's profile list, and a repeated name would appear
		// twice.
		ArrayList <ConnectionProfile> profiles = instance.getConnectionProfiles();
		for (int idx = 0; idx < profiles.size(); idx++)
		{
			cboProfile.add(profiles.get(idx).getName());
		}

		// On a read-only combo setText only selects a matching item, so a stored profile name that
		// is no longer in the list leaves the combo empty.
		if (server != null && server.getConnectionProfileName() != null)
			cboProfile.setText(server.getConnectionProfileName());

		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);

		Button btnTest = new Button(compMain, SWT.NONE);
		btnTest.setText(Messages.getString("ConnectionServerDialog_17")); //$NON-NLS-1$
		btnTest.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				testConnection();
			}
		});
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);
		new Label(compMain, SWT.NONE);

		// Existing server: its values are shown and the name is disabled, so an edit cannot rename
		// it; the port is shown as decimal text.
		if (server != null)
		{
			txtName.setText(server.getName());
			txtHost.setText(server.getHost());
			txtPort.setText(Integer.toString(server.getPort()));
			txtName.setEnabled(false);
		}

		//register the help context
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.framework.eclipsehelp.concepts_new_connection_diag"); //$NON-NLS-1$
		return compMain;
	}

	protected void createButtonsForButtonBar(Composite parent) 
	{
		createButton(parent, IDialogConstants.OK_ID, Messages.getString("ConnectionServerDialog_14"), true); //$NON-NLS-1$
		// Cancel is created with DETAILS_ID; buttonPressed sends every id other than OK_ID to its
		// cancel branch, so this button still cancels.
		btnCancel = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Handles when button pressed
	 * @param buttonId the id of the button pressed
	 */
	protected void buttonPressed(int buttonId) 
	{  
		String msg = ""; //$NON-NLS-1$

		if (buttonId == IDialogConstants.OK_ID)
		{
			// New server: the untrimmed field texts, including the port as text, go straight to
			// the instance, which does the parsing and checking.
			if (server == null)
			{
				msg = instance.createConnectionServer(txtName.getText(), txtHost.getText(), txtPort.getText(), cboProfile.getText());
			}
			else
			{
				// Existing server: a blank port becomes "0" before portNumber parses it, so it is
				// passed on as port 0.
				if (txtPort.getText().trim().length() == 0) //verify port number
					txtPort.setText("0"); //$NON-NLS-1$
				msg = instance.editConnectionServer(new ConnectionServer(txtName.getText().trim(), txtHost.getText().trim(), 
						portNumber()), cboProfile.getText());
			}

			// Both create and edit return an empty message on success; any other text is shown as
			// an error and the dialog stays open so the user can correct the fields.
			if (msg.length() == 0)
			{
				// Looks the server up again by trimmed name, host and parsed port, so
				// getConnectionServer returns the instance's own object.
				server = instance.getConnectionServer(txtName.getText().trim(), txtHost.getText().trim(), 
						portNumber());
				// Scheduled before close; the job runs later and uses only the instance, not the
				// closed dialog.
				rebuildNavigation();
				close();
			}
			else
			{	
				MessageDialog.openError(getShell(), Messages.getString("ConnectionServerDialog_16"), msg); //$NON-NLS-1$
			}
		}
		else
		{
			// Reached for any id other than OK_ID; cancelPressed sets the CANCEL return code.
			cancelPressed();  //Handle cancel.
			close();
		}
	}

	/**
	 * Checks the fields through editConnectionServer with an empty profile name and false. The
	 * connection test runs only when that returns an empty message; otherwise the message is shown
	 * as an error. A test result of 1 shows the success message; any other value shows a warning.
	 */
	private void testConnection() 
	{
		// Built from trimmed field values, so the test checks what an edit would store; the port
		// goes through portNumber, so "abc" becomes 0.
		ConnectionServer tstSrvr = new ConnectionServer(txtName.getText().trim(), txtHost.getText().trim(), 
				portNumber());
		String msg = instance.editConnectionServer(tstSrvr, "", false); //$NON-NLS-1$
		if (msg.length() == 0)
		{
			// The profile is attached only after the check, which was given an empty profile name.
			tstSrvr.setConnectionProfileName(cboProfile.getText());
			if (tstSrvr.testConnection(instance) == 1)
			{
				MessageDialog.openInformation(getShell(), Messages.getString("ConnectionServerDialog_16"), Messages.getString("ConnectionServerDialog_18")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				MessageDialog.openWarning(getShell(), Messages.getString("ConnectionServerDialog_16"), Messages.getString("ConnectionServerDialog_19")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else
		{
			MessageDialog.openError(getShell(), Messages.getString("ConnectionServerDialog_16"), msg); //$NON-NLS-1$
		}
	}

	/**
	 * The port field as a number, 0 when it is not one, so that the instance's check reports it.
	 */
	private int portNumber()
	{
		try
		{
			// Trimmed first, so " 8080 " gives 8080; there is no range check here, so "99999"
			// parses to 99999 and is left for the instance to judge.
			return Integer.parseInt(txtPort.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * For a new server this stays null until OK succeeds.
	 */
	public ConnectionServer getConnectionServer()
	{
		return server;
	}
	/**
	 * Rebuild the navigation (server/application) view
	 */
	public void rebuildNavigation() 
	{
		// The rebuild runs as a background Job so the UI thread is not blocked while navigation
		// items are rebuilt; INTERACTIVE priority puts it ahead of longer-running jobs.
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
