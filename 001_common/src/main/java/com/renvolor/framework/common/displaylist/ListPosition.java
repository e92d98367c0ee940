package com.renvolor.framework.common.displaylist;

/**
 * Position of an object in a List Presentation
 */
public class ListPosition
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

	/**
	 * The no-argument constructor leaves -1 for both row numbers and an empty label. Index and uid
	 * are stored separately, so either can be set without the other.
	 */
	private int rowIndex = -1;
	private int rowUid = -1;
	private String columnLabel = "";
	
	/**
	 * Constructor
	 */
	public ListPosition()
	{
	};
	
	/**
	 * Constructor
	 */
	public ListPosition(int rowIndex, int rowUid, String columnLabel)
	{
		this.rowIndex = rowIndex;
		this.rowUid = rowUid;
		this.columnLabel = columnLabel;
	};
	
	/**
	 * Get the position's row index
	 * @return
	 */
	public int getRowIndex()
	{
		return rowIndex;
	}
	/**
	 * Get the position's row ID
	 * @return
	 */
	public int getRowUid()
	{
		return rowUid;
	}
	/**
	 * Get the position's column label
	 * @return
	 */
	public String getColumnLabel()
	{
		return columnLabel;
	}
	
}
