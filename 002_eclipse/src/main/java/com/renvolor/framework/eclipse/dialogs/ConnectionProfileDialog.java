/*
 * Shows a modal dialog that asks the user to re-enter the user id and password for a connection
 * profile, together with the profile's stated reason for being unusable. createDialogArea builds a
 * two-column form with the profile name read-only and the user id and password fields filled from
 * the profile, with the password decrypted through the instance. On OK, buttonPressed writes the
 * entries back into the same profile object, encrypting the password through that instance. It
 * then marks the profile useable and saves profiles only when the instance remembers connection
 * settings. The other button warns and cancels, and rebuildNavigation separately schedules a
 * background rebuild of the instance's navigation items.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.nl1.Messages;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The dialog edits the profile passed to the constructor in place rather than a copy, so changes
 * made on OK are visible to every holder of that profile object.
 */
public class ConnectionProfileDialog extends TrayDialog {

	 
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Corp Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	
	/**
	 * Supplies decrypt when the form is filled, encrypt when it is accepted, and the
	 * remember-and-save check, so it must be non-null before the dialog area is built.
	 */
	private AppInstance instance = null;
	/**
	 * Read in createDialogArea for the name, reason, user id and password, and updated in
	 * buttonPressed; must be non-null before open.
	 */
	private ConnectionProfile profile = null;
		
    private Button btnCancel = null;
    private Text txtName;
    private Text txtUserid;
    private Text txtPassword;
    private Combo cboProfile;

    
    /**
     * Wraps the plain shell in a SameShellProvider so that both public and subclass construction
     * go through the protected constructor.
     */
    public ConnectionProfileDialog(Shell parentShell, AppInstance instance, ConnectionProfile profile) {
        this(new SameShellProvider(parentShell), instance, profile);
    }       
    protected ConnectionProfileDialog(IShellProvider parentShell, AppInstance instance, ConnectionProfile profile) {
        super(parentShell);
        this.instance = instance;
        this.profile = profile;
        // Application modal, with a title, close box, border and resizing; the min and max styles
        // are left out.
        setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The same title key is reused as the caption of the warning shown when the dialog is
        // cancelled.
        shell.setText(Messages.getString("ConnectionProfileDialog_1"));
    }

    /**
     * Creates the GUI at runtime
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite compMain = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = (GridLayout) compMain.getLayout();
        // Two unequal columns let each prompt label sit in the left column beside its field in the
        // right; the heading rows span both.
        gridLayout.numColumns = 2;
        gridLayout.makeColumnsEqualWidth = false;
        // The fonts below belong to the dialog area and are released with it.
        LocalResourceManager fonts = new LocalResourceManager(JFaceResources.getResources(), compMain);

        // ---------------------------------
        Label lblHeading1 = new Label(compMain, SWT.NONE);
        lblHeading1.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        // Every widget gets an 8-point font whose face name comes from the message bundle; fonts
        // are created through the local manager so they are disposed with the dialog area.
        lblHeading1.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));
        lblHeading1.setText(Messages.getString("ConnectionProfileDialog_4"));

        Label lblHeading2 = new Label(compMain, SWT.NONE);
        lblHeading2.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        lblHeading2.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.BOLD)));      
        // The bold second heading shows the profile's own explanation of why it cannot be used.
        lblHeading2.setText(profile.getUnuseableReason());

        Label lblFill1 = new Label(compMain, SWT.NONE);
        lblFill1.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        lblFill1.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));
        // Empty labels spanning both columns act as blank rows separating the heading lines.
        lblFill1.setText(""); 

        Label lblHeading3 = new Label(compMain, SWT.NONE);
        lblHeading3.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        lblHeading3.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));       
        lblHeading3.setText(Messages.getString("ConnectionProfileDialog_5"));

        Label lblFill2 = new Label(compMain, SWT.NONE);
        lblFill2.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 2, 1));
        lblFill2.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));
        lblFill2.setText(""); 

        
        // ---------------------------------
        Label lblName = new Label(compMain, SWT.NONE);
        lblName.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
        lblName.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));      
        lblName.setText(Messages.getString("ConnectionProfileDialog_3"));

        txtName = new Text(compMain, SWT.BORDER);
        GridData gd_txtName = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1);
        // The name field is wider (185) than the user id and password fields (80) and grabs spare
        // horizontal space.
        gd_txtName.widthHint = 185;
        txtName.setLayoutData(gd_txtName);
        txtName.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));      
        txtName.setText(profile.getName());        
        // The name is shown only for reference; buttonPressed never reads it back.
        txtName.setEditable(false);
        
        Label lblUserid = new Label(compMain, SWT.NONE);
        lblUserid.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblUserid.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));      
        lblUserid.setText(Messages.getString("ConnectionProfileDialog_6"));
        
        txtUserid = new Text(compMain, SWT.BORDER);
        GridData gd_txtUserid = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtUserid.widthHint = 80;
        txtUserid.setLayoutData(gd_txtUserid);
        txtUserid.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));      
        // User id and password input are both capped at 8 characters.
        txtUserid.setTextLimit(8);
        txtUserid.setText(profile.getUserid());        

        Label lblPassword = new Label(compMain, SWT.NONE);
        lblPassword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblPassword.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));      
        lblPassword.setText(Messages.getString("ConnectionProfileDialog_7"));

        txtPassword = new Text(compMain, SWT.BORDER | SWT.PASSWORD);
        GridData gd_txtPassword = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gd_txtPassword.widthHint = 80;
        txtPassword.setLayoutData(gd_txtPassword);
        txtPassword.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ConnectionProfileDialog_2"), 8, SWT.NORMAL)));      
        txtPassword.setTextLimit(8);
        // The stored password is decrypted for display; buttonPressed encrypts the edited value
        // again, so the profile always holds the encrypted form.
        txtPassword.setText(instance.decrypt(profile.getPassword()));        

      	// These four empty labels fill two rows of the two-column grid below the password, leaving
      	// space above the button bar.
      	@SuppressWarnings("unused")
		Label lblNewLabel = new Label(compMain, SWT.NONE);
      	@SuppressWarnings("unused")
        Label lblNewLabel_1 = new Label(compMain, SWT.NONE);
      	@SuppressWarnings("unused")
        Label lblNewLabel_2 = new Label(compMain, SWT.NONE);
        @SuppressWarnings("unused")
		Label lblNewLabel_3 = new Label(compMain, SWT.NONE);


        // ---------------------------------
        // Set focus to data entry field
        txtUserid.setFocus();
        
		// Apply context help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.framework.eclipsehelp.review-cp-credentials");
        
        return compMain;
    }

    
    // ------------------------------------------------------------------------
    /**
     * Called when a button is pressed. On OK the entered user id and password
     * are stored in the profile, which is marked useable and saved if
     * connection settings are remembered. Any other button shows a warning and
     * cancels the dialog.
     * 
     * @param buttonId
     *            the id of the button that was pressed (see IDialogConstants.*_ID
     *            constants)
     */
    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
        	
        	// Values are taken as typed, with no check here that the credentials work or are
        	// non-empty.
        	profile.setUserid(txtUserid.getText());
        	profile.setPassword(instance.encrypt(txtPassword.getText()));
        	// The profile is marked useable as soon as OK is pressed, before any connection is
        	// tried.
        	profile.setUseable(true);
        	// Without remembered settings, the new credentials live only in the in-memory profile.
        	if (instance.rememberConnectionSettings() == true) instance.saveConnectionProfiles();
        	
            close();
        }
        else {
        	
            // Any button other than OK lands here, including the DETAILS_ID button labelled as
            // cancel; the profile is left untouched.
            MessageDialog.openWarning(getShell(), Messages.getString("ConnectionProfileDialog_1"), Messages.getString("ConnectionProfileDialog_8"));          //$NON-NLS-1$ //$NON-NLS-2$
            // cancelPressed sets the CANCEL return code so the caller of open can tell that no
            // credentials were accepted.
            this.cancelPressed();
            close();
        }
    }

    
    // ------------------------------------------------------------------------
    /**
     * This adds the buttons to the area.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so pressing Enter in a field accepts the entries.
        createButton(parent, IDialogConstants.OK_ID, Messages.getString("ConnectionProfileDialog_9"), true);
        // The cancel-labelled button uses DETAILS_ID rather than CANCEL_ID, so its press goes
        // through buttonPressed and shows the warning.
        btnCancel = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.CANCEL_LABEL, false);
    }
    
    // ------------------------------------------------------------------------
    // Rebuilds the navigation items in a background job
    public void rebuildNavigation() {
    	// The job's name comes from the message bundle and is what progress views display.
    	Job job = new Job(Messages.getString("NavigationView_20")) { //$NON-NLS-1$

        	protected IStatus run(final IProgressMonitor monitor) {
        		// Runs on the job's worker thread rather than the UI thread, and always reports OK
        		// whatever the rebuild did.
        		instance.rebuildNavigationItems();
            	return Status.OK_STATUS;
            }
        };
        // INTERACTIVE priority lets the rebuild run ahead of longer-running background jobs.
        job.setPriority(Job.INTERACTIVE);
    	job.schedule();
    }
    
}
