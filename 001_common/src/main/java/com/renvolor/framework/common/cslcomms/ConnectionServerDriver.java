package com.renvolor.framework.common.cslcomms;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionServer;

/**
 * Talks to a connection server over TCP. (Being written.)
 */
public class ConnectionServerDriver {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private final AppInstance instance;
	private final ConnectionServer server;

	public ConnectionServerDriver(AppInstance instance, ConnectionServer server) {
		this.instance = instance;
		this.server = server;
	}

	public int testConnection() {
		server.setConnectFailureReason(""); //$NON-NLS-1$
		return 2;
	}

	public Object testConnection(boolean explorer) {
		return Integer.valueOf(testConnection());
	}

	public String getConfigurationInfo() {
		return ""; //$NON-NLS-1$
	}
}
