/*
 * Keeps an in-memory map of list layouts keyed by context string and persists each layout as an
 * XML file through JAXB. Callers look up or lazily create a layout with load, and
 * load(DisplayList) also folds the list's current columns into it. loadAll first runs a one-time
 * conversion of a Java-serialized legacy layout list into the map and writes each entry out as
 * XML. It then reads every user file matching a fixed name into the map. save, saveAll and
 * saveToSnapshot marshal map entries to a file or byte array, loadFromSnapshot and delete replace
 * or drop entries, and most failures go to the instance's console rather than to the caller.
 */
package com.renvolor.framework.common.helpers;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListLayout;
import com.renvolor.framework.common.displaylist.ListLayoutV1;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class ListLayoutHelper implements IListLayoutHelper {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static int version = 1;
	/**
	 * Every lookup, save and delete goes through this map, and saveAll writes each key in it.
	 */
	private Map<String, ListLayoutV1> layoutMap;
	private AppInstance instance;
	// Flag to make sure we only attempt to upgrade legacy layouts once!
	private boolean upgrade = true;

	/**
	 * Start of every layout file name built by getFileName.
	 */
	private String listLayoutFileNamePrefix =  Messages.getString("ListLayoutHelper_0"); //$NON-NLS-1$

	public ListLayoutHelper(AppInstance instance){
		// The overridden put still stores a null layout, but it first prints a stack trace naming
		// the key, so null entries show up in the log.
		layoutMap = new HashMap<String,ListLayoutV1>(){
			@Override
			public ListLayoutV1 put(String key, ListLayoutV1 layout) {
				if (layout == null){
					new Exception(Messages.getString("ListLayoutHelper_1") + key).printStackTrace(); //$NON-NLS-1$
				}
				return super.put(key, layout);
			}
		};
		this.instance = instance;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#get(java.lang.String)
	 */
	@Override
	public ListLayoutV1 get(String context){
		ListLayoutV1 result;
		// A null or empty context gets a fresh layout that is not stored, so changes to it are not
		// kept. A non-empty context not yet in the map returns null, which load treats as its cue
		// to create one.
		if (context == null || context.isEmpty()){
			result = new ListLayoutV1();
		} else {
			result = layoutMap.get(context);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#set(com.renvolor.framework.common.displaylist.DisplayList)
	 */
	@Override
	public void set(DisplayList list){
		try {
			String context = list.getContext();
			ListLayoutV1 layout;
			// Lists without a context are skipped; otherwise load fetches or creates the stored
			// layout and set copies the list's state into it. Any exception, including one from
			// set, goes to the console instead of the caller.
			if (context != null && !context.isEmpty()){
				layout = load(context);
				layout.set(list);
			}
		} catch (Exception e) {
			instance.addConsoleMessage(e);
		}

	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#load(java.lang.String)
	 */
	@Override
	public ListLayoutV1 load(String context){
		ListLayoutV1 result = get(context);
		// Only a non-empty context missing from the map reaches createLayout, because an empty
		// context already got an unstored layout from get.
		if (result == null){
			result = createLayout(context);
		}

		return result;

	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#load(com.renvolor.framework.common.displaylist.DisplayList)
	 */
	@Override
	public ListLayoutV1 load(DisplayList list){
		ListLayoutV1 result = get(list.getContext());
		// There are three cases. With no stored layout, one is created from the list. A stored but
		// empty layout, such as one just made by load(String), takes the whole list state. A
		// populated layout only gains column layouts for fields it lacks, so its existing settings
		// are kept.
		if (result == null){
			result = createLayout(list);
		} else {
			if (result.isEmpty()) {
				result.set(list);
			} else {
				result.ensureColumnLayoutsExist(list.getAllFields(), list);
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#loadAll()
	 */
	@Override
	public void loadAll() {
		// Nothing is read unless the instance is saving list layouts. upgradeAll runs first, so
		// converted legacy layouts are already in the map when the XML files are read, and a file
		// for the same context then replaces the converted entry.
		if (instance.savingListLayouts()){
			upgradeAll();
			loadFromDisk(Messages.getString("ListLayoutHelper_2")); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#delete(java.lang.String)
	 */
	@Override
	public void delete(String context) {
		// Files are removed first and then the map entry; removing it here as well covers a
		// context that has no matching files.
		deleteFromDisk(context);
		layoutMap.remove(context);
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#save(java.lang.String)
	 */
	@Override
	public void save(String context) {
		saveToDisk(context);

	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#saveAll()
	 */
	@Override
	public void saveAll() {
		// save only marshals and writes, so the key set is not changed while it is being iterated.
		for (String context : layoutMap.keySet()) {
			save(context);
		}
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#resetLayout(java.lang.String, com.renvolor.framework.common.displaylist.DisplayList)
	 */
	@Override
	public ListLayoutV1 resetLayout(String context, DisplayList list){
		// The order matters here. delete drops the file and the old entry, and createLayout stores
		// a fresh layout under the same context. The list is then switched to all columns in
		// ascending order before setDefaults copies it, so the reset layout starts from that
		// state.
		this.delete(context);
		ListLayoutV1 result = this.createLayout(context);
		list.showAllColumns();
		list.setAscending(true);
		result.setDefaults(list);
		return result;
	}

	private ListLayoutV1 createLayout(String context) {
		// This only prints a trace; the layout is still built and stored under the given key.
		if (context == null || context.isEmpty()){
			new Exception("Creating layout for null or empty context" + context).printStackTrace(); //$NON-NLS-1$
		}
		ListLayoutV1 result = new ListLayoutV1(context);
		layoutMap.put(result.getContext(), result);
		return result;
	}

	private ListLayoutV1 createLayout(DisplayList list) {
		ListLayoutV1 result = this.createLayout(list.getContext());
		result.set(list);
		return result;
	}

	private synchronized void upgradeAll() {

		if (upgrade){
			ArrayList<ListLayout> listLayouts;
			ObjectInputStream in = null;
			String listLayoutsFilename = Messages.getString("ListLayoutHelper_3"); //$NON-NLS-1$
			listLayouts = new ArrayList<ListLayout>();
			try {
				// The legacy file holds a serialized list of old layouts, each of which is wrapped
				// in a ListLayoutV1 and stored. saveAll writes every map entry as XML before the
				// legacy file is deleted, so a failure before that point leaves the file in place.
				File legacyFile = new File(instance.getWorkingFolder(), listLayoutsFilename);
				in = new ObjectInputStream(new FileInputStream(legacyFile));
				listLayouts = (ArrayList<ListLayout>) in.readObject();
				in.close();
				for (ListLayout layout : listLayouts) {
					ListLayoutV1 layoutV1 = (ListLayoutV1) upgrade(layout);
					this.layoutMap.put(layoutV1.getContext(), layoutV1);
				}

				// Save newly upgraded layouts to disk
				saveAll();
				legacyFile.delete();
			} catch (FileNotFoundException fnfe) {
			} catch (Exception e) {
				instance.addConsoleMessage(e);
			}

			// This is set after every outcome, so the conversion is attempted only once per helper
			// even when it failed.
			upgrade = false;
		}
	}

	/**
	 * The old format is converted by constructing a V1 from it; the V1 overload then returns that
	 * object unchanged.
	 */
	private Object upgrade(ListLayout legacyLayout) throws Exception {
		return upgrade(new ListLayoutV1(legacyLayout));
	}

	private Object upgrade(ListLayoutV1 legacyLayout) {
		// No upgrade needed, it's already V1!
		return legacyLayout;
	}

	private void loadFromDisk(String context){
		ListLayoutV1 result = null;
		// Each matching file is parsed and stored under the context read from its XML, not the one
		// passed in. A file that fails is reported without stopping the rest.
		ArrayList<File> files = instance.getUserFiles(getFileName(context));
		for (File listLayoutFile : files) {
			try (InputStream in = new FileInputStream(listLayoutFile)) {
				result = loadFromStream(context, in);
				layoutMap.put(result.getContext(), result);

			} catch (Exception e) {
				instance.addConsoleMessage(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#loadFromSnapshot(java.lang.String, byte[])
	 */
	@Override
	public ListLayoutV1 loadFromSnapshot(String context, byte[] xml) {
		ListLayoutV1 result = null;
		try {
			// The layout is stored under the context found in the XML, and the context argument
			// does not override it. If parsing fails, the result is null.
			result = loadFromStream(context, new ByteArrayInputStream(xml));
			layoutMap.put(result.getContext(), result);

		} catch (Exception e) {
			instance.addConsoleMessage(e);
		}
		return result;
	}

	private ListLayoutV1 loadFromStream(String context, InputStream in) {
		ListLayoutV1 result = null;
		try {
			// A new JAXB context is built on each call. The unmarshaller is given a stream reader
			// with external entities and DTDs turned off, instead of the raw stream, so those
			// settings apply. The method returns null when parsing fails, after the error has been
			// reported.
			JAXBContext xmlContext = JAXBContext.newInstance(ListLayoutV1.class);
			Unmarshaller u = xmlContext.createUnmarshaller();
			// Parse without DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader reader = xif.createXMLStreamReader(in);
			result = (ListLayoutV1) u.unmarshal(reader);
		} catch (Exception e) {
			instance.addConsoleMessage(e);
		}
		return result;
	}

	public void saveToDisk(String context) {
		// The map entry for the context is written to a file in the working folder named by
		// getFileName, replacing any earlier content, and empty contexts are not written. The
		// stream is closed in finally, and errors from close are ignored.
		if (context != null && !context.isEmpty()){
			FileOutputStream out = null;
			File listLayoutFile = new File(instance.getWorkingFolder(), getFileName(context));
			try {
				out = new FileOutputStream(listLayoutFile.getAbsolutePath());
				saveToStream(context, out);

			} catch (Exception e) {
				instance.addConsoleMessage(e);
			} finally {
				if (out != null){
					try { out.close(); } catch (Exception e){}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.renvolor.framework.common.helpers.IListLayoutHelper#saveToSnapshot(java.lang.String)
	 */
	@Override
	public byte[] saveToSnapshot(String context) {
		// On failure the bytes written so far, possibly none, are returned rather than null.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			saveToStream(context, out);
		} catch (Exception e) {
			instance.addConsoleMessage(e);
		}
		return out.toByteArray();
	}

	private void saveToStream(String context, OutputStream out){
		try {
			JAXBContext xmlContext = JAXBContext.newInstance(ListLayoutV1.class);
			Marshaller m = xmlContext.createMarshaller();
			// Formatted output gives indented XML, and the object marshalled is whatever the map
			// holds for the context.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.marshal(layoutMap.get(context), out);

		} catch (Exception e) {
			instance.addConsoleMessage(e);
		}
	}

	private void deleteFromDisk(String context) {
		if (context != null && !context.isEmpty()){
			ArrayList<File> files = instance.getUserFiles(getFileName(context));
			for (File listLayoutFile : files) {
				try {
					if (listLayoutFile.exists()){
						listLayoutFile.delete();
					}
					layoutMap.remove(context);
				} catch (Exception e) {
					instance.addConsoleMessage(e);
				}
			}
		}
	}

	/**
	 * The name is the prefix, then the context, then one of two suffix strings chosen by whether
	 * the context is empty. For an empty context it is just the prefix plus the second suffix.
	 */
	private String getFileName(String context) {
		return listLayoutFileNamePrefix + context +
				(context != null && !context.isEmpty() ? Messages.getString("ListLayoutHelper_4") : Messages.getString("ListLayoutHelper_5")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
