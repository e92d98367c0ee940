package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldColor;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;

import java.util.ArrayList;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

/**
 * Provides label information to a table that is bound to a DisplayList.
 * 
 */
public class DisplayListLabelProvider implements ITableLabelProvider, ITableFontProvider, ITableColorProvider {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
    
    protected Image stoppedImage     = Activator.getImageDescriptor(Messages.getString("DisplayListLabelProvider_0")).createImage();  //$NON-NLS-1$
    protected Image startedImage     = Activator.getImageDescriptor(Messages.getString("DisplayListLabelProvider_1")).createImage();  //$NON-NLS-1$
    private Table table;
    
    private Color separatorColor = null;
    private Color keyColor = null;
    private Color differenceColor = null;
    private Color tableBackgroundColor = null;
    /**
     * One Color per distinct highlight RGB, shared by every row using it. This provider creates
     * and owns them, and dispose() releases them.
     */
    private ArrayList<Color> highlightColors = new ArrayList<Color>();
    
    public void addListener(ILabelProviderListener listener) {}
    /**
     * Releases every Color and Image this provider built. Colors from the font registry or the
     * table itself are not touched here.
     */
    public void dispose() {
        // Release all of the colors that are used for the background 
        
        stoppedImage.dispose();
        startedImage.dispose();
        disposeColor(separatorColor);
        disposeColor(keyColor);
        disposeColor(differenceColor);
        disposeColor(tableBackgroundColor);
        
        for (int idx=0; idx<highlightColors.size(); idx++) {
            disposeColor(highlightColors.get(idx));
        }
        highlightColors.clear();
    }
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }
    public void removeListener(ILabelProviderListener listener) {}

    /**
     * Get the background for the given row.
     * 
     * Check to see if a highlight is defined for the row, if so, use it.
     * If the fields key is one of the defined list keys, return the 
     * key column color.
     * Check to see if the field has a different value than the prior
     * row's value, if so, return difference color.
     * 
     *  @param item Row to get background color for.
     *  @param columnIndex Column index we are retrieving the background color for
     */
    public Color getBackground(Object item, int columnIndex) {
        ListRow lr = (ListRow)item;
        ListFieldColor newColor = new ListFieldColor();
        DisplayList list = lr.getList();
        Color backgroundColor = null;
        Color hlColor = null;
        boolean hlExists = false;
        
        // Check the separator color.  If one of the colors has changed,
        // dispose of it before it is re-built.
        if ((separatorColor != null) &&
            ((separatorColor.getRed() != list.colorSeparatorRed) ||
             (separatorColor.getGreen() != list.colorSeparatorGreen) ||
             (separatorColor.getBlue() != list.colorSeparatorBlue))) {
            disposeColor(separatorColor);
        }
        
        // If it has never been initialized or it was just disposed by the 
        // above check, build one from current list information.
        if (separatorColor == null) {
            separatorColor = new Color(Display.getCurrent(), list.colorSeparatorRed,list.colorSeparatorGreen,list.colorSeparatorBlue);
        } else if (separatorColor.isDisposed()) {
            separatorColor = new Color(Display.getCurrent(), list.colorSeparatorRed,list.colorSeparatorGreen,list.colorSeparatorBlue);            
        }
        
        
        // Check the key color.  If one of the colors has changed,
        // dispose of it before it is re-built.
        if ((keyColor != null) &&
            ((keyColor.getRed() != list.colorKeyRed) ||
             (keyColor.getGreen() != list.colorKeyGreen) ||
             (keyColor.getBlue() != list.colorKeyBlue))) {
            disposeColor(keyColor);
        }
        
        // If it has never been initialized or it was just disposed by the 
        // above check, build one from current list information.
        if (keyColor == null) {
            keyColor = new Color(Display.getCurrent(), list.colorKeyRed,list.colorKeyGreen,list.colorKeyBlue);
        } else if (keyColor.isDisposed()) {
            keyColor = new Color(Display.getCurrent(), list.colorKeyRed,list.colorKeyGreen,list.colorKeyBlue);            
        }

        // Check the difference color.  If one of the colors has changed,
        // dispose of it before it is re-built.
        if ((differenceColor != null) &&
            ((differenceColor.getRed() != list.colorDifferenceRed) ||
             (differenceColor.getGreen() != list.colorDifferenceGreen) ||
             (differenceColor.getBlue() != list.colorDifferenceBlue))) {
            disposeColor(differenceColor);
        }
        
        // If it has never been initialized or it was just disposed by the 
        // above check, build one from current list information.
        if (differenceColor == null) {
            differenceColor = new Color(Display.getCurrent(), list.colorDifferenceRed,list.colorDifferenceGreen,list.colorDifferenceBlue);
        } else if (differenceColor.isDisposed()) {
            differenceColor = new Color(Display.getCurrent(), list.colorDifferenceRed,list.colorDifferenceGreen,list.colorDifferenceBlue);            
        }

        // Set Table default background
        if(tableBackgroundColor == null) {
            // The table's background is copied once, on first use. Later changes to the table's
            // background are not picked up while this copy stays undisposed.
            tableBackgroundColor = new Color(Display.getCurrent(), table.getBackground().getRed(), table.getBackground().getGreen(), table.getBackground().getBlue());
        } else if (tableBackgroundColor.isDisposed()) {
            tableBackgroundColor = new Color(Display.getCurrent(), table.getBackground().getRed(), table.getBackground().getGreen(), table.getBackground().getBlue());
        }
        
        
        // Blank rows act as separators: every column gets the separator color, whatever the
        // highlight or key settings.
        if (lr.isBlankRow()) {
            return separatorColor;
        }
        
        // Fields are looked up by column title, so column titles must match the row's field keys.
        // A missing field gives null.
        ListField field = lr.getField(table.getColumn(columnIndex).getText());
        
        // If a highlight color is defined for this row, use it.
        if (lr.getHighlightColor() != null) {
            newColor = lr.getHighlightColor();
        }
        
        // A red component below zero means no highlight, so the key, difference and default checks
        // apply instead.
        if (newColor.getRed() >= 0) {
            // See if one of the color objects has already been created for this color.
            hlExists = false;
            // Linear search by RGB. For example, 500 rows sharing one highlight allocate a single
            // Color rather than 500.
            for (int idx=0; idx<highlightColors.size(); idx++) {
                hlColor = highlightColors.get(idx);
                if ((hlColor.getRed() == newColor.getRed()) &&
                    (hlColor.getGreen() == newColor.getGreen()) &&
                    (hlColor.getBlue() == newColor.getBlue())) {
                    hlExists = true;
                    break;
                }
            }
            
            // If there isn't already a background color in the array of highlight 
            // colors, create one.
            if (!hlExists) {
                backgroundColor = new Color(Display.getCurrent(), newColor.getRed(), newColor.getGreen(), newColor.getBlue());
                // Kept in the cache so it is reused and later disposed with the provider.
                highlightColors.add(backgroundColor);                 
            } else {
                backgroundColor = hlColor;
            }
        } else if (list.isKeyField(table.getColumn(columnIndex).getText())) {
            // The field we are getting is a key field, so return the key field color.
            backgroundColor = keyColor;
        } else if ((field != null) && (field.hasDifferentValue())) {
            // It is not a key field, but the value for this field row is different than the 
            // prior row's value of this field.
            backgroundColor = differenceColor;
        } else {
            backgroundColor = tableBackgroundColor;
        }
        
        return backgroundColor;
    }
    public Color getForeground(Object element, int columnIndex) {
        return null;
    }


    /**
     * The field value is different than the previous row.  Make sure the title
     * is shown in bold.
     */
    public Font getFont(Object item, int columnIndex) {
        // Returning null lets the table use its normal font. The bold font belongs to the JFace
        // registry, so it is never disposed here.
        Font font = null;
        
        ListRow lr = (ListRow)item;

        if (lr.isBlankRow()) {
            return null;
        }
    
        ListField field = lr.getField(table.getColumn(columnIndex).getText());
        if ((field != null) && (field.hasDifferentValue())) {
            font = JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT);
        }
        return font;
    }

    /**
     * No images are provided for the columns.
     */
    public Image getColumnImage(Object item, int columnIndex) {
            return null;
    }

    /**
     * Column 0 is always blank. Column 1 shows the row's data source only when its title matches
     * that message. Other columns show the field named by the column title, or "" when the row
     * lacks that field.
     */
    public String getColumnText(Object item, int columnIndex) {
        String val;
        ListRow lr = (ListRow)item;
            
        if (columnIndex == 0) {
            val = ""; //$NON-NLS-1$
        } else if ((columnIndex == 1) && 
                   (table.getColumn(columnIndex).getText().equals(Messages.getString("DisplayListLabelProvider_5")))) { //$NON-NLS-1$
            val = lr.getDataSource();
        } else {
            ListField field = lr.getField(table.getColumn(columnIndex).getText());
            if (field != null) {
                val = field.getValue();                    
            } else {
                val = ""; //$NON-NLS-1$
            }
        }

        return val;
    }

    /**
     * Must be called before the viewer asks for colors or fonts. getColumnText needs it for any
     * column other than 0.
     */
    public void setTable(Table table) {
        this.table = table; 
    }

    public Table getTable() {
        return table;
    }
    
    /**
     * Null-tolerant, so colors that were never built can be passed.
     */
    private void disposeColor(Color color) {
        if (color != null) {
            color.dispose();
            color = null;
        }
    }
}
