/*
 * Holds a named set of login credentials, SSL keystore and truststore settings, and a usability
 * state for reaching a server, much like a bookmark. Profiles sort by name through compareTo, and
 * the copy constructor rebuilds a profile field by field through the setters. Three fields change
 * together to keep the usability state: setUseable clears the reason and re-enables prompting,
 * while setUnuseable marks the profile unusable and records a reason but leaves prompting as it
 * was.
 */
package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.util.Collator;

import java.io.Serializable;

/**
 * A profile for connecting to a server.
 * Credentials for connecting to a server requiring a password can be
 * stored in a connection profile.  This is similar to a bookmark.
 */
public class ConnectionProfile implements Serializable, Comparable {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    private static final long serialVersionUID = 1L;

    /**
     * Name, user ID and password start as empty strings rather than null, so their getters return
     * non-null values until a setter is given null.
     */
    private String name = ""; //$NON-NLS-1$
    private String userid = ""; //$NON-NLS-1$
    private String password = ""; //$NON-NLS-1$
    private boolean defaultProfile = false;

    private boolean usingSSL = false;
    private String sslProtocolHandler = "com.sun.net.ssl.internal.www.protocol"; //$NON-NLS-1$
    private String keyStore = "C:\\Program Files\\Java\\jre\\lib\\security\\???.jks"; //$NON-NLS-1$
    private String keyStorePswd = "password"; //$NON-NLS-1$
    private String trustStore = "C:\\Program Files\\Java\\jre\\lib\\security\\???.jks"; //$NON-NLS-1$
    private String trustStorePswd = "password"; //$NON-NLS-1$

    /**
     * The flag and the reason are written only by setUseable and setUnuseable, and a non-empty
     * reason can only come from setUnuseable.
     */
    private boolean useable = true;
    private String unuseableReason = ""; //$NON-NLS-1$
    private boolean promptForDetailsEnabled = true;

    public ConnectionProfile() {

    }

    /**
     * Copies each field through its setter, sharing the immutable strings rather than duplicating
     * them. The prompt-for-details flag is not read from the source; it ends up true in either
     * branch below.
     */
    public ConnectionProfile(ConnectionProfile profile) {
        this.setName(profile.getName());
        this.setUserid(profile.getUserid());
        this.setPassword(profile.getPassword());
        this.setDefaultProfile(profile.isDefaultProfile());

        this.setUsingSSL(profile.isUsingSSL());
        this.setSslProtocolHandler(profile.getSslProtocolHandler());
        this.setKeyStore(profile.getKeyStore());
        this.setKeyStorePswd(profile.getKeyStorePswd());
        this.setTrustStore(profile.getTrustStore());
        this.setTrustStorePswd(profile.getTrustStorePswd());

        // For a useable source, setUseable is given this object's own flag, which is true from its
        // initializer, so the copy is useable with an empty reason; otherwise setUnuseable copies
        // the source's reason and sets the flag false.
        if (profile.isUseable()) {
            this.setUseable(this.useable);
        } else {
            this.setUnuseable(profile.getUnuseableReason());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDefaultProfile() {
        return defaultProfile;
    }

    public void setDefaultProfile(boolean defaultProfile) {
        this.defaultProfile = defaultProfile;
    }

    /**
     * Orders by name with a new Collator on each call; an argument that is not a ConnectionProfile
     * throws ClassCastException, and null throws NullPointerException when getName is called on
     * it.
     */
    public int compareTo(Object rhs) {
        return (new Collator()).compare(this.getName(), ((ConnectionProfile) rhs).getName());
    }

    public boolean isUsingSSL() {
        return usingSSL;
    }

    public void setUsingSSL(boolean usingSSL) {
        this.usingSSL = usingSSL;
    }

    public String getSslProtocolHandler() {
        return sslProtocolHandler;
    }

    public void setSslProtocolHandler(String sslProtocolHandler) {
        this.sslProtocolHandler = sslProtocolHandler;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyStorePswd() {
        return keyStorePswd;
    }

    public void setKeyStorePswd(String keyStorePswd) {
        this.keyStorePswd = keyStorePswd;
    }

    public String getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(String trustStore) {
        this.trustStore = trustStore;
    }

    public String getTrustStorePswd() {
        return trustStorePswd;
    }

    public void setTrustStorePswd(String trustStorePswd) {
        this.trustStorePswd = trustStorePswd;
    }

    public boolean isUseable() {
        return useable;
    }

    /**
     * Besides setting the flag, always clears the reason and turns prompting back on, even when
     * given false, so setUseable(false) leaves an unusable profile with an empty reason.
     */
    public void setUseable(boolean useable) {
        this.useable = useable;
        this.unuseableReason = ""; //$NON-NLS-1$
        this.promptForDetailsEnabled = true;
    }

    public String getUnuseableReason() {
        return unuseableReason;
    }

    /**
     * Sets the flag false and stores the reason but leaves promptForDetailsEnabled untouched;
     * setUseable resets both.
     */
    public void setUnuseable(String unuseableReason) {
        this.useable = false;
        this.unuseableReason = unuseableReason;
    }

    public boolean isPromptForDetailsEnabled() {
        return promptForDetailsEnabled;
    }

    /**
     * Enables or disables prompting the user for profile details.
     *
     * @param promptForDetailsEnabled
     */
    public void setPromptForDetailsEnabled(boolean promptForDetailsEnabled) {
        this.promptForDetailsEnabled = promptForDetailsEnabled;
    }

}
