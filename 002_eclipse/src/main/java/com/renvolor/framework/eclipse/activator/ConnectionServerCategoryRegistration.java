/*
 * Bridges the Explorer connection registry and the AppInstance. It turns Explorer credentials into
 * ConnectionProfile objects and this plug-in's Explorer connection profiles into ConnectionServer
 * objects. It also listens for credential and connection changes to keep the instance current.
 * Activator.start creates it and calls addChangeListeners, after which the listeners call back
 * into the instance to reload profiles and schedule a background navigation rebuild. Each listener
 * checks useIBMExplorerConnectionDefns when an event arrives, so turning that setting off makes
 * the listeners do nothing while they stay registered.
 */
package com.renvolor.framework.eclipse.activator;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.instance.IConnectionServerProvider;
import com.renvolor.framework.common.nl1.Messages;
import com.ibm.cics.core.comm.CredentialsConfiguration;
import com.ibm.cics.core.connections.ConnectionManagerListener;
import com.ibm.cics.core.connections.ConnectionParameters;
import com.ibm.cics.core.connections.ConnectionsPlugin;
import com.ibm.cics.core.connections.CredentialsManagerListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;

public class ConnectionServerCategoryRegistration implements IStartup, IConnectionServerProvider {
		
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";

	public static final String EC_APAR = "3.1.1.00_00014";

	public static final String EC_FMID = "H30SA10";

	public static final String EC_PID = "5655-CSL";

	private CredentialsManagerListener credMgrListener = null;

	private ConnectionManagerListener connMgrListener = null;

	@Override
	public void earlyStartup() {

		// Runs at workbench startup, after Activator.start, and marks the instance as running with
		// the Explorer.
		AppInstance.setRunningWithIBMExplorer(true);
	}

	/**
	 * Each credential is looked up again by its ID before copying, and its password goes through
	 * instance.encrypt before being stored; with no credentials the returned list is empty.
	 */
	@Override
	public ArrayList<ConnectionProfile> getConnectionProfiles(AppInstance instance) {

		ArrayList<ConnectionProfile> profiles = new ArrayList<ConnectionProfile>();
		Collection<CredentialsConfiguration> credentials = null;
		Iterator<CredentialsConfiguration> itCred = null;

		//
		// Get the ZOS credentials from the Explorer and return them
		// as ConnectionProfiles
		//

		credentials = ConnectionsPlugin.getDefault().getCredentialsManager()
				.getAllCredentials();

		itCred = credentials.iterator();

		while (itCred.hasNext()) {

			CredentialsConfiguration cred = itCred.next();
			
			cred = ConnectionsPlugin.getDefault().getCredentialsManager()
					.findCredentialsConfigurationByID(cred.getID());

			ConnectionProfile profile = new ConnectionProfile();

			profile.setName(cred.getName());
			profile.setUserid(cred.getUserID());
			profile.setPassword(instance.encrypt(cred
					.getPassword()));

			profiles.add(profile);
		}
		
		return profiles;
	}
	
	/**
	 * Only profiles whose descriptor category equals
	 * ConnectionServerConnection.zOSExplorerCategory are converted, using their host and port
	 * attributes; a port that is not a decimal integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public ArrayList<ConnectionServer> getConnectionServers(AppInstance instance) {
		
		ArrayList<ConnectionServer> srvrs = new ArrayList<ConnectionServer>();
		
		List<com.ibm.cics.core.connections.ConnectionProfile> profiles = ConnectionsPlugin.getDefault().getConnectionService().getConnectionManager().getConnectionProfiles();
		
		for (int idx = 0;idx < profiles.size();idx++) {
			
			com.ibm.cics.core.connections.ConnectionProfile profile = profiles.get(idx);
			
			if (profile.getConnectionDescriptor().getCategory().getId().equals(ConnectionServerConnection.zOSExplorerCategory)) {
				
				ConnectionParameters parameters = profile.getConnectionParameters();
			
				ConnectionServer srvr = new ConnectionServer(parameters.getName(), parameters.getAttribute("host"), Integer.parseInt(parameters.getAttribute("port")));
			
				// A profile without attached credentials yields a server with no connection
				// profile name.
				if (profile.getCredentials() != null) {
				
					srvr.setConnectionProfileName(profile.getCredentials().getName());
				}
				
				srvrs.add(srvr);
				
			}
			
		}

		return srvrs;
	}
	
	/**
	 * Registers one credentials listener and one connection-manager listener, both capturing the
	 * instance passed here, so their events always act on it.
	 */
	public void addChangeListeners(final AppInstance instance) {

		credMgrListener = new CredentialsManagerListener() {

			@Override
			public void event(CredentialsManagerEvent arg0) {

				
				if (instance.useIBMExplorerConnectionDefns()) {
					
					// Added, modified and removed credentials all reload the profiles into the
					// instance.
					if (CredentialsManagerListener.CredentialAddedEvent.class.isInstance(arg0)
							|| CredentialsManagerListener.CredentialModifiedEvent.class.isInstance(arg0)
							|| CredentialsManagerListener.CredentialRemovedEvent.class.isInstance(arg0)) {
    					
						instance.retrieveConnectionProfiles();
    				}
				
					// A CredentialModifiedEvent passes both tests, so profiles are reloaded and
					// then a rebuild is scheduled, while a CredentialAddedEvent passes only the
					// first and triggers no rebuild.
					if (CredentialsManagerListener.CredentialModifiedEvent.class.isInstance(arg0)
							|| CredentialsManagerListener.CredentialRemovedEvent.class.isInstance(arg0)) {

						// Credentials have changed so rebuild the
						// navigation
						//
						rebuildNavigation(instance);
					}
				}
			}

		};

		ConnectionsPlugin
				.getDefault()
				.getCredentialsManager()
				.addCredentialsManagerListener(credMgrListener);

		connMgrListener = new ConnectionManagerListener() {

			@Override
			public void event(ConnectionManagerEvent arg0) {

				if (instance.useIBMExplorerConnectionDefns()) {

					// Any connection event for a profile in this plug-in's category schedules a
					// rebuild; events for other categories are ignored.
					if (arg0.getConnectionProfile().getConnectionDescriptor().getCategory().getId().equals(ConnectionServerConnection.zOSExplorerCategory)) {

						// Connection profile has changed so rebuild the
						// navigation
						//
						rebuildNavigation(instance);
					}
				}

			}

		};

		ConnectionsPlugin
				.getDefault()
				.getConnectionService()
				.getConnectionManager()
				.addListener(
						connMgrListener);

	}

	private void rebuildNavigation(final AppInstance instance) {
		// The rebuild runs as a Job so the listener returns without waiting; the job reports OK
		// once rebuildNavigationItems returns.
		Job job = new Job(Messages.getString("NavigationView_20")) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				
				instance.rebuildNavigationItems();
				
				return Status.OK_STATUS;
			}

		};

		// INTERACTIVE priority asks the job manager to run it ahead of long-running background
		// jobs.
		job.setPriority(Job.INTERACTIVE);
		job.schedule();

	}

}
