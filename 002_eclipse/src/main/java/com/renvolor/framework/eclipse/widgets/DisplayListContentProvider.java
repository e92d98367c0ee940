/*
 * Supplies a JFace structured viewer with the rows of a DisplayList. Each call to getElements
 * takes the list's visible rows and wraps each one in an EListRow, so the viewer receives
 * property-source rows rather than plain ListRow objects. The provider keeps no state of its own,
 * so dispose and inputChanged have nothing to do.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides a means of getting the row data from the list.
 * 
 */
public class DisplayListContentProvider implements IStructuredContentProvider {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

    
    public void dispose() {}
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
    public Object[] getElements(Object inputElement) {
        ArrayList<Object> elements = new ArrayList<Object>();
        ArrayList<ListRow> rows = new ArrayList<ListRow>();
        // The input must be a DisplayList: any other type fails the cast, and a null input fails
        // on this call.
        rows = ((DisplayList)inputElement).retrieveVisibleRows();
        for (int idx=0; idx<rows.size(); idx++) {
            elements.add(new EListRow(rows.get(idx)));
        }
        return elements.toArray();
    }

}
