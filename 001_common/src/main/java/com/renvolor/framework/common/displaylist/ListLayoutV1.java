package com.renvolor.framework.common.displaylist;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class ListLayoutV1 extends ListLayout 
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

	private static final long serialVersionUID = 1L;

	/**
	 * Labels that never become columns: the nothing label, the empty string and null. clean drops
	 * them, and ensureColumnLayoutsExist never appends them to the field sequence.
	 */
	private static final ArrayList<String> excludeValues =
			new ArrayList<String>(Arrays.asList(DisplayList.nothingLabel, "", null));
	
	

	/**
	 * Column layouts keyed by label. The field sequence holds the display order, and the two can
	 * differ: setDefaults clears the sequence but keeps these layouts.
	 */
	private Map<String, ColumnLayout> columns = new HashMap<String, ColumnLayout>();
	
	private Integer version = 1;

	
	
	
	
	/**
	 * Default constructor
	 */
	public ListLayoutV1()
	{
	}

	
	

	/**
	 * Constructor
	 * 
	 * @param context unique identifier of this layout
	 */
	public ListLayoutV1(String context)
	{
		super(context);
	}


	
	
	
	
	/**
	 * Fields and keys are cleaned first. Each field's key position is its index in the cleaned key
	 * list, so the first key gets 0.
	 */
	public ListLayoutV1(ListLayout legacyLayout)
			throws IllegalArgumentException
	{
		// copy data from ListLayout into this one
		this.context = legacyLayout.getContext();
		setFieldSequence(clean(legacyLayout.getFieldSequence()));
		setKeyFields(clean(legacyLayout.getKeyFields()));

		ListFieldDefn defn = null;
		for (String field : getFieldSequence())
		{
			if (field == null  ||  field.isEmpty())
			{
				// may have been deleted for this field
				continue;
			}

			defn = new ListFieldDefn();
			defn.setName(field);

			int keySeq = getKeyFields().indexOf(field);
			if (keySeq != -1)
			{
				defn.setKey(true);
				defn.setKey(keySeq);
			}

			columns.put(field, new ColumnLayout(defn));
		}

		setAscending(legacyLayout.isAscending());
		setHidingBlankColumns(legacyLayout.isHidingBlankColumns());
		setHidingZeroValueColumns(legacyLayout.isHidingZeroValueColumns());
		setHidingSameValueColumns(legacyLayout.isHidingSameValueColumns());
	}
	
	


	public boolean isEmpty()
	{
		return getFieldSequence().isEmpty();
	}
	
	
	/**
	 * Returns a new list without excluded values or repeats, keeping first occurrences in order.
	 * For example, [A, "", B, A, null] gives [A, B]. The input must not be null.
	 */
	public static ArrayList<String> clean(ArrayList<String> input)
	{
		ArrayList<String> result = new ArrayList<String>(input.size());
		for (String field : input)
		{
			if (excludeValues.contains(field)  ||  result.contains(field))
			{
				continue;
			}
			
			result.add(field);
		}
		
		return result;
	}
	
	
	

	
	
	/**
	 * Copies field list, key list, ascending flag, and hiding flags from the given DisplayList
	 * 
	 * @param list - information source
	 * @throws IllegalArgumentException
	 */
	public synchronized void set(DisplayList list)
			throws IllegalArgumentException
	{
		// Fields are set before keys. A key that has no column layout yet is appended to the field
		// sequence when its layout is created.
		setFieldSequence(list.getAllFields(), list);
		setKeyFields(list.getKeyFields(), list);
		setAscending(list.isAscending());
		setHidingBlankColumns(list.isHidingBlankColumns());
		setHidingZeroValueColumns(list.isHidingZeroValueColumns());
		setHidingSameValueColumns(list.isHidingSameValueColumns());
	}

	
	/**
	 * Default settings:
	 * DisplayList's default ordered fields,
	 * DisplayList's default ordered key fields,
	 * show all columns,
	 * ascending
	 * 
	 * @param list
	 * @throws IllegalArgumentException
	 */
	public synchronized void setDefaults(DisplayList list)
			throws IllegalArgumentException
	{
		// Stored column layouts are kept, so a field that returns reuses its earlier column
		// settings.
		getFieldSequence().clear();
		setAscending(true);
		setHidingBlankColumns(false);
		setHidingZeroValueColumns(false);
		setHidingSameValueColumns(false);
		setFieldSequence(list.getDefaultFieldSequence(), list);
		setKeyFields(list.getDefaultKeyFieldLabels(), list);
	}
	

	public void setFieldSequence(ArrayList<String> orderedFields, DisplayList list)
			throws IllegalArgumentException
	{
		ArrayList<String> working = clean(orderedFields);
		ensureColumnLayoutsExist(working, list);
		setFieldSequence(working);
	}


	/**
	 * Creates a layout only for labels that have none. It uses the list's field definition when
	 * there is one, and the label alone otherwise. Each new label is appended to the field
	 * sequence if missing.
	 */
	public void ensureColumnLayoutsExist(ArrayList<String> orderedFields, DisplayList list)
			throws IllegalArgumentException
	{
		final boolean MUST_BE_IN_ALL_ROWS = true;

		ColumnLayout columnLayout;
		ListFieldDefn defn;
		for (String field : orderedFields)
		{
			if (field == null  ||  field.isEmpty())
			{
				// may have been deleted for this field
				continue;
			}

			columnLayout = columns.get(field);
			if (columnLayout == null)
			{
				// must add column layout for this field before proceeding

				defn = list.getFieldDefn(field);
				if (defn == null)
				{
					// not in list: layout by label only
					columnLayout = new ColumnLayout(field);
				}
				else
				{
					columnLayout = new ColumnLayout(defn);
				}

				columns.put(field, columnLayout);				
				if (!excludeValues.contains(field)  &&  !getFieldSequence().contains(field))
				{
					getFieldSequence().add(field);
				}
			}
		}
		
		/*
		 * Make sure all layout columns that are hidden by server are marked as such
		 */
		for (ListFieldDefn fieldDefn : list.getFieldDefns(false))
		{
			// This covers every stored layout, not only new ones, so the server-hidden flag
			// follows the list's current definitions. Layouts are matched by the definition's
			// label.
			ColumnLayout column = columns.get(fieldDefn.getLabel());
			if (column != null)
			{
				column.setHiddenByServer(fieldDefn.isHiddenByServer());
			}
		}
	}


	public void setKeyFields(ArrayList<String> orderedFields, DisplayList list)
			throws IllegalArgumentException
	{
		ArrayList<String> working = clean(orderedFields);
		ensureColumnLayoutsExist(working, list);
		setKeyFields(working);
	}

	
	/**
	 * The selection goes first, in selection order, followed by the other fields in their current
	 * order. setFieldSequence then cleans the result and gives any unknown label a layout.
	 */
	public void moveTop(ArrayList<String> selection, DisplayList list)
	{
		ArrayList<String> working = clean(selection);
		ArrayList<String> fieldSequence = getFieldSequence();
		
		for (String label : fieldSequence)
		{
			if (!working.contains(label))
			{
				working.add(label);
			}
		}
		
		setFieldSequence(working, list);
	}
	
	
	/**
	 * Swaps in the live sequence. A selected run at the top stays put. Example: [A, B, C, D] with
	 * C and D selected becomes [A, C, D, B].
	 */
	public void moveUp(ArrayList<String> selection, DisplayList list)
	{
		ArrayList<String> working = clean(selection);
		ArrayList<String> fieldSequence = getFieldSequence();

		boolean prevInSelection = true;
		for (int index = 0; index < fieldSequence.size(); index++)
		{
			// track the label
			if (working.contains(fieldSequence.get(index)))
			{
				if (!prevInSelection) // swap up
				{
					Collections.swap(fieldSequence, index - 1, index);
				}
			}
			else
			{
				prevInSelection = false;
			}
		}
	}
	

	/**
	 * This mirrors moveUp from the end. Example: [A, B, C, D] with A and B selected becomes [C, A,
	 * B, D].
	 */
	public void moveDown(ArrayList<String> selection, DisplayList list)
	{
		ArrayList<String> working = clean(selection);
		ArrayList<String> fieldSequence = getFieldSequence();

		boolean prevInSelection = true;
		for (int index = fieldSequence.size() - 1; index >= 0; index--)
		{
			// track the label
			if (working.contains(fieldSequence.get(index)))
			{
				if (!prevInSelection) // swap down
				{
					Collections.swap(fieldSequence, index + 1, index);
				}
			}
			else
			{
				prevInSelection = false;
			}
		}
	}


	/**
	 * Move a field down so that it follows its predecessor in the given sequence
	 * 
	 * @param field - item to move
	 * @param sequence - order of selected items
	 */
	public void moveRelative(String field, ArrayList<String> sequence)
	{
		ArrayList<String> cleanSequence = clean(sequence);
		ArrayList<String> fieldSequence = getFieldSequence();
		// copy the fields that are in the sequence into working, in current order
		ArrayList<String> working = new ArrayList<String>();
		for (String workingField : fieldSequence)
		{
			if (cleanSequence.contains(workingField))
			{
				working.add(workingField);
			}
		}

		// oldIndex is the field's place among the given fields in display order, and newIndex is
		// its place in the given sequence. Only a move down changes anything. Example: display [A,
		// B, C, D], sequence [B, A, C], field A gives 0 < 1, so A goes after B, giving [B, A, C,
		// D].
		int oldIndex = working.indexOf(field);
		int newIndex = cleanSequence.indexOf(field);
		if (oldIndex > newIndex)
		{
				// moving up in the display: dont change anything
		}
		else
		{
			if (oldIndex < newIndex)
			{
				// moving down in the display: find the item to be placed after
				fieldSequence.remove(field);
				String placementItem = cleanSequence.get(newIndex - 1);
				
				// insert field placement item in fieldSequence
				fieldSequence.add(fieldSequence.indexOf(placementItem) + 1, field);
			}
			else
			{
				// not moving...(no change) 
			}
		}
	}

	
	/**
	 * A label not already in the sequence is simply appended.
	 */
	public void moveBottom(ArrayList<String> selection, DisplayList list)
	{
		ArrayList<String> working = clean(selection);
		ArrayList<String> fieldSequence = getFieldSequence();
		
		for (Iterator<String> selectionIterator = working.iterator(); selectionIterator.hasNext();)
		{
			String label = selectionIterator.next();
			if (label == null  ||  label.isEmpty())
			{
				// may have been deleted for this field
				continue;
			}

			fieldSequence.remove(label);
			fieldSequence.add(label);				
		}
	}


	@Override
	public String toString()
	{
	// Returns formatted XML, or null if marshalling throws. A new JAXB context is built on every
	// call.
	String result = null;

		try 
		{
			JAXBContext xmlContext = JAXBContext.newInstance(ListLayoutV1.class);
			Marshaller marshaller = xmlContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			StringWriter writer = new StringWriter();
			marshaller.marshal(this, writer);
			result = writer.toString();
			writer.close();
		} 

		catch (Throwable e) 
		{
			e.printStackTrace();
		}

		return result;
	}
	
	
	public List<ColumnLayout> getAllColumns()
	{
	// One entry per field in sequence order. The entry is null where a field has no layout.
	List<ColumnLayout> result = new ArrayList<ColumnLayout>(getFieldSequence().size());	
	
		for (String field : getFieldSequence())
		{
			result.add(columns.get(field));
		}
		
		return result;
	}
	
	
	@XmlTransient
	public void setColumnList(List<ColumnLayout> columns)
	{
		// Order follows the given list and null entries are skipped. A repeated label keeps the
		// last layout but is listed in the sequence each time.
		this.columns.clear();
		getFieldSequence().clear();
		
		for (ColumnLayout column : columns)
		{
			if (column != null)
			{
				this.columns.put(column.getLabel(), column);
				getFieldSequence().add(column.getLabel());
			}
		}
	}	
	

	/**
	 * Get the given column's layout
	 * 
	 * @param label
	 * @return
	 */
	public ColumnLayout getColumnLayout(String label)
	{
		return columns.get(label);
	}

	
	
	/**
	 * Get the sort index of the given field
	 * 
	 * @param label
	 * @return index; -1 if not used in sorting
	 */
	public int getSortIndex(String label)
	{
		return getKeyFields().indexOf(label);
	}
	
	
	
	public int getVersion()
	{
		return version;
	}
	

	public void setVersion(int version) 
	{
		this.version = version;
	}
	

	public Map<String, ColumnLayout> getColumns() 
	{
		return columns;
	}
	
	
	public void setColumns(Map<String, ColumnLayout> columns) 
	{
		// Only the map is replaced; the field sequence is left unchanged.
		this.columns = columns;
	}
	
	
	public ArrayList<String> getAllVisibleFields(DisplayList list)
	{
		return getAllVisibleFields(list, false);
	}


	public ArrayList<String> getAllVisibleFields(DisplayList list, boolean strict) 
	{
	// Keeps the list's order, and labels with no layout here always pass. Strict keeps labels the
	// server does not hide, whatever their user visibility. Otherwise the column's own visibility
	// decides.
	ArrayList<String> columnLabels = new ArrayList<String>(columns.size());

		for (String label : list.getAllVisibleFields(strict))
		{
			ColumnLayout column = getColumnLayout(label);
			if (   column == null // not part of my layout
					|| 
					   (strict  &&  !column.isHiddenByServer())
					|| 
					   (!strict  &&  column.isVisible())
				)
			{
				columnLabels.add(label);
			}
		}

		return columnLabels;
	}

}
