package com.renvolor.framework.eclipse.preferences;

import com.renvolor.framework.common.instance.AppInstance;
import com.ibm.cics.core.connections.IWritableConnectionProvider;

// Description:
// Base class for IBM Explorer connection migrators.  The connections are migrated from Framework.
// Sub-classes are called via extension point when IBM Explorer interface is used.
//

/**
 * Both methods do nothing here, and subclasses override them.
 * ConnectionProfilePreferencesEditor creates subclasses from the migrator extension point and
 * only ever calls migrateConnections.
 */
public class IBMExplorerMigrator {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

	/** Migrate the specified connections, if not already present.
	 *
	 * @param  instance            - the Application instance.
	 **/
	public void migrateConnections(AppInstance instance) {
	}

	/** Create the specified connection
	 *
	 * @param system                   - representation of the connection, depends on the source application (sub-class will know what to do with it)
	 * @param localConnectionProvider  - local provider.
	 **/
	public void createConnection(Object system, IWritableConnectionProvider localConnectionProvider) {
	}
}
