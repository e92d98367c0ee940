package com.renvolor.framework.example.list;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.INavigationType;

/**
 * The data of the example's navigation item: OM XML replies read from files the user names.
 */
public class ReplyFile implements INavigationType {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private int status = 1;

	public String getNavigationTypeName() {
		return "OM replies";
	}

	public String getDisplayName() {
		return "OM reply file";
	}

	public String getFullTitle() {
		return "OM replies: OM reply file";
	}

	public int getConnectStatus() {
		return status;
	}

	public void setConnectStatus(int connectStatus) {
		status = connectStatus;
	}

	/** Files need no connection. */
	public int testConnection(AppInstance instance) {
		status = 1;
		return status;
	}
}
