/*
 * Interface extending the connection contract without adding methods; it only carries the same
 * four string constants found on the other classes.
 */
package com.renvolor.framework.eclipse.activator;

import com.ibm.cics.core.comm.IConnection;

public interface IConnectionServerConnection extends IConnection {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";

	public static final String EC_APAR = "3.1.1.00_00014";

	public static final String EC_FMID = "H30SA10";

	public static final String EC_PID = "5655-CSL";

}
