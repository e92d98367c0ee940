package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.eclipse.activator.ConnectionServerCategoryRegistration;
import com.ibm.cics.core.connections.ConnectionsPlugin;
import com.ibm.cics.core.connections.IWritableConnectionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Description:
// Implementation of IBM Explorer connection migrator.  The connections are migrated from Framework.
// Called via extension point when IBM Explorer interface is used.
//

public class ConnectionServerMigrator extends IBMExplorerMigrator {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

	/** Migrate the specified connections, if not already present.
	 *
	 * @param  instance            - the Application instance.
	 **/
	@Override
	public void migrateConnections(AppInstance instance) {

		ArrayList<ConnectionServer> frameworkConnSrvrs;			// Servers saved by Framework
		ArrayList<ConnectionServer> explorerConnSrvrs;			// Servers already known to IBM Explorer (com.renvolor.framework.eclipse.activator.ConnectionServerCategoryRegistration)
		// Connections missing from IBM Explorer are created through this local provider.
		IWritableConnectionProvider localConnectionProvider = ConnectionsPlugin.getDefault().
				getConnectionProviderRegistry().getLocalConnectionProvider();

		frameworkConnSrvrs = instance.retrieveSavedConnectionServers(false);	// Get Framework version of connection servers
		explorerConnSrvrs = new ConnectionServerCategoryRegistration().getConnectionServers(instance);		// get IBM Explorer version of connection servers

		// A Framework server is skipped only when an Explorer server has the same name, the same
		// host and the same port. A difference in any one of these creates a new connection.
		for(int idxFramework=0; idxFramework<frameworkConnSrvrs.size(); idxFramework++) {		// For each Framework Connection Server not in IBM Explorer, create a connection in Explorer
			ConnectionServer srvFramework = frameworkConnSrvrs.get(idxFramework);
			boolean fnd = false;
			for(int idxExplorer=0; idxExplorer<explorerConnSrvrs.size(); idxExplorer++) {		// Is Framework Connection Server known to Explorer already?
				ConnectionServer srvExplorer = explorerConnSrvrs.get(idxExplorer);
				// Name and host use case-sensitive String.equals, and the port is compared by
				// value.
				if(srvExplorer.getName().equals(srvFramework.getName()) && srvExplorer.getHost().equals(srvFramework.getHost()) && srvExplorer.getPort() == srvFramework.getPort()) {
					fnd = true;
					break;
				}
			}
			if(!fnd) {
				// Attributes are stored as strings, so port 1490 is stored as "1490". The
				// connection is created under the Framework server's name with the fixed type id.
				Map<String, String> attributes = new HashMap<>();
				attributes.put("host", srvFramework.getHost());
				attributes.put("port",Integer.toString(srvFramework.getPort()));
				localConnectionProvider.createConnectionParameters(srvFramework.getName(),"com.renvolor.framework.eclipse.activator.connection.server.connection",attributes);
			}
		}
	}
}
