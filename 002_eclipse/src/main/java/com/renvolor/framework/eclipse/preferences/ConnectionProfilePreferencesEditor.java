package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.Environment;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceEditor;
import com.renvolor.framework.eclipse.activator.ConnectionServerCategoryRegistration;
import com.renvolor.framework.eclipse.dialogs.ConnectionProfilePreferencesDialogArea;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;

// Description:
// Preferences editor for the connection profile user preferences.
//

public class ConnectionProfilePreferencesEditor extends PreferenceEditor {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";
	private ConnectionProfilePreferencesDialogArea area = null;
	private ArrayList<ConnectionProfile> oldProfiles = new ArrayList<ConnectionProfile>();
	private Composite target = null;

	// Constructor
	public ConnectionProfilePreferencesEditor() {
		super();
	}

	// Constructor
	public ConnectionProfilePreferencesEditor(AppInstance aInstance, Environment aEnvironment) {
		super(aInstance, aEnvironment);
	}

	/**
	 * Initialise.
	 * <p>The following sets the member variables to the relevant (default) values
	 * and keeps a copy of the current connection profiles.
	 */
	@Override
	public void initialise(AppInstance aInstance, Environment aEnvironment) {
		ArrayList<ConnectionProfile> currProfiles;

		// Profiles are read from the argument before super.initialise runs.
		currProfiles = aInstance.getConnectionProfiles();
		super.initialise(aInstance, aEnvironment);
		// Snapshot of each profile, made with the copy constructor, as it stood before editing.
		// apply() compares against it and dispose() restores from it on cancel.
		for(int idx=0; idx<currProfiles.size(); idx++)
			oldProfiles.add(new ConnectionProfile(currProfiles.get(idx)));
	}

	public String getCategory() {
		return Messages.getString("ConnectionProfilePreferencesEditor_0"); //$NON-NLS-1$
	}

	/**
	 * getEditor - display the appropriate Dialog Area items onto the tab.
	 *
	 * @param  aParent - the tab area.
	 **/
	@Override
	public Object getEditor(Object aParent) {
		// Kept so that apply() can parent its question and information dialogs on this shell.
		target = (Composite)aParent;

		area = new ConnectionProfilePreferencesDialogArea(target, instance);
		area.addWidgets();
		// Set only when running with IBM Explorer. Otherwise the box keeps the state addWidgets
		// gave it.
		if(AppInstance.isRunningWithIBMExplorer())
			area.chkUseIBMExplorer.setSelection(instance.useIBMExplorerConnectionDefns());
		area.chkRememberConnectionSettings.setSelection(instance.rememberConnectionSettings());
		area.chkShowAtStartup.setSelection(instance.showConnectionProfilesAtStartup());
		area.loadProfiles(instance);
		return null;
	}

	/**
	 * getEditor - no parameter.  The Dialog Area has already been created on the tab.
	 *
	 **/
	@Override
	public Object getEditor() {
		return area.getArea();
	}

	/**
	 * apply - take the ConnectionProfiles and put them back into the instance
	 *
	 * @return String - empty if applied and saved successfully, the error message otherwise
	 **/
	@Override
	public String apply() {
		ArrayList<ConnectionProfile> profiles = area.getProfiles();
		boolean defaultFnd = false;
		String msgNoDefault = Messages.getString("ConnectionProfilePreferencesEditor_1"); //$NON-NLS-1$
		String msg = "";

		// Cleared so that a later dispose() does not treat this session as cancelled.
		cancelling = false;
		// At least one profile must be marked default, unless the table holds the z/OS Explorer's
		// credentials. An empty list also fails, and nothing is set or saved in either case.
		if(profiles.size() > 0) {
			for(int idx = 0; idx < profiles.size(); idx++) {
				if(profiles.get(idx).isDefaultProfile()) {
					defaultFnd = true;
					break;
				}
			}
		}
		if (!defaultFnd && !instance.useIBMExplorerConnectionDefns())
			return msgNoDefault;
		// Carries over the useable state by name, using the first match. With the same userid and
		// password, the old useable state or unuseable reason is kept. Changed credentials or a
		// new name make the profile useable.
		for(int idx = 0; idx < profiles.size(); idx++) {
			ConnectionProfile newProfile = profiles.get(idx);
			boolean fnd = false;
			for(int idxOld = 0; idxOld < oldProfiles.size(); idxOld++) {
				ConnectionProfile oldProfile = oldProfiles.get(idxOld);
				if(newProfile.getName().equals(oldProfile.getName())) {
					if(newProfile.getUserid().equals(oldProfile.getUserid()) && newProfile.getPassword().equals(oldProfile.getPassword())) {
						if(oldProfile.isUseable())
							newProfile.setUseable(true);
						else
							newProfile.setUnuseable(oldProfile.getUnuseableReason());
					} else {
						newProfile.setUseable(true);
					}
					fnd = true;
					break;
				}
			}
			if(!fnd)
				newProfile.setUseable(true);
		}
		if(AppInstance.isRunningWithIBMExplorer()) {
			// Migration is offered only when the box has just been ticked; the Explorer's change
			// listeners are then registered for this session. A yes runs every migrator and then
			// disables the box. Unticking also disables it, so it cannot be toggled back during
			// this session.
			if(!instance.useIBMExplorerConnectionDefns() && area.chkUseIBMExplorer.getSelection()) {		// Has use of IBM Explorer just been selected?
				new ConnectionServerCategoryRegistration().addChangeListeners(instance);
				if(MessageDialog.openQuestion(target.getShell(), Messages.getString("ConnectionProfilePreferencesEditor_2"), Messages.getString("ConnectionProfilePreferencesEditor_3"))) {	// Yes - should existing connections be migrated to IBM Explorer?
					migrateToIBMExplorer();
					area.chkUseIBMExplorer.setEnabled(false);
					MessageDialog.openInformation(target.getShell(), Messages.getString("ConnectionProfilePreferencesEditor_2"), Messages.getString("ConnectionProfilePreferencesEditor_4"));
				}
			} else if(instance.useIBMExplorerConnectionDefns() && !area.chkUseIBMExplorer.getSelection()) {
				area.chkUseIBMExplorer.setEnabled(false);
			}
			msg = instance.setConnectionProfiles(profiles, area.chkRememberConnectionSettings.getSelection(), area.chkShowAtStartup.getSelection(), area.chkUseIBMExplorer.getSelection());
			// The table shows the profiles now in use: the Explorer's credentials or the saved ones.
			area.loadProfiles(instance);
		} else {
			// Without IBM Explorer the flag is always passed as false.
			msg = instance.setConnectionProfiles(profiles, area.chkRememberConnectionSettings.getSelection(), area.chkShowAtStartup.getSelection(), false);
		}
		// Profiles are saved only when setConnectionProfiles returns an empty message. Otherwise
		// its message is returned and nothing is saved.
		if(msg.length() == 0)
			msg = instance.saveConnectionProfiles();
		return msg;
	}

	/**
	 * cancel - flag that the changes are being discarded
	 **/
	@Override
	public String cancel() {

		cancelling = true;
		return "";
	}

	/**
	 * Migrate the connections to the IBM Explorer, using each registered migrator extension.
	 *
	 **/
	private void migrateToIBMExplorer() {
		IConfigurationElement[] extensions = null;
		// Each registered extension's "class" is instantiated as an IBMExplorerMigrator. Any
		// Throwable from one is logged to the console and the remaining migrators still run.
		extensions = instance.refreshExtensions("com.renvolor.framework.eclipse.IBMExplorerConnectionMigrator");
		for (int idxMigr = 0; idxMigr < extensions.length; idxMigr++) {
			IConfigurationElement element = extensions[idxMigr];
			try {
				IBMExplorerMigrator migrator = (IBMExplorerMigrator)element.createExecutableExtension("class");
				migrator.migrateConnections(instance);
			} catch (Throwable e) {				// On any error, log console message
				instance.addConsoleMessage(e);
			}
		}

	}

	/**
	 * dispose - tidy up
	 **/
	@Override
	public void dispose() {

		// Does nothing beyond super.dispose() if the editor was never shown. With remembered
		// settings the profiles are reloaded, and on cancel only each profile's useable flag is
		// reset from the snapshot, matched by name.
		if(area != null) {
			area.clearProfiles();
			if(instance.rememberConnectionSettings()) {
				instance.retrieveConnectionProfiles();
				if(cancelling) {
					// Restore the useable state of the profiles as it was before editing
					ArrayList<ConnectionProfile> profiles = instance.getConnectionProfiles();
					for(int idx=0; idx<profiles.size(); idx++) {
						for(int idxOld=0; idxOld<oldProfiles.size(); idxOld++) {
							if(profiles.get(idx).getName().equals(oldProfiles.get(idxOld).getName())) {
								profiles.get(idx).setUseable(oldProfiles.get(idxOld).isUseable());
								break;
							}
						}
					}
				}
			}
		}
		super.dispose();
	}
}
