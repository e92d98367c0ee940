package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.displaylist.ListFieldColor;
import com.renvolor.framework.common.navigation.SerializableNavigationItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The application instance itself, in a format that's suitable for saving
 *
 */
@XmlRootElement
public class SerializableAppInstance implements Serializable {

	/* Standard All Programs header */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	/**
	 * Saved streams carry this value, so changing it stops older saved instances from loading.
	 * Adding a field keeps them loadable, but the new field is left at null, zero or false rather
	 * than its initializer value.
	 */
	private static final long serialVersionUID = 1L;

	private String instanceType = null;
	private int timeout = 43200;
	private String title;
	private String currentUserid = ""; //$NON-NLS-1$
	private String timezone = AppInstance.timezoneClient;
	private boolean regularlyTestingConnections = false;
	private int connectionsTestInterval = 5;
	private boolean rememberConnectionSettings = false;
	/**
	 * A boxed Boolean so that a stream without this field leaves it null;
	 * showConnectionProfilesAtStartup() then falls back to true.
	 */
	private Boolean showConnectionProfilesAtStartup = true;
	private boolean restoreEditorsAtStartup = true;
	private boolean keepListKeysAtFront = false;
	private boolean savingListLayouts = true;
	/**
	 * These default colours are repeated in the null fallbacks of their getters; keep both places
	 * equal.
	 */
	private ListFieldColor listKeyBackground = new ListFieldColor(176, 196, 222);  // AKA LightSteelBlue
	private ListFieldColor compDiffBackground = new ListFieldColor(219, 122, 147);
	private ListFieldColor compSepBackground = new ListFieldColor(238, 232, 170);  // AKA PaleGoldenrod
	private ArrayList<AppUser> knownUsers = new ArrayList<AppUser>();
	private ArrayList<SerializableNavigationItem> navigationGroups = new ArrayList<SerializableNavigationItem>();
	private ArrayList<String> appParms = new ArrayList<String>();
	private String traceFilePath = ""; //$NON-NLS-1$
	private Boolean useIBMExplorerConnectionDefns = false;

	public SerializableAppInstance() {
	}

	/**
	 * Get the userid that is currently logged on
	 * @return currentUserid
	 */
	public String getCurrentUserid() {
		return currentUserid;
	}

	/**
	 * Get the password for the currently logged-on userid
	 * @return currentPassword
	 */
	public String getCurrentPassword() {
		// The first user whose userid equals currentUserid, case-sensitively, wins. An empty
		// result cannot tell a missing user from an empty password.
		Iterator<AppUser> itUsr = knownUsers.iterator();
		while (itUsr.hasNext()) {
			AppUser user = itUsr.next();
			if (user.getUserid().equals(currentUserid)) {
				return user.getPassword();
			}
		}
		return "";
	}

	/**
	 * Set the userid that is currently logged on
	 * @param userid
	 */
	public void setCurrentUserid(String userid) {
		this.currentUserid = userid;
	}

	/**
	 * Get the list of Application Users (with their passwords!) that have ever logged on
	 * @return knownUsers
	 */
	public ArrayList<AppUser> getKnownUsers() {
		// Returns the live list, not a copy, so the caller's changes are saved with the instance.
		return this.knownUsers;
	}

	/**
	 * Add a user (together with their password) to the list of application users that we know about
	 * @param user
	 */
	public void addUser(AppUser user) {
		// Duplicates are not checked; a second entry for the same userid is never reached by
		// getCurrentPassword, which stops at the first match.
		this.knownUsers.add(user);
	}

	/**
	 * @return instanceType
	 */
	public String getInstanceType() {
		return instanceType;
	}

	/**
	 * @param instanceType
	 */
	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	/**
	 * @return timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return timezone
	 */
	public String getTimezone() {
		return timezone;
	}

	/**
	 * @param timezone
	 */
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * @return regularlyTestingConnections
	 */
	public boolean regularlyTestingConnections() {
		return regularlyTestingConnections;
	}

	/**
	 * @param regularlyTestingConnections
	 */
	public void setRegularlyTestingConnections(boolean regularlyTestingConnections) {
		this.regularlyTestingConnections = regularlyTestingConnections;
	}

	/**
	 * @return connectionsTestInterval
	 */
	public int getConnectionsTestInterval() {
		return connectionsTestInterval;
	}

	/**
	 * @param connectionsTestInterval
	 */
	public void setConnectionsTestInterval(int connectionsTestInterval) {
		this.connectionsTestInterval = connectionsTestInterval;
	}

	/**
	 * @return restoreEditorsAtStartup
	 */
	public boolean restoreEditorsAtStartup() {
		return restoreEditorsAtStartup;
	}

	/**
	 * @param restoreEditorsAtStartup
	 */
	public void setRestoreEditorsAtStartup(boolean restoreEditorsAtStartup) {
		this.restoreEditorsAtStartup = restoreEditorsAtStartup;
	}

	/**
	 * @return keepListKeysAtFront
	 */
	public boolean keepListKeysAtFront() {
		return keepListKeysAtFront;
	}

	/**
	 * @param keepListKeysAtFront
	 */
	public void setKeepListKeysAtFront(boolean keepListKeysAtFront) {
		this.keepListKeysAtFront = keepListKeysAtFront;
	}

	/**
	 * @return savingListLayouts
	 */
	public boolean savingListLayouts() {
		return savingListLayouts;
	}

	/**
	 * @param savingListLayouts
	 */
	public void setSavingListLayouts(boolean savingListLayouts) {
		this.savingListLayouts = savingListLayouts;
	}

	/**
	 * @return listKeyBackground
	 */
	public ListFieldColor getListKeyBackground() {
		// Deserialization does not run field initializers, so this is null when the saved stream
		// lacked the field. The default is restored and kept, so later calls skip this.
		if (this.listKeyBackground == null) {
			this.listKeyBackground = new ListFieldColor(176, 196, 222);
		}
		return listKeyBackground;
	}

	/**
	 * @param listKeyBackground
	 */
	public void setListKeyBackground(ListFieldColor listKeyBackground) {
		this.listKeyBackground = listKeyBackground;
	}

	/**
	 * @return compDiffBackground
	 */
	public ListFieldColor getComparatorDiffBackground() {
		// Same null fallback as the list key colour; the value must match the field default.
		if (this.compDiffBackground == null) {
			this.compDiffBackground = new ListFieldColor(219, 122, 147);
		}
		return compDiffBackground;
	}

	/**
	 * @param compDiffBackground
	 */
	public void setComparatorDiffBackground(ListFieldColor compDiffBackground) {
		this.compDiffBackground = compDiffBackground;
	}

	/**
	 * @return compSepBackground
	 */
	public ListFieldColor getComparatorSepBackground() {
		// Same null fallback as the list key colour; the value must match the field default.
		if (this.compSepBackground == null) {
			this.compSepBackground = new ListFieldColor(238, 232, 170);
		}
		return compSepBackground;
	}

	/**
	 * @param compSepBackground
	 */
	public void setComparatorSepBackground(ListFieldColor compSepBackground) {
		this.compSepBackground = compSepBackground;
	}

	/**
	 * @return rememberConnectionSettings
	 */
	public boolean rememberConnectionSettings() {
		return rememberConnectionSettings;
	}

	/**
	 * @param rememberConnectionSettings
	 */
	public void setRememberConnectionSettings(boolean rememberConnectionSettings) {
		this.rememberConnectionSettings = rememberConnectionSettings;
	}

	/**
	 * @param showAtStartup
	 */
	public void setShowConnectionProfilesAtStartup(boolean showAtStartup) {
		this.showConnectionProfilesAtStartup = showAtStartup;
	}

    public boolean showConnectionProfilesAtStartup() {
        // Null when the saved stream lacked this field; the default true is written back to the
        // field.
        if (this.showConnectionProfilesAtStartup == null) {
            this.showConnectionProfilesAtStartup = true;
        }
        return this.showConnectionProfilesAtStartup;
    }

	/**
	 * Get the set of persistent navigation groups
	 * @return the set of persistent navigation groups
	 */
	public ArrayList<SerializableNavigationItem> getNavigationGroups() {
		if (this.navigationGroups == null) {
			this.navigationGroups = new ArrayList<SerializableNavigationItem>();
		}
		// Drops spare capacity before handing out the list. The caller gets the live list, so
		// additions go straight into the saved state.
		this.navigationGroups.trimToSize();
		return this.navigationGroups;
	}

	/**
	 * Add a new persistent navigation group
	 * @param group
	 */
	public void addNavigationGroup(SerializableNavigationItem group) {
		getNavigationGroups().add(group);
	}

	/**
	 * @return trace file path
	 */
	public String getTraceFilePath() {
		return traceFilePath;
	}

	/**
	 * @param traceFilePath
	 */
	public void setTraceFilePath(String traceFilePath) {
		this.traceFilePath = traceFilePath;
	}

	/**
	 * @param useIBMExplorer
	 */
	public void setUseIBMExplorerConnectionDefns(boolean useIBMExplorer) {
		this.useIBMExplorerConnectionDefns = useIBMExplorer;
	}

    public boolean useIBMExplorerConnectionDefns() {
        // Null when the saved stream lacked this field; the default false is written back to the
        // field.
        if (this.useIBMExplorerConnectionDefns == null) {
            this.useIBMExplorerConnectionDefns = false;
        }
        return this.useIBMExplorerConnectionDefns;
    }

	/**
	 * Retrieve an application parameter.
	 * @param parmName
	 * @param defaultValue
	 * @return the parameter value, or the default value (which also gets saved) if the given parm cannot be found
	 */
	public String getApplicationParm(String parmName, String defaultValue) {
		String value = null;

		if (this.appParms == null) {
			this.appParms = new ArrayList<String>();
		}

		// Entries are stored as name=value, and the first entry that starts with the name plus '='
		// wins. With [trace=on=1], getApplicationParm("trace", null) returns "on=1", since only
		// the name and its first '=' are cut.
		for (int idx = 0; idx < appParms.size(); idx++) {
			String parm = appParms.get(idx);
			if (parm.startsWith(parmName + "=")) {
				value = parm.substring(parmName.length() + 1);
				break;
			}
		}

		// A missing parm with a non-null default stores that default, so the next call finds it.
		// With a null default, nothing is stored and null is returned.
		if (value == null && defaultValue != null) {
			setApplicationParm(parmName, defaultValue);
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Set an application parameter.
	 * @param parmName
	 * @param value
	 */
	public void setApplicationParm(String parmName, String value) {
		boolean fnd = false;
		String newParm = parmName + "=" + value;

		if (this.appParms == null) {
			this.appParms = new ArrayList<String>();
		}

		// Replaces the first matching entry in place so the list order is kept; a new entry is
		// appended only when none matches.
		for (int idx = 0; idx < appParms.size(); idx++) {
			String parm = appParms.get(idx);
			if (parm.startsWith(parmName + "=")) {
				fnd = true;
				appParms.set(idx, newParm);
				break;
			}
		}

		if (! fnd) {
			this.appParms.add(newParm);
		}
	}

}
