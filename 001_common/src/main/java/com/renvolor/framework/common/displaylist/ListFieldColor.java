package com.renvolor.framework.common.displaylist;

import java.io.Serializable;

/**
 * A red, green and blue colour of 0 to 255 each. A red below 0 means "no colour".
 */
public class ListFieldColor implements Serializable {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	private int red = -1;
	private int green = -1;
	private int blue = -1;

	public ListFieldColor() {
	}

	public ListFieldColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Back to "no colour".
	 */
	public void reset() {
		red = -1;
		green = -1;
		blue = -1;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}
}
