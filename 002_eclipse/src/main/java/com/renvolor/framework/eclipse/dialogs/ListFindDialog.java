package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.navigation.ToolMenuProvider;
import com.renvolor.framework.common.nl1.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * InputDialog that also lets the user pick a column to search. getColumnLabel returns null when no
 * specific column applies.
 */
public class ListFindDialog extends InputDialog 
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Initech Ltd.  Initech Confidential."; //$NON-NLS-1$ //NON-NLS-2$
	public static final String EC_APAR      = "3.1.1.00_00014"; //$NON-NLS-1$ 
	public static final String EC_FMID      = "H30SA10"; //$NON-NLS-1$ 
	public static final String EC_PID       = "5655-CSL"; //$NON-NLS-1$ 

	private ComboViewer column;
	private Combo cboColumn;
	private List<String>columnLabels;
	private String columnLabel;
	
	/**
	 * Constructor
	 * @param parentShell parent shell
	 * @param dialogTitle title
	 * @param dialogMessage message to display
	 * @param initialValue initial value to display in the text field
	 * @param validator validator to validate user input (may be null)
	 * @param columnLabels a list of column labels (may be null or size zero)
	 * @param initialColumnLabel initial column label to use
	 */
	public ListFindDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue, IInputValidator validator, List<String> columnLabels, String initialColumnLabel) 
	{
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
        this.columnLabels = columnLabels;
        // No labels gives ANY_FIELD, and one label gives that label. With several labels the
        // initial label is used if listed, otherwise ANY_FIELD; for example, labels Name and Host
        // with initial Port give ANY_FIELD.
        if (columnLabels == null || columnLabels.isEmpty())
        {
        	columnLabel = ToolMenuProvider.ANY_FIELD;
        }
        else
        {
        	if (columnLabels.size() == 1)
        	{
        		columnLabel = columnLabels.get(0);
        	}
        	else
        	{
        		if (columnLabels.contains(initialColumnLabel))
        		{
        			columnLabel = initialColumnLabel;
        		}
        		else
        		{
        			columnLabel = ToolMenuProvider.ANY_FIELD;
        		}
        	}
        }
	}

	/**
	 * Adds a combo
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		boolean REVEAL = true;
		
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		
		column = null;
        // The combo is shown only for two or more labels. With one label, the constructor has
        // already fixed the choice.
        if (columnLabels == null || columnLabels.size() <= 1)
        {
        	return dialogArea; //no combo needed
        }
        
    	cboColumn = new Combo(dialogArea, SWT.READ_ONLY);
        cboColumn.setVisibleItemCount(20);
		GridData gd_cboColumn = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		cboColumn.setLayoutData(gd_cboColumn);
		cboColumn.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		cboColumn.setToolTipText(Messages.getString("ListFindDialog_0")); //$NON-NLS-1$
		cboColumn.getAccessible().addAccessibleListener(new AccessibleAdapter() 
		{
			@Override
			public void getName(AccessibleEvent e) {
				e.result = cboColumn.getToolTipText();
			}

			@Override
			public void getDescription(AccessibleEvent e) {
				e.result = cboColumn.getToolTipText();
			}
		}); 
	    column = new ComboViewer(cboColumn);
	    for (String label : columnLabels)
        {
		    column.add(label);	    	
        } 
    	column.setSelection(new StructuredSelection(columnLabel), REVEAL);
		return dialogArea;
	}
	
	/**
	 * Get column label and close
	 */
	@Override
	protected void buttonPressed(int buttonId) 
	{
		// The combo is read before super.buttonPressed, which can close the dialog and dispose the
		// widgets. column is non-null only when the combo was created; the label is read for
		// Cancel as well.
		if (column != null)
			columnLabel = cboColumn.getText();
		super.buttonPressed(buttonId);
	}
	/**
	 * Column label selected
	 * @return the selected label, or null if none
	 */
	public String getColumnLabel()
	{
		// Null, empty and ANY_FIELD all mean no specific column.
		if (columnLabel == null || columnLabel.isEmpty() || columnLabel.equals(ToolMenuProvider.ANY_FIELD))
			return null;
		
		return columnLabel;
	}
}
