package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.properties.ISelectionSource;
import com.renvolor.framework.common.properties.PropertyDefn;
import com.renvolor.framework.common.util.StringEditor;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

/** Contents of a row in a List Presentation
 * 
 */
@XmlRootElement
public class ListRow implements Comparable<ListRow>, Serializable, ISelectionSource
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

	private static final long serialVersionUID = 1L;

	private ArrayList<ListField> fields = new ArrayList<ListField>();
	private DisplayList list = null;
	private int uid; /* unique id for this row within the list */
	private Object data = null; /* original business object */
	private boolean visible = true;
	
	
	// column sort length for strings and numbers
	private String dataSource = "";
	public static final int stringPadLength = 50; 
	public static final int numericPadLength = 20;
	
	/* User defined color highlights */
	private ListFieldColor highlightColor = new ListFieldColor();
	
	

	/** Add a field to the Row
	 * @param field	the ListField description for this field
	 */
	public void addField(ListField field)
	{
		// Labels are compared ignoring case. The first field with a label wins, and a later one is
		// dropped silently.
		boolean fnd = false;
		
		// no duplicate field labels allowed
		for (int idxFld=0;idxFld<fields.size();++idxFld)
			if (fields.get(idxFld).getLabel().equalsIgnoreCase(field.getLabel()))
			{
				fnd = true;
				break;				
			}
		if (fnd == false)
			fields.add(field);
	}
	
	/** Remove all ListFields from the ListRow **/
	public void clearFields()
	{
		fields.clear();
	}

	/** Return a ListField definition from the list
	 * @param  label The label of the field to return
	 * @return The ListField with a matching label. A null
	 * is returned if the field is not in the list.
	 */
	public ListField getField(String label)
	{
		ListField field;
		
		for (int idxFld=0;idxFld<fields.size();++idxFld)
		{
			field = fields.get(idxFld);
			// When the owning list compares rows, fields match on their compare label instead of
			// their label. Matching ignores case, and the first hit is returned.
			if (this.list != null && this.list.compareRows())
			{
				if (field.getCompareLabel().equalsIgnoreCase(label))
					return field;
			}
			else if (field.getLabel().equalsIgnoreCase(label))
			{
				return field;
			}
		}
		return null;
	}
	

	/** Return all List Field definitions for this row
	 * @return The ArrayList representing the field definitions
	 * for this row
	 */
	public ArrayList<ListField> getFields()
	{
		return fields;
	}
	
	
	public ListField getListFieldFor(PropDefn pdefn)
	{
	ListField result = null;

		for (ListField field : fields)
		{
			if (field.getDefn().getKeyLabel().equals(pdefn.getKeyLabel()))
			{
				result = field;
				break;
			}
		}
		return result;
	}

	
	
	/** Set the list that this row belongs to.
	 *  @param list The list this row belongs to
	 */
	public void setList(DisplayList list)
	{
		this.list = list;		
	}

	
	@Override
	public int compareTo(ListRow o)
	{
		// The list must be set. A descending list negates the result, so the order flips while
		// sort values stay the same.
		int comparison = getSortValue().compareTo(o.getSortValue());
		if (!list.isAscending()) 
			comparison = -comparison;
		return comparison;
	}
	
	
	/** Get the sort value for the field. DataString will contain the
	 *  sort value.
	 * 
	 * @return the sort value.
	 */
	public String getSortValue()
	{
		// The key value is followed by the data source padded to 50, then lowercased, so ordering
		// ignores case and equal keys fall back to data source. A row without a list yields an
		// empty string.
		StringBuffer sortVal = new StringBuffer("");
		   
		if (list!=null)
		{
				sortVal = new StringBuffer(getKeyValue()); 
				
				StringEditor edt = new StringEditor(dataSource);
				sortVal.append(edt.pad(stringPadLength, " ", true));
		}

		return sortVal.toString().toLowerCase();
	}
	

	public String getKeyValue()
	{
		StringBuffer keyVal = new StringBuffer("");
		   
		if (list!=null)
		{
			ArrayList<String> keyFields = list.getKeyFields();
			ListField field;
			
			for (int idxKey=0;idxKey<keyFields.size();++idxKey)
			{
				// Each key adds a padded segment: characters to 50 with spaces, numbers to 20 with
				// zeros. A missing field or null value adds a blank of character width. Any other
				// data type adds nothing.
				field = this.getField(keyFields.get(idxKey));
				if (field == null)
					keyVal.append(new StringEditor(" ").pad(stringPadLength, " ", true));
				else
				{
					if (field.getValue()!=null)
					{
						StringEditor edt = new StringEditor(field.getValue()); 
						if (field.getDataType().equals(ListFieldDefn.typeCharacter))
							keyVal.append(edt.pad(stringPadLength, " ", true));
						else if (field.getDataType().equals(ListFieldDefn.typeNumeric))
							keyVal.append(edt.pad(numericPadLength, "0", false));
					}
					else
						keyVal.append(new StringEditor(" ").pad(stringPadLength, " ", true));
				}
			}
		
		}
	
		return keyVal.toString(); 
	}
	

	/** Get fields that determine a row's business uniquness.
	 * @return The String where the contents of all visible fields 
	 * is assumed to represent this row's unique identity
	 */
	public String getHashValue()
	{
		// Built from visible fields in the list's definition order, padded like the key value.
		// equals and hashCode use only this string. Rows with equal visible values are equal
		// whatever their uid. A row must not change values or visibility while in a hash set or
		// used as a map key.
		StringBuffer hashVal = new StringBuffer("");
		   
		if (list!=null)
		{
			ArrayList<ListFieldDefn> fields = list.getFieldDefns();
			ListField field;
			
			for (int idxKey=0;idxKey<fields.size();++idxKey)
			{
				field = this.getField(fields.get(idxKey).getLabel());
				
				if (field != null && field.isVisible() )
				{
					if (field.getValue()!=null)
					{
						StringEditor edt = new StringEditor(field.getValue()); 
						if (field.getDataType().equals(ListFieldDefn.typeCharacter))
							hashVal.append(edt.pad(stringPadLength, " ", true));
						else if (field.getDataType().equals(ListFieldDefn.typeNumeric))
							hashVal.append(edt.pad(numericPadLength, "0", false));
					}
					else
						hashVal.append(new StringEditor(" ").pad(stringPadLength, " ", true));
				}
			}
		}
		
		return hashVal.toString(); 
	}


	/** Get the data source of this row.
	 *  @return the data source, appended to the sort value
	 */
	public String getDataSource()
	{
		return dataSource;
	}

	
	/** Set the data source of this row. This value is
	 * appended to the key value when sorting this row.
	 * @param dataSource
	 */
	public void setDataSource(String dataSource)
	{
		this.dataSource = dataSource;
	}

	

	public boolean isBlankRow()
	{
		// Blank means no fields at all, not empty values.
		if (fields.size() <= 0)
			return true;
		return false;
	}

	

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getHashValue() == null) ? 0 : getHashValue().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ListRow other = (ListRow) obj;
		if (getHashValue() == null)
		{
			if (other.getHashValue() != null)
				return false;
		} else if (!getHashValue().equals(other.getHashValue()))
			return false;
		return true;
	}


	/** Get the business object associated with this row.
	 * 
	 * @return the business object associated with this row
	 */
	public Object getData()
	{
		return data;
	}

	
	/**
	 * @param data
	 */
	public void setData(Object data)
	{
		this.data = data;
	}


	public int getUid()
	{
		return uid;
	}


	public void setUid(int uid)
	{
		this.uid = uid;
	}


	public boolean isVisible()
	{
		return visible;
	}


	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}


	public ListFieldColor getHighlightColor()
	{
		return highlightColor;
	}


	public void setHighlightColor(ListFieldColor highlightColor)
	{
		this.highlightColor = highlightColor;
	}


	public void resetHighlightColor()
	{
		// Resets in place when a color exists, so other holders of that object see the reset.
		if (this.highlightColor == null)
			this.highlightColor = new ListFieldColor();
		else
			this.highlightColor.reset();
	}

	

	public DisplayList getList()
	{
		return list;
	}


	@Override
	public PropertyDefn[] getPropertyDefns()
	{
	PropertyDefn[] defns;
		

		// A business object that is itself a selection source supplies definitions and values.
		// Otherwise there is one definition per visible field, with the label as both arguments.
		// The first loop only counts, to size the array.
		if (!ISelectionSource.class.isInstance(this.getData()) )
		{
			// only add fields that are visible
			int idxShow = 0;
			for (int idx=0;idx<fields.size();++idx)
			{
				if (fields.get(idx).isVisible())
				  idxShow++;
			}
			defns = new PropertyDefn[idxShow];
			idxShow = -1;
			for (int idx=0;idx<fields.size();++idx)
			{
				if (fields.get(idx).isVisible())
				{
					idxShow++;
					defns[idxShow] = 
							new PropertyDefn(fields.get(idx)
										.getLabel(), 
								    fields.get(idx).getLabel());
				}
			}
			return defns;
		}
		// else return fields from business object
		defns = ((ISelectionSource)this.getData()).getPropertyDefns();
		return defns;
	}


	@Override
	public String getPropertyValue(String id)
	{
		// locate field by column label
		if (ISelectionSource.class.isInstance(this.getData()) )
		{
			return ((ISelectionSource)this.getData()).getPropertyValue(id);
		}
		return getField(id).getValue();
	}

	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("ListRow ");
		
		sb.append(this.uid);
		sb.append(": ");
		sb.append(getFields().toString());
		
		return sb.toString();
	}
	
	
	public ListField getFieldByKeyLabel(String keyLabel)
	{
	ListField result = null;	
	
		for (ListField fld : getFields())
		{
			// An exact, case-sensitive match; the first hit is returned.
			if (fld.getKeyLabel().equals(keyLabel))
			{
				result = fld;
				break;
			}
		}
		
		return result;
	}
	
	
	public String getFieldValueByKeyLabel(String keyLabel)
	{
	ListField resultField = getFieldByKeyLabel(keyLabel);
	
		// Null both when no field matches and when the field's value is null.
		return (resultField == null) ? null : resultField.getValue();
	}
}
