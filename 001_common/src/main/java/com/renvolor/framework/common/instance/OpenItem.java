/*
 * Tracks an open source object by its full title, together with the editors showing it. The
 * editors are kept as two parallel lists, where index i in the title list and index i in the
 * address list describe one editor. setEditor and removeEditor change both lists at the same index
 * so the pairing holds.
 */
package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.nl1.Messages;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An open source object with the titles and addresses of its editors.
 */
public class OpenItem implements Serializable {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    /**
     * Default serialization UID <br>
     */
    private static final long serialVersionUID = 1L;

    public OpenItem() {
        editorTitle = new ArrayList<String>();
        editorAddress = new ArrayList<String>();
    }
    public OpenItem(String sourceObjectFullTitle) {
        this.sourceObjectFullTitle = sourceObjectFullTitle;
        editorTitle = new ArrayList<String>();
        editorAddress = new ArrayList<String>();
    }
    /**
     * A known title has its address replaced in place instead of being added again, so titles stay
     * unique while this method is the only one adding them.
     */
    public void setEditor(String title, String address) {
        if (editorTitle.contains(title)) {
            for (int idx = 0; idx < editorTitle.size(); idx++) {
                if (editorTitle.get(idx).equals(title)) {
                    editorAddress.set(idx, address);
                }
            }
            return;
        }
        editorTitle.add(title);
        editorAddress.add(address);
    }
    public void removeEditor(String title) {
        // Walks backwards so that removing an entry does not shift entries not yet checked; every
        // matching title is removed along with its address.
        for (int idx = editorTitle.size() - 1; idx >= 0; idx--) {
            if (editorTitle.get(idx).equals(title)) {
                editorTitle.remove(idx);
                editorAddress.remove(idx);
            }
        }
    }
    public int getEditorCount() {
        return editorAddress.size();
    }

    public String getSourceObjectFullTitle() {
        return sourceObjectFullTitle;
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    public String getEditorTitle(int idx) {
        return editorTitle.get(idx);
    }
    public String getEditorAddress(int idx) {
        return editorAddress.get(idx);
    }

    /**
     * Returns the address of the first matching title, or null when no title matches.
     */
    public String getEditorAddress(String title) {
        for (int idx = 0; idx < editorTitle.size(); idx++) {
            if (editorTitle.get(idx).equals(title)) {
                // The address list may be shorter than the title list
                if (editorAddress.size() >= (idx+1)) {
                    return editorAddress.get(idx);
                }
            }
        }
        return null;
    }

    /**
     * The default title comes from a message string; the no-argument constructor keeps it, and no
     * method here changes it afterwards.
     */
    private String sourceObjectFullTitle = Messages.getString("OpenItem_0"); //$NON-NLS-1$
    private ArrayList<String> editorTitle;
    private ArrayList<String> editorAddress;
}
