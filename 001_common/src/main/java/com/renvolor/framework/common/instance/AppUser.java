package com.renvolor.framework.common.instance;

import java.io.Serializable;

/**
 * A user known to the application instance, kept with the instance's saved state.
 */
public class AppUser implements Serializable {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private String userid = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$

	public String getUserid() {
		return userid;
	}

	public String getPassword() {
		return password;
	}
}
