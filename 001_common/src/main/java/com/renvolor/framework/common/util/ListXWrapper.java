package com.renvolor.framework.common.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list that remembers the order of its entries and hands out the most recent one.
 */
public class ListXWrapper<T> implements Iterable<T> {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private final ArrayList<T> entries = new ArrayList<T>();

	public void add(T entry) {
		entries.add(entry);
	}

	/**
	 * @return the entry added last, or null when there is none
	 */
	public T last() {
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}

	public void clear() {
		entries.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return entries.iterator();
	}
}
