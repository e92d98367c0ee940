/*
 * Builds and runs the settings panel for saved connection profiles: check boxes, a three-column
 * table of name, userid and password, and New and Delete buttons. Callers construct it, call
 * addWidgets, then loadProfiles, and later read the result with getProfiles; addWidgets must come
 * first because displayProfiles writes into the table it creates. The working list profiles, the
 * table rows and the two editor lists are kept aligned by index, and displayProfiles rebuilds all
 * of them from the sorted list after every add or delete. Passwords stay encrypted through
 * instance and are decrypted only into the masked editors.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Gets settings for the dialog/wizard area.
 * 
 */
public class ConnectionProfilePreferencesDialogArea {

	/** Eclipse Copyright */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Labs Confidential."; //$NON-NLS-1$
	
	/** Eclipse APAR number  */
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	/** Eclipse FMID number  */
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	/** Eclipse PID number  */
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	/**
	 * Created by the constructor with no layout; addWidgets gives it a grid and its children.
	 */
	private Composite area = null;

	/**
	 * Supplies encrypt and decrypt for passwords and the connection-definition setting that
	 * decides whether editing starts disabled.
	 */
	private AppInstance instance;

	/**
	 * Each row carries its ConnectionProfile as item data, which deleteProfile and selectProfile
	 * read back.
	 */
	private Table tblProfiles;
	private Button btnNew;
	private Button btnDelete;
	/**
	 * Public check boxes stay null until addWidgets runs; this one, with the two labels that
	 * follow, is also left null when the static running check in AppInstance returns false.
	 */
	public Button chkUseIBMExplorer = null;
	private Label lblUseIBMEXplorer;
	private Label lblSep;
	public Button chkRememberConnectionSettings = null;
	public Button chkShowAtStartup = null;
	public Label lblPswdNote = null;
	public Label lblUnuseable = null;
	public Label lblUnuseable2 = null;
	
	/**
	 * Parallel lists filled in pairs by displayProfiles; after each rebuild, entry idx in either
	 * list edits row idx of the table and entry idx of profiles.
	 */
	private ArrayList<TableEditor> editorUserid = new ArrayList<TableEditor>();
	private ArrayList<TableEditor> editorPassword = new ArrayList<TableEditor>();
	
	/**
	 * Working copies edited by the table; displayProfiles sorts this list in place using
	 * ConnectionProfile's natural ordering.
	 */
	private ArrayList<ConnectionProfile> profiles = new ArrayList<ConnectionProfile>();

	/**
	 * Static, so it is made once, on the display that is current when the class loads; it marks
	 * unusable rows and the legend sample.
	 */
	private static final Color colorUnuseable = new Color(Display.getCurrent(), 219, 122, 147);
	/**
	 * Shown in column 0 of each row whose profile is not usable.
	 */
	private Image unuseableImage = Activator.getImageDescriptor(//
			Messages.getString("FrameworkEditorPage_31")).createImage(); //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param parent Parent composite
	 * @param instance application instance object
	 */
	public ConnectionProfilePreferencesDialogArea(Composite parent, AppInstance instance) {
		area = new Composite(parent, SWT.NONE);
		this.instance = instance;
	}

	/**
	 * Adds widgets to the area.
	 */
	public void addWidgets() {

		// Five columns, so each check box and label given a span of 5 sits on a row of its own.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginTop = 10;
		gridLayout.numColumns = 5;
		area.setLayout(gridLayout);
		area.setLayoutData(new GridData());

		// The explorer check box, its note and a spacer row are added only when AppInstance
		// reports that check as true.
		if( AppInstance.isRunningWithIBMExplorer() ) {
			chkUseIBMExplorer = new Button(area, SWT.CHECK | SWT.FLAT);
			chkUseIBMExplorer.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
			chkUseIBMExplorer.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.29")); //$NON-NLS-1$
			chkUseIBMExplorer.addSelectionListener(new SelectionAdapter() {
	            @Override
				public void widgetSelected(SelectionEvent e) {
	    			// Ticking the box disables the rest of the panel and unticking enables it
	    			// again; the box itself is never disabled, so it can always be unticked.
	    			enableControls(!chkUseIBMExplorer.getSelection());
	            }
			});
	
			lblUseIBMEXplorer = new Label(area, SWT.NONE);
			lblUseIBMEXplorer.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.28")); //$NON-NLS-1$
			lblUseIBMEXplorer.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));

			// An empty label used only as a blank spacer row.
			lblSep = new Label(area, SWT.NONE);
			lblSep.setText(""); //$NON-NLS-1$
			lblSep.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
		}
			
		chkRememberConnectionSettings = new Button(area, SWT.CHECK | SWT.FLAT);
		chkRememberConnectionSettings.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
		chkRememberConnectionSettings.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.24")); //$NON-NLS-1$

		lblPswdNote = new Label(area, SWT.NONE);
		lblPswdNote.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.26")); //$NON-NLS-1$
		lblPswdNote.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));

		chkShowAtStartup = new Button(area, SWT.CHECK | SWT.FLAT);
		chkShowAtStartup.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));
		chkShowAtStartup.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.25")); //$NON-NLS-1$

		// Spans 3 of the 5 outer columns and uses two inner columns: the table on the left, the
		// buttons on the right, and the legend underneath across both.
		Composite compProfiles = new Composite(area, SWT.NONE);
		GridLayout gl_compProfiles = new GridLayout(2, false);
		gl_compProfiles.marginHeight = 0;
		gl_compProfiles.marginWidth = 0;
		compProfiles.setLayout(gl_compProfiles);
		GridData gd_compProfiles = new GridData(SWT.LEFT, GridData.FILL, false, true, 3, 1);
		gd_compProfiles.heightHint = 155;
		compProfiles.setLayoutData(gd_compProfiles);
		
		// HIDE_SELECTION without SWT.MULTI gives a single-selection table, so getSelectionIndex
		// names the one chosen row.
		tblProfiles = new Table(compProfiles, SWT.HIDE_SELECTION);
		GridData gd_tblProfiles = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
		gd_tblProfiles.heightHint = 140;
		tblProfiles.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
		tblProfiles.setBackground(area.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        tblProfiles.setLayoutData(gd_tblProfiles);
		tblProfiles.setHeaderVisible(true);
		tblProfiles.setLinesVisible(true);
		tblProfiles.setToolTipText(Messages.getString("ConnectionProfilePreferencesDialogArea.23")); //$NON-NLS-1$
        // Screen readers get the tooltip text as the table's description.
        tblProfiles.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
			public void getDescription(AccessibleEvent e) {    	
            	e.result = tblProfiles.getToolTipText();
            }
        });
		// Any row selection refreshes the Delete button through selectProfile.
		tblProfiles.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {    	
            	selectProfile();
            }
		});
		// The userid and password editors take the widths of columns 1 and 2 when displayProfiles
		// builds them, so changing a width here also changes its editor.
		TableColumn colProfile = new TableColumn(tblProfiles, SWT.LEFT);
		colProfile.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.0")); //$NON-NLS-1$
		colProfile.setWidth(185);
		colProfile.setMoveable(false);
		colProfile = new TableColumn(tblProfiles, SWT.LEFT);
		colProfile.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.1")); //$NON-NLS-1$
		colProfile.setWidth(80);
		colProfile.setMoveable(false);
		colProfile = new TableColumn(tblProfiles, SWT.LEFT);
		colProfile.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.2")); //$NON-NLS-1$
		colProfile.setWidth(80);
		colProfile.setMoveable(false);
        
		// profile buttons
		Composite compButtons = new Composite(compProfiles, SWT.NONE);
		compButtons.setLayoutData(new GridData(SWT.END, GridData.FILL, false, false, 1, 1));
		GridLayout gl_compButtons = new GridLayout(1, false);
		gl_compButtons.horizontalSpacing = 0;
		gl_compButtons.marginHeight = 0;
		gl_compButtons.marginWidth = 0;
		compButtons.setLayout(gl_compButtons);

		btnNew = new Button(compButtons, SWT.FLAT | SWT.CENTER);
		btnNew.setEnabled(true);
		btnNew.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false, 1, 1));
		btnNew.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.4")); //$NON-NLS-1$
		btnNew.setToolTipText(Messages.getString("ConnectionProfilePreferencesDialogArea.5")); //$NON-NLS-1$
		// The font face comes from a message string, at 8 points.
		btnNew.setFont(new Font(area.getDisplay(), Messages.getString("ConnectionProfilePreferencesDialogArea.6"), 8, SWT.NORMAL)); //$NON-NLS-1$
        btnNew.getAccessible().addAccessibleListener(new AccessibleAdapter() {
	        @Override
	        public void getName(AccessibleEvent e) {    	
	        	e.result = btnNew.getToolTipText();
	        }
            @Override
			public void getDescription(AccessibleEvent e) {    	
            	e.result = btnNew.getToolTipText();
            }
        });

		btnNew.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {    	
            	addProfileItem();
            }
		});

		btnDelete = new Button(compButtons, SWT.FLAT | SWT.CENTER);
		// Starts disabled; selectProfile enables it once a row is selected.
		btnDelete.setEnabled(false);
		btnDelete.setLayoutData(new GridData(GridData.FILL, SWT.BOTTOM, false, false, 1, 1));
		btnDelete.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.7")); //$NON-NLS-1$
		btnDelete.setToolTipText(Messages.getString("ConnectionProfilePreferencesDialogArea.8")); //$NON-NLS-1$
		btnDelete.setFont(new Font(area.getDisplay(), Messages.getString("ConnectionProfilePreferencesDialogArea.9"), 8, SWT.NORMAL)); //$NON-NLS-1$

		btnDelete.addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {    	
            	deleteProfile();
            }
		});

        btnDelete.getAccessible().addAccessibleListener(new AccessibleAdapter() {
	        @Override
	        public void getName(AccessibleEvent e) {    	
	        	e.result = btnDelete.getToolTipText();
	        }
            @Override
			public void getDescription(AccessibleEvent e) {    	
            	e.result = btnDelete.getToolTipText();
            }
        });

        // Legend for unusable profiles: a text label followed by a sample label painted in the
        // same colour as unusable rows.
        Composite compUnuseable = new Composite(compProfiles, SWT.NONE);
        GridLayout gl_compUnuseable = new GridLayout(3, false);
        gl_compUnuseable.marginHeight = 0;
        gl_compUnuseable.marginWidth = 0;
        compUnuseable.setLayout(gl_compUnuseable);
        GridData gd_compUnuseable = new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1);
        compUnuseable.setLayoutData(gd_compUnuseable);
        
        lblUnuseable = new Label(compUnuseable, SWT.NONE);
        lblUnuseable.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.27")); //$NON-NLS-1$
        lblUnuseable.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        lblUnuseable2 = new Label(compUnuseable, SWT.NONE);
        lblUnuseable2.setText(Messages.getString("ConnectionProfilePreferencesDialogArea.30")); //$NON-NLS-1$
        lblUnuseable2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        lblUnuseable2.setBackground(colorUnuseable);

        // Starts with editing disabled when the instance already uses the other connection
        // definitions; editors built later by displayProfiles are disabled by the same test.
        if( instance.useIBMExplorerConnectionDefns() ) {
        	enableControls(false);
        }
	}

	/**
	 * Gets the area control.
	 * 
	 * @return the area control.
	 */
	public Composite getArea() {
		return area;
	}

	/**
	 * Enable/disable controls
	 * 
	 * @param enable
	 */
	private void enableControls(boolean enable) {
		// The explorer check box and the colour sample label are left untouched, so the box stays
		// usable to switch editing back on.
		chkRememberConnectionSettings.setEnabled(enable);
		lblPswdNote.setEnabled(enable);
		chkShowAtStartup.setEnabled(enable);
		tblProfiles.setEnabled(enable);
		btnNew.setEnabled(enable);
		btnDelete.setEnabled(enable);
		lblUnuseable.setEnabled(enable);
		
        // Indexes both editor lists by the size of profiles, which holds because displayProfiles
        // builds exactly one pair of editors per profile.
        for( int idx=0; idx<profiles.size(); idx++ ) {
        	editorUserid.get(idx).getEditor().setEnabled(enable);
        	editorPassword.get(idx).getEditor().setEnabled(enable);
        }
	}

	/**
	 * Load profiles from saved profiles information. The profiles are held in this class until saved or discarded.
	 * 
	 * @param instance App instance object.
	 */
	public void loadProfiles(AppInstance instance) {
		// The profiles are copied, so edits in the table reach the instance only through apply and
		// a cancel leaves the instance's profiles as they were.
		ArrayList<ConnectionProfile> savedProfiles = instance.getConnectionProfiles();

		// Clearing first means a second load replaces the list rather than appending to it.
		profiles.clear();
		for (int idx=0; idx<savedProfiles.size(); idx++) {
			profiles.add(new ConnectionProfile(savedProfiles.get(idx)));
		}
		// Rebuilds the rows and editors so the table shows the freshly loaded list.
		displayProfiles();
	}

	/**
	 * Prompt for new profile name and add it to the list.
	 */
	private void addProfileItem() {
		// Keeps asking until the user enters a non-empty name not already in use, or cancels.
		InputDialog inpDlg;
		String name = ""; //$NON-NLS-1$
		boolean needName = true;
		int ret;
		
		while (needName ) {
			inpDlg = new InputDialog(area.getShell(), Messages.getString("ConnectionProfilePreferencesDialogArea.11"),  //$NON-NLS-1$ 
									Messages.getString("ConnectionProfilePreferencesDialogArea.12"), "", null);	 //$NON-NLS-1$ //$NON-NLS-2$
			ret = inpDlg.open();
			// Cancel or close ends the method with nothing added.
			if( ret != Window.OK ) return;
			
			// The value is trimmed, so "  prod " is stored as "prod"; a blank entry just reopens
			// the prompt with no error shown.
			name = inpDlg.getValue().trim();
			if( name.length()>0 ) {
				needName = false;
				for (int idx=0; idx<profiles.size(); idx++) {
					// The comparison is case-sensitive, so "Prod" and "prod" may both exist; a
					// match shows an error and prompts again.
					if( profiles.get(idx).getName().equals(name) ) {
						MessageDialog.openError(area.getShell(), Messages.getString("ConnectionProfilePreferencesDialogArea.14"),  //$NON-NLS-1$ 
								Messages.getString("ConnectionProfilePreferencesDialogArea.15")); //$NON-NLS-1$
						needName = true;
						break;
					}
				}
			}
		}

		ConnectionProfile prof = new ConnectionProfile();
		prof.setName(name);
		// A profile added to an empty list becomes the default one.
		if( profiles.size() == 0 ) {
			prof.setDefaultProfile(true);
		}
		profiles.add(prof);
        // The rebuild re-sorts the list, so the new profile's row index is unknown until the loop
        // below finds it by name.
        displayProfiles();

		// Names are unique after the check above, so only one row matches; it is selected,
		// scrolled into view and its userid editor gets focus.
		for (int idx=0; idx<tblProfiles.getItemCount(); idx++) {
			if( ((ConnectionProfile)tblProfiles.getItem(idx).getData()).getName().equals(prof.getName()) ) {
				tblProfiles.setSelection(idx);
				tblProfiles.showSelection();
				((Text)editorUserid.get(idx).getEditor()).setFocus();
			}
		}
	}

	/**
	 * Delete a profile from the list.
	 */
	private void deleteProfile() {
		// Returns -1 when no row is selected, in which case nothing happens.
		int selection = tblProfiles.getSelectionIndex();
		ConnectionProfile profile;
		boolean continueDelete = true;
		boolean resetDefault = false;

		if( selection >= 0 ) {
			// The row data is the same object held in profiles, so the later remove finds it
			// there.
			profile = (ConnectionProfile) tblProfiles.getItem(tblProfiles.getSelectionIndex()).getData();
			
			resetDefault = profile.isDefaultProfile();
			// Only the default profile asks for confirmation, with one message when others remain
			// and another when it is the last; other profiles are removed without a prompt.
			if( resetDefault ) {
				if( profiles.size() > 1 ) {
					continueDelete =  MessageDialog.openQuestion(area.getShell(), 
							Messages.getString("ConnectionProfilePreferencesDialogArea.16"),  //$NON-NLS-1$
							Messages.getString("ConnectionProfilePreferencesDialogArea.17") +  //$NON-NLS-1$
							Messages.getString("ConnectionProfilePreferencesDialogArea.18")); //$NON-NLS-1$
				}
				else {
					continueDelete =  MessageDialog.openQuestion(area.getShell(), 
							Messages.getString("ConnectionProfilePreferencesDialogArea.19"),  //$NON-NLS-1$
							Messages.getString("ConnectionProfilePreferencesDialogArea.20") +  //$NON-NLS-1$ 
							Messages.getString("ConnectionProfilePreferencesDialogArea.21") +  //$NON-NLS-1$ 
							Messages.getString("ConnectionProfilePreferencesDialogArea.22")); //$NON-NLS-1$ 
				}
			}
			
			if( continueDelete ) {
				// The rebuild leaves no row selected, so Delete is turned off until the next
				// selection.
				btnDelete.setEnabled(false);
				profiles.remove(profile);
	    		// When the default was removed and others remain, the first remaining profile
	    		// whose name equals message text 16 is made default, and the loop stops there.
	    		if( resetDefault && profiles.size()>0 ) {
	    			for (int idx=0; idx<profiles.size(); idx++) {
	    				profile = profiles.get(idx);
	    				if( profile.getName().equals(Messages.getString("ConnectionProfilePreferencesDialogArea.16")) ) { //$NON-NLS-1$
	    					profile.setDefaultProfile(true);
	    					break;
	    				}
	    			}
	    		}
				// Rebuilds rows and editors so the table matches the shortened list.
				displayProfiles();
			}
		}
	}

	/**
	 * Display profiles in the table.
	 */
	private void displayProfiles() {
        Text txtUserid;
        TableItem item;
        ConnectionProfile profile;
        Text txtPassword;

        // Clearing first empties both editor lists, so each editor added below lands at the same
        // index as its row.
        clearProfiles();

        // Sorting before rows are created makes the table order equal the list order, which the
        // idx stored on each editor depends on.
        Collections.sort(profiles);
        
        for( int idx=0; idx<profiles.size(); idx++ ) {
        	profile = profiles.get(idx);

        	item = new TableItem(tblProfiles, SWT.NONE);
        	item.setData(profile);
        	item.setText(0, profile.getName());
        	
        	// Unusable profiles get the warning colour and image; usable ones are reset to the
        	// table background with no image.
        	if( !profile.isUseable() ) {
        		item.setBackground(colorUnuseable);
        		item.setImage(0, unuseableImage);
        	}
        	else {
        		item.setBackground(tblProfiles.getBackground());
        		item.setImage(0, null);
        	}

        	editorUserid.add(new TableEditor(tblProfiles));
        	txtUserid = new Text(tblProfiles, SWT.BORDER);
        	// Userid and password editors both accept at most 8 characters.
        	txtUserid.setTextLimit(8);
        	txtUserid.setText(profile.getUserid());
        	// The cell text is copied once here and not updated by later edits; getProfiles reads
        	// the editor text instead.
        	item.setText(1, txtUserid.getText());
        	// The row index travels with the Text, tying it to both its table row and its profiles
        	// entry until the next rebuild.
        	txtUserid.setData(new Integer(idx));
        	txtUserid.addFocusListener(new FocusListener() {
    			@Override
    			public void focusLost(FocusEvent e) {
    			}
    			
				@Override
				public void focusGained(FocusEvent e) {
					Text sceText = (Text) e.getSource();
					// Focusing an editor selects its row, so Delete then applies to the row being
					// edited.
					tblProfiles.setSelection(((Integer)(sceText).getData()));
					selectProfile();
				}		
        	});
        	txtUserid.addModifyListener(new ModifyListener() {
        		@Override
        		public void modifyText(ModifyEvent e) {
        			Text sceText = (Text) e.getSource();
        			// Each keystroke writes the userid straight into the matching working copy.
        			profiles.get((Integer) sceText.getData()).setUserid(sceText.getText());
        		}
        	});
        	txtUserid.pack();
        	// Width matches column 1; the height is the one pack computed.
        	txtUserid.setSize(tblProfiles.getColumn(1).getWidth(), txtUserid.getSize().y);
        	// Editors stay disabled while the instance uses the other connection definitions.
        	txtUserid.setEnabled(!instance.useIBMExplorerConnectionDefns());
        	
			// Setting minimumWidth to the editor's own width makes it fill the cell rather than
			// shrink.
			editorUserid.get(idx).minimumWidth = txtUserid.getSize().x;
			editorUserid.get(idx).horizontalAlignment = SWT.LEFT;
			editorUserid.get(idx).setEditor(txtUserid, item, 1);

			editorPassword.add(new TableEditor(tblProfiles));
        	txtPassword = new Text(tblProfiles, SWT.BORDER | SWT.PASSWORD);
        	txtPassword.setTextLimit(8);
        	// The stored password is decrypted only into this masked field.
        	txtPassword.setText(instance.decrypt(profile.getPassword()));
        	// The cell under the masked editor stays empty, so the password is not held as text.
        	item.setText(2, ""); //$NON-NLS-1$
        	txtPassword.setData(new Integer(idx));
        	txtPassword.addFocusListener(new FocusListener() {
    			@Override
    			public void focusLost(FocusEvent e) {
    			}
    			
				@Override
				public void focusGained(FocusEvent e) {
					Text sceText = (Text) e.getSource();
					tblProfiles.setSelection(((Integer)(sceText).getData()));
					selectProfile();
				}		
        	});
        	txtPassword.addModifyListener(new ModifyListener() {
        		@Override
        		public void modifyText(ModifyEvent e) {
        			Text sceText = (Text) e.getSource();
        			// Every keystroke re-encrypts the whole field text and replaces the stored
        			// password.
        			profiles.get((Integer) sceText.getData()).setPassword(instance.encrypt(sceText.getText()));
        		}
        	});
        	txtPassword.pack();
        	txtPassword.setSize(tblProfiles.getColumn(2).getWidth(), txtPassword.getSize().y);
        	txtPassword.setEnabled(!instance.useIBMExplorerConnectionDefns());
        	
			editorPassword.get(idx).minimumWidth = txtPassword.getSize().x;
			editorPassword.get(idx).horizontalAlignment = SWT.LEFT;
			editorPassword.get(idx).setEditor(txtPassword, item, 2);
        }

        // After a rebuild, focus goes to the first row's userid editor when there is at least one
        // row.
        if( profiles.size() > 0 ) {
			((Text)editorUserid.get(0).getEditor()).setFocus();
        }
	}

	/**
	 * Clear profile table.
	 */
	public void clearProfiles() {
        // The editor Text controls are children of the table, not of the rows, so removeAll alone
        // would leave them on screen; the editors themselves are disposed too, taking their
        // listeners off the table. Both editor lists are always filled in pairs, so one size
        // serves both.
        for( int idx=0; idx<editorUserid.size(); idx++ ) {
        	editorUserid.get(idx).getEditor().dispose();
        	editorPassword.get(idx).getEditor().dispose();
        	editorUserid.get(idx).dispose();
        	editorPassword.get(idx).dispose();
        }
        
        editorUserid.clear();
        editorPassword.clear();

        // removeAll is skipped when the table has already been disposed.
        if( !tblProfiles.isDisposed() ) {
			tblProfiles.removeAll();
        }
	}
	
	/**
	 * Set delete button enabled/disabled.
	 */
	private void selectProfile() {
		ConnectionProfile profile = null;

        // With no row selected, profile stays null and Delete is turned off.
        if( tblProfiles.getSelectionIndex()>=0 ) {
        	profile = (ConnectionProfile)tblProfiles.getItem(tblProfiles.getSelectionIndex()).getData();
        }
        
        if( profile != null ) {
        	// Any profile can be deleted; deleteProfile asks first for the default one.
        	btnDelete.setEnabled(true);
        }
        else {
        	// nothing selected, so there is nothing to delete
        	btnDelete.setEnabled(false);
        }
	}

	/**
	 * Gets the list of profiles.
	 * 
	 * @return The list of profiles from the dialog.
	 */
	public ArrayList<ConnectionProfile> getProfiles() {
		// Rebuilds the list from the table rows and editors, in sorted row order, rather than
		// returning the working copies, and returns this same internal list, which later loads or
		// rebuilds will change.
		profiles.clear();

		for( int idx=0; idx<tblProfiles.getItemCount(); idx++ ) {
			// Each profile is new, so only its name, userid, encrypted password and default flag
			// are set.
			ConnectionProfile profile = new ConnectionProfile();
			profile.setName(tblProfiles.getItem(idx).getText(0));
			profile.setUserid(((Text) editorUserid.get(idx).getEditor()).getText());
			// The password is re-encrypted from the editor's current text, for example an
			// untouched editor yields its decrypted value encrypted again.
			profile.setPassword(instance.encrypt(((Text) editorPassword.get(idx).getEditor()).getText()));
			// A profile is marked default only when its name equals message text 16.
			profile.setDefaultProfile(profile.getName().equals(Messages.getString("ConnectionProfilePreferencesDialogArea.16"))); //$NON-NLS-1$
			profiles.add(profile);
		}
		return profiles;
	}
}
