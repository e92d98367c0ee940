/*
 * Wraps an existing ListRow so that it can be shown as an Eclipse IPropertySource. The descriptors
 * and values come from the wrapped row's property definitions. The ListRow methods overridden here
 * forward to that wrapped row rather than to the inherited state. The property source is
 * read-only: set and reset do nothing, isPropertySet reports false and getEditableValue returns
 * null. Equality compares hash values, while hashCode comes from the wrapped row's own hashCode.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldColor;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * An Extended ListRow that implements the IPropertySource interface. <br>
 * <br>
 * Technically ListRow does not implement IPropertySource. <br>
 * <br>
 * ListRow delegate is wrapped with basic IPropertySource implementation. <br>
 * <br>
 * Ex. getPropertyDescriptors() will return the row's property definitions as properties. getPropertyValue() will return
 * the value
 * 
 */
public class EListRow extends ListRow implements IPropertySource {

    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

    private static final long serialVersionUID = 1L;
    /**
     * This is the wrapped row, and each forwarding method reads or writes through it. It is set
     * only by the constructor, so a null argument makes every forwarding call throw
     * NullPointerException.
     */
    private ListRow sce = null;

    /**
     * Constructor
     * 
     * @param item
     *            delegate
     */
    public EListRow(ListRow item) {
        sce = item;
    }

    /**
     * From IPropertySource
     */
    public Object getEditableValue() {
        return null;
    }

    /**
     * From IPropertySource
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {
        PropertyDefn[] defns = null;
        PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[0]; // Default;

        // There is one descriptor per property definition, in the same order. The definition's id
        // becomes the key that later comes back to getPropertyValue, and its category groups the
        // entry.
        defns = getPropertyDefns();
        propertyDescriptors = new PropertyDescriptor[defns.length];

        for (int idx = 0; idx < defns.length; idx++) {
            propertyDescriptors[idx] = new PropertyDescriptor(defns[idx].getId(), defns[idx].getDisplayName());
            propertyDescriptors[idx].setCategory(defns[idx].getCategory());
        }

        return propertyDescriptors;
    }

    /**
     * From IPropertySource
     */
    public Object getPropertyValue(Object propStr) {
        // The id is cast to String and sent to the String overload, which asks the wrapped row. A
        // non-String id throws ClassCastException.
        return getPropertyValue((String) propStr);
    }

    /**
     * From IPropertySource
     */
    public boolean isPropertySet(Object id) {
        return false;
    }

    /**
     * From IPropertySource
     */
    public void resetPropertyValue(Object id) {
    }

    /**
     * From IPropertySource
     */
    public void setPropertyValue(Object id, Object value) {
    }

    public void addField(ListField field) {
        sce.addField(field);
    }

    public void clearFields() {
        sce.clearFields();
    }

    public ListField getField(String label) {
        return sce.getField(label);
    }

    public ArrayList<ListField> getFields() {
        return sce.getFields();
    }

    public void setList(DisplayList list) {
        sce.setList(list);
    }

    public int compareTo(ListRow obj) {
        return sce.compareTo(obj);
    }

    public String getSortValue() {
        return sce.getSortValue();
    }

    public String getKeyValue() {
        return sce.getKeyValue();
    }

    public String getDataSource() {
        return sce.getDataSource();
    }

    public void setDataSource(String dsource) {
        sce.setDataSource(dsource);
    }

    public boolean isBlankRow() {
        return sce.isBlankRow();
    }

    public String getHashValue() {
        return sce.getHashValue();
    }

    /**
     * The value comes from the wrapped row's hashCode, not from getHashValue, which equals uses.
     */
    public int hashCode() {
        return sce.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Only another EListRow can be equal here; a plain ListRow with the same hash value is
        // not.
        if (getClass() != obj.getClass())
            return false;

        final EListRow other = (EListRow) obj;
        // Two wrappers are equal when both hash values are null or the two strings match. So a
        // fresh wrapper made for the same row on a later call equals the earlier one.
        if (this.getHashValue() == null) {
            if (other.getHashValue() != null) {
                return false;
            }
        } else if (!this.getHashValue().equals(other.getHashValue())) {
            return false;
        }

        return true;
    }

    public Object getData() {
        return sce.getData();
    }

    public void setData(Object data) {
        sce.setData(data);
    }

    public int getUid() {
        return sce.getUid();
    }

    public void setUid(int uid) {
        sce.setUid(uid);
    }

    public boolean isVisible() {
        return sce.isVisible();
    }

    public void setVisible(boolean visible) {
        sce.setVisible(visible);
    }

    public ListFieldColor getHighlightColor() {
        return sce.getHighlightColor();
    }

    public void setHighlightColor(ListFieldColor highlightColor) {
        sce.setHighlightColor(highlightColor);
    }

    public void resetHighlightColor() {
        sce.resetHighlightColor();
    }

    public DisplayList getList() {
        return sce.getList();
    }

    public PropertyDefn[] getPropertyDefns() {
        return sce.getPropertyDefns();
    }

    public String getPropertyValue(String name) {
        return sce.getPropertyValue(name);
    }

    public String toString() {
        return sce.toString();
    }
}
