/*
 * Describes a server by name, host and port, the only fields used for equality and hashing, and
 * also carries a connection status, an optional connection profile name, SSL store settings and a
 * failure reason. Connection tests and configuration lookups each build a fresh
 * ConnectionServerDriver from the AppInstance and this object, and testConnection stores the
 * driver's status so getConnectStatus reports the latest test. As a navigation type it can be
 * rebuilt from a resource path array. As a selection source it exposes four properties whose ids
 * are the same message strings used for their labels.
 */
package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.cslcomms.ConnectionServerDriver;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A connection server identified by name, host and port, used to
 * test connections and fetch configuration information.
 */
@XmlRootElement
public class ConnectionServer implements INavigationType, Serializable, ISelectionSource {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    private static final long serialVersionUID = 1L;

    private String name = ""; //$NON-NLS-1$
    private String host = ""; //$NON-NLS-1$
    private int port = 0;
    /**
     * Shared localized type name, loaded once when the class is initialized; it is part of the
     * display name and is the marker the resource-path constructor looks for.
     */
    public static final String typeName = Messages.getString("ConnectionServer_6"); //$NON-NLS-1$
    private int connectStatus = 0;
    private String connectionProfileName = ""; //$NON-NLS-1$
    private String [] availableProducts = null;

    private boolean usingSSL = false;
    private String sslProtocolHandler = "com.sun.net.ssl.internal.www.protocol"; //$NON-NLS-1$
    private String keyStore = "C:\\Program Files\\Java\\jre\\lib\\security\\???.jks"; //$NON-NLS-1$
    private String keyStorePswd = "password"; //$NON-NLS-1$
    private String trustStore = "C:\\Program Files\\Java\\jre\\lib\\security\\???.jks"; //$NON-NLS-1$
    private String trustStorePswd = "password"; //$NON-NLS-1$

    public ConnectionServer() {

    }

    public ConnectionServer(String name, String host, int port) {
        this.setName(name);
        this.setHost(host);
        this.setPort(port);
    }

    /**
     * Reads the last one or two path elements. If the last element equals the type name, no fields
     * are set and the defaults remain. Otherwise the element before it must be the type name, and
     * the last element is split on the localized separator into name, host and port; for example,
     * [..., typeName, "a" + sep + "b" + sep + "10"] gives name a, host b, port 10. An empty array
     * or a missing type name throws IllegalArgumentException.
     */
    public ConnectionServer(String[] resource) throws IllegalArgumentException {
        int index = resource.length - 1;
        if (index < 0) {
            throw new IllegalArgumentException(Messages.getString("ConnectionServer_7")); //$NON-NLS-1$
        }
        if (!resource[index].equals(getNavigationTypeName())) {
            if (--index < 0 || !resource[index].equals(getNavigationTypeName())) {
                throw new IllegalArgumentException(Messages.getString("ConnectionServer_9")); //$NON-NLS-1$
            }
            // String.split treats the separator as a regular expression; fewer than three parts
            // throws ArrayIndexOutOfBoundsException and a non-numeric port throws
            // NumberFormatException, and neither is caught here.
            String[] properties = resource[index+1].split(Messages.getString("ConnectionServer_8")); //$NON-NLS-1$
            this.setName(properties[0]);
            this.setHost(properties[1]);
            this.setPort(Integer.parseInt(properties[2]));
        }
    }

    @Override
    public int getConnectStatus() {
        return connectStatus;
    }

    @Override
    public int testConnection(AppInstance instance) {
        this.setConnectStatus((new ConnectionServerDriver(instance, this)).testConnection());
        return this.getConnectStatus();
    }

    /**
     * Unlike testConnection, the result is returned as is; the driver records connectStatus.
     */
    public Object testConnectionForIBMExplorer(AppInstance instance) {
        return (new ConnectionServerDriver(instance, this)).testConnection(true);
    }

    @Override
    public void setConnectStatus(int connectionStatus) {
        this.connectStatus = connectionStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getDisplayName() {
        // Built from the name, the type name and surrounding localized strings; getFullTitle
        // appends the host and port in the same way.
        return this.getName() + Messages.getString("ConnectionServer_10") + typeName + Messages.getString("ConnectionServer_11"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    public String getFullTitle() {
        return this.getDisplayName() + Messages.getString("ConnectionServer_12") + this.getHost() + Messages.getString("ConnectionServer_13") + this.getPort() + Messages.getString("ConnectionServer_14"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public void setConnectionProfileName(String name) {
        this.connectionProfileName = name;
    }
    public String getConnectionProfileName() {
        return this.connectionProfileName;
    }

    /**
     * Delegates to a new driver on every call; nothing is cached on this object.
     */
    public String getConfigurationInfo(AppInstance instance) {
        return (new ConnectionServerDriver(instance, this)).getConfigurationInfo();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + port;
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null){
           return false;
        }
        if (getClass() != obj.getClass()){
            return false;
        }
        ConnectionServer other = (ConnectionServer) obj;
        if (host == null) {
            if (other.host != null){
                return false;
            }
        } else if (!host.equals(other.host)){
            return false;
        }
        if (name == null) {
            if (other.name != null){
                return false;
            }
        } else if (!name.equals(other.name)){
            return false;
        }
        if (port != other.port){
            return false;
        }
        return true;
    }

    @Override
    public String getNavigationTypeName() {
        return typeName;
    }

    @Override
    public PropertyDefn[] getPropertyDefns() {
        PropertyDefn[] defns = new PropertyDefn[4];
        defns[0] = new PropertyDefn(Messages.getString("ConnectionServer_1"), Messages.getString("ConnectionServer_1")); //$NON-NLS-1$ //$NON-NLS-2$
        defns[1] = new PropertyDefn(Messages.getString("ConnectionServer_3"), Messages.getString("ConnectionServer_3")); //$NON-NLS-1$ //$NON-NLS-2$
        defns[2] = new PropertyDefn(Messages.getString("ConnectionServer_5"), Messages.getString("ConnectionServer_5")); //$NON-NLS-1$ //$NON-NLS-2$
        defns[3] = new PropertyDefn(Messages.getString("ConnectionServer_0"), Messages.getString("ConnectionServer_0")); //$NON-NLS-1$ //$NON-NLS-2$
        return defns;
    }

    @Override
    public String getPropertyValue(String id) {
        if (id.equals(Messages.getString("ConnectionServer_1"))) { //$NON-NLS-1$
            return this.getName();
        } else if (id.equals(Messages.getString("ConnectionServer_3"))) { //$NON-NLS-1$
            return this.getHost();
        } else if (id.equals(Messages.getString("ConnectionServer_5"))) { //$NON-NLS-1$
            return Integer.toString(this.getPort());
        } else if (id.equals(Messages.getString("ConnectionServer_0"))) { //$NON-NLS-1$
            return this.getConnectionProfileName();
        }
        return null;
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

    /**
     * Provides any known reason for a connection attempt failing
     * @return the trimmed failure reason
     */
    public String getConnectFailureReason() {
        // A reason set to null makes this throw NullPointerException, because trim is called
        // without a check.
        return this.connectFailureReason.trim();
    }

    /**
     * Set the reason for a connection failing, may be empty
     * @param connectFailureReason
     */
    public void setConnectFailureReason(String connectFailureReason) {
        this.connectFailureReason = connectFailureReason;
    }

    /**
     * Starts empty, so getConnectFailureReason returns an empty string until a reason is set; the
     * initializer runs before any constructor body.
     */
    private String connectFailureReason = ""; //$NON-NLS-1$
}
