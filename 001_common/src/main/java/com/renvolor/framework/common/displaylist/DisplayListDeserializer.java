package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.instance.AppInstance;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Provides classes to read saved objects from a file and deserialize
 * To support upgrades, provides for methods to deserialize older versions of the file 
 *
 */
public class DisplayListDeserializer {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	public DisplayListDeserializer() {

	}

	/**
	 * Read DisplayList from an object stream
	 * This method handles simple lists saved as objects
	 * @param in ObjectInputStream
	 * @return DisplayList null if an error occurs
	 */
	public DisplayList getList(ObjectInputStream in) {
		DisplayList list = null;

		try {
			list = (DisplayList) in.readObject();
		} catch (Throwable e) {
			System.out.println(e);
		}
		return list;
	}

	/**
	 * Read a list of DisplayLists from an object stream
	 * This method handles simple lists saved as objects
	 * @param in ObjectInputStream
	 * @return the DisplayLists, null if an error occurs
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<DisplayList> getLists(ObjectInputStream in) {
		ArrayList<DisplayList> lists = null;

		try {
			lists = (ArrayList<DisplayList>) in.readObject();
		} catch (Throwable e) {
			System.out.println(e);
		}
		return lists;
	}

	/**
	 * Read Saved DisplayList from an object stream
	 * This method handles saved displays saved as objects from earlier releases
	 * Most streams should be handled by the base class in object resides in the 
	 * stream.  If the class derived from DisplayListDeserializer does not handle the
	 * object, return null.
	 * @param instance the application instance
	 * @param savedFile the file holding the saved display
	 */
	public Object retrieveLegacySavedDisplay(AppInstance instance, File savedFile) {
		return null;
	}

	public void writeUnshared(AppInstance instance, ObjectOutputStream out, Object obj) {
		try {
			out.writeUnshared(obj);   

		} catch (IOException e) {
			instance.addConsoleMessage(e);
		}

	}
	
	public Object readObject(AppInstance instance, ObjectInputStream in) {
		try {
			return in.readObject();
		} catch (Throwable e) {
			instance.addConsoleMessage(e);
		}

		return null;
		
	}

	
}
