/*
 * Feeds a virtual TableViewer one row at a time. inputChanged takes the DisplayList's visible rows
 * and keeps them. Later, updateElement wraps the row at the requested index in an EListRow and
 * hands it to the viewer with replace. inputChanged must run before updateElement, because rows
 * stays null until then.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides a means of getting the row data from the list.
 * 
 */
public class DisplayListLazyContentProvider implements ILazyContentProvider {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
    private TableViewer viewer;
    private DisplayList list;
    private ArrayList<ListRow> rows;

    public DisplayListLazyContentProvider(TableViewer viewer) {
        this.viewer = viewer;
    }
    
    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.viewer = (TableViewer) viewer;
        this.list = (DisplayList)newInput;

        if (list != null) {
            this.rows = list.retrieveVisibleRows();
        } else {
            // A null input leaves an empty row list, so the field is never null once an input has
            // been set.
            this.rows = new ArrayList<ListRow>();
        }
    }

    public void updateElement(int index) {
        // The index must lie within the rows taken by inputChanged, or ArrayList.get throws
        // IndexOutOfBoundsException.
        viewer.replace(new EListRow(rows.get(index)), index);
    }

}
