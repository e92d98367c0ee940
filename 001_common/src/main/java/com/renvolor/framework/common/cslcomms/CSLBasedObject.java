package com.renvolor.framework.common.cslcomms;

import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used when getting server responses based on CSLProcessor messages.  It is used to allow
 * message fields to be used in properties sheets.
 *
 */
public class CSLBasedObject implements Serializable, ISelectionSource
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Software.  Example Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private CSLObject sceObj = null;
	
	private ArrayList<ListField> fields = new ArrayList<ListField>();
	
	/**
	 * Create a CSLBasedObject using the server object identified in sceObj
	 * 
	 * @param sceObj
	 */
	public CSLBasedObject(CSLObject sceObj)
	{
		super();
		this.sceObj = sceObj;
		
		// Setup a list row based on the fields
		ArrayList<CSLFieldDefn> sceDefns = sceObj.getDefns();
		for (int idx = 0; idx < sceDefns.size(); idx++)
		{
			CSLFieldDefn defn = sceDefns.get(idx);
			
			fields.add(new ListField(new ListFieldDefn(defn), sceObj.getFieldValueByLlbl(defn.getLlbl()).trim()));
		}
	}
	
	/**
	 * Get this object as a list row.
	 */
	public ListRow getAsListRow()
	{
		ListRow row = new ListRow();
		for (int idx = 0; idx < fields.size(); idx++)
		{
			row.addField(fields.get(idx));
			row.setData(this);
		}

		return row;
	}
	
	/**
	 * Return the PropertyDefn objects for available properties.  These are based on the 
	 * field attributes of the list field.
	 */
	public PropertyDefn[] getPropertyDefns()
	{
		PropertyDefn[] defns = new PropertyDefn[fields.size()];
		
		// First, count how many fields are visible
		int idxShow = 0;
		for (int idx = 0; idx < fields.size(); idx++)
			if (fields.get(idx).isVisible()) idxShow++;
		
		defns = new PropertyDefn[idxShow];
		
		idxShow = -1;
		
		for (int idx = 0; idx < fields.size(); idx++)
		{
			ListField fld = fields.get(idx);
				
			if (fld.isVisible()) 
			{
				idxShow++;
				defns[idxShow] = new PropertyDefn(fld.getLabel(), fld.getLabel());
			}
		}
		
		return defns;
	}

	public String getPropertyValue(String id)
	{
		for (int idx = 0; idx < fields.size(); idx++)
		{
			ListField fld = fields.get(idx);
			
			if (fld.getLabel().equals(id))
			{
				return fld.getValue();
			}
		}
		
		return null;
	}

	public void setPropertyValue(String id, String value)
	{
		for (int idx = 0; idx < fields.size(); idx++)
		{
			ListField fld = fields.get(idx);
			
			if (fld.getLabel().equals(id))
			{
				fld.setValue(value);
			}
		}
	}

	/**
	 * Get the source object for this object.
	 * 
	 * @return the sceObj
	 */
	public CSLObject getSource()
	{
		return sceObj;
	}

	public Object getProvider()
	{
		return sceObj.getProvider();
	}

}
