package com.renvolor.framework.eclipse.widgets;

/**
 * Listener to listen for position changes on a table.
 *
 */
public interface TablePositionChangedListener
{

    @SuppressWarnings ("hiding")
    public static final String EC_COPYRIGHT =
            "(C) Copyright 2011, 2016 Example Corp.  Example Corp Confidential."; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$

    @SuppressWarnings ("hiding")
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

    /**
     * Called when the position in a table changes.
     * TableViewer resolves to this package's class, as none is imported.
     * @param table
     *            reference of the table on which the change has occurred.
     * @param rowIdentifier row identifier.
     *
     */
    void positionChanged(TableViewer table, String rowIdentifier);
}
