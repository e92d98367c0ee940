package com.renvolor.framework.eclipse.activator;

import com.renvolor.framework.common.instance.ConnectionServer;
import com.ibm.cics.core.comm.AbstractConnection;
import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.CredentialsConfiguration;
import com.ibm.cics.core.connections.ConnectionsPlugin;

/**
 * Connection type for this plugin's server category. connect runs a test connection through the
 * app instance and maps the result to connection exceptions.
 */
public class ConnectionServerConnection extends AbstractConnection implements
		IConnectionServerConnection {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";

	public static final String EC_APAR = "3.1.1.00_00014";

	public static final String EC_FMID = "H30SA10";

	public static final String EC_PID = "5655-CSL";

	public static final String zOSExplorerCategory = "com.renvolor.framework.eclipse.activator.connection.server.category"; //$NON-NLS-1$
	public static final String ZOSExplorerType = "com.renvolor.framework.eclipse.activator.connection.server.connection"; //$NON-NLS-1$

	private ConnectionServer srvr = null;

	@Override
	public void connect() throws ConnectionException {

		// A new server object is built on every connect, so isConnected reflects only the latest
		// attempt. A configuration without credentials leaves the server with no profile name.
		srvr = new ConnectionServer(getName(), getConfiguration().getHost(),
				getConfiguration().getPort());

		/*
		 * Connect to the requested Zos Server defined in the Connection
		 * Configuration
		 */

		CredentialsConfiguration credentials = ConnectionsPlugin
				.getDefault()
				.getCredentialsManager()
				.findCredentialsConfigurationByID(
						getConfiguration().getCredentialsID());
		if (credentials != null) {
			srvr.setConnectionProfileName(credentials.getName());
		}

		Object ret = srvr.testConnectionForIBMExplorer(Activator.getAppInstance());
		
		// The test returns either an Exception or an Integer status. An Exception is wrapped in a
		// ConnectionException.
		if (Exception.class.isInstance(ret)) {
			
			throw new ConnectionException((Exception)ret);
		}

		int intRet = ((Integer) ret).intValue();
		
		// 1 = connected, 3 = authentication failure
		switch (intRet) {
		case 1:
			break;
		case 3:
			throw new AuthenticationException(srvr.getConnectFailureReason());
		// Any status other than 1 or 3 is reported as a general failure, using the server's
		// failure reason.
		default:
			throw new ConnectionException(srvr.getConnectFailureReason());

		}
		

	}

	/**
	 * Does nothing, so isConnected keeps reporting the last test result.
	 */
	@Override
	public void disconnect() throws ConnectionException {

	}

	@Override
	public boolean isConnected() {
		// Connected when the last connection test reported status 1
		if (this.srvr != null) {
			if (this.srvr.getConnectStatus() == 1) {
				return true;
			}
		}

		return false;
	}

	public ConnectionServer getConnectionServer() {
		return srvr;
	}

}
