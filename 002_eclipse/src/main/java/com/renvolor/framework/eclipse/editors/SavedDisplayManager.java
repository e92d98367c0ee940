package com.renvolor.framework.eclipse.editors;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.DisplayListDeserializer;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.editor.ISavedDisplayManager;
import com.renvolor.framework.common.editor.SavedDisplay;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.instance.SerializableAppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.widgets.TableViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * This class manages "Saved Display" files.
 * The user can name the current display of data so that it can be restored
 * later.
 *
 **/
public class SavedDisplayManager implements ISavedDisplayManager {
	public static final String EC_COPYRIGHT =
			"(C) Copyright 2011, 2016 Acme Labs.  Acme Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID =  "H30SA10";
	public static final String EC_PID =  "5655-CSL"; //$NON-NLS-1$
	
	private String filePfx = "FUN_SD_";
	private static final String savedDisplaySfx = ".txt";
	private static final String sc = ";"; //$NON-NLS-1$

	private AppInstance instance = null;
	private int resetCnt = 0;

    /**
     * Simple constructor
     */
    public SavedDisplayManager() {
    }
    
    /**
     * 
     * @param instance The AppInstance object
     */
    public SavedDisplayManager(AppInstance instance) {
    	this.instance = instance;
    }

    /**
     * Return the file names for all of the saved displays for
     * a given editor.
     * 
     * @param prefix The editor's prefix
     * @return List of file names
     */
    public ArrayList<String> getEditorSavedDisplays(String prefix) {
    	ArrayList<String> displays = new ArrayList<String>();

    	String pfx = filePfx + prefix;
    	boolean lookForOld = false;

    	if (prefix.startsWith(AppInstance.savedDisplayPfx)) {
    		pfx = prefix.replace(AppInstance.savedDisplayPfx, filePfx);
    		lookForOld = true;
    	}

    	ArrayList<File> files = instance.getUserFiles(pfx);
    	Iterator<File> itFile = files.iterator();
    	while (itFile.hasNext()) {
    		String name = itFile.next().getName();
    		// strip off the prefix and suffix
    		name = name.substring(pfx.length(), name.length() - savedDisplaySfx.length());
    		displays.add(name);
    	}

    	// if we changed the prefix above then we also need to do the
    	// old-style files
    	if (lookForOld) {
    		files = instance.getUserFiles(prefix);
    		itFile = files.iterator();
    		while (itFile.hasNext()) {
    			String name = itFile.next().getName();
    			// strip off the prefix and suffix
    			name = name.substring(prefix.length(), name.length() - savedDisplaySfx.length());
    			// duplicates are not allowed
    			if (!displays.contains(name)) {
    				displays.add(name);
    			}
    		}
    	}

    	Collections.sort(displays);
    	
    	return displays;
    }
    
    /**
     * This will return all of the saved displays for all editors
     * but will not actually load the list data - you could just access the 
     * title field on the SavedDisplay objects.
     * 
     * @return List of SavedDisplay objects.
     */
    public ArrayList<SavedDisplay> getAllSavedDisplays() {
    	
    	ArrayList<SavedDisplay> displays = new ArrayList<SavedDisplay>();

    	ArrayList<File> files = instance.getUserFiles(filePfx);
    	Iterator<File> itFile = files.iterator();
    	while (itFile.hasNext()) {
    		String name = itFile.next().getName();
    		// strip off the prefix and suffix
    		name = name.substring(filePfx.length(), name.length() - savedDisplaySfx.length());
    		displays.add((SavedDisplay)this.retrieveDisplay(name, null, false));
    	}
    	
    	// TODO - Need to handle old-style files if any exist
    	
    	return displays;
    	
    }

    /**
     * Restore a saved display in the background
     * 
     * @param fileName The file name part (without prefix or extension)
     * @param editor The editor object
     * @param deleteButton The delete button (can be null).
     */
    public synchronized void restore(final String fileName, final Object editor, final Object deleteButton) {
		String title = "";
		if (FrameworkEditorPage.class.isInstance(editor)) {
			title = ((FrameworkEditorPage)editor).getPageTitle();
		}
		Job job = new Job(Messages.getString("SavedDisplayManager_4") + title) { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
		    	final Object restored = getSavedDisplayFromFile(fileName, editor, deleteButton);
		    	Display.getDefault().asyncExec(new Runnable() {
		    		public void run() {
		    			((FrameworkEditorPage)editor).showSavedDisplay(restored);
		    		}
		    	});
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
    }

    
    private Object restoredDisplay;

    /**
     * Restore a saved display in the foreground.  The calling thread will wait on a synchronous call.
     * 
     * @param fileName The file name part (without prefix or extension)
     * @param editor The editor object
     * @param deleteButton The delete button (can be null)
     * @return The restored display object
     */
    public synchronized Object restoreInForeground(final String fileName, final Object editor, final Object deleteButton) {
		try {
			IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
			progressService.runInUI(
					PlatformUI.getWorkbench().getProgressService(),
					new IRunnableWithProgress() {

						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException {
							monitor.beginTask(Messages.getString("SavedDisplayManager_1"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
							restoredDisplay = getSavedDisplayFromFile(fileName, editor, deleteButton);
						}
					},
					null);
			progressService = null;
		} catch (InvocationTargetException e) {
		} catch (InterruptedException e) {
		}
		return restoredDisplay;
    }
    
    /**
     * Non-ui thread.
     * 
     * @param fileName The file name
     * @param editor The editor object
     * @param deleteButton The delete button (can be null)
     * @return The SavedDisplay object
     */
    private Object getSavedDisplayFromFile(final String fileName, final Object editor, final Object deleteButton)
    {
    	Object disp = null;

    	disp = this.retrieveDisplay(fileName, editor, true);
    	
    	if (disp == null) {
    		// was unable to get an object - so try the old way
    		disp = this.retrieveOldStyle(fileName);
    	}

    	return disp;
    }

    /**
     * Delete a display.
     * 
     * @param savedDisplay The saved display whose file is deleted
     */
    public void deleteDisplay(SavedDisplay savedDisplay) {
    	File file =  new File(savedDisplay.getFilePath());
    	deleteDisplay(savedDisplay.getTitle(), file);
    }
    
    /**
     * Delete a display.
     * 
     * @param title The external display name (for the console message if needed)
     * @param fileName The file name part to construct the file
     */
    public void deleteDisplay(String title, String fileName) {
    	File file =  getFile(this.filePfx + fileName + savedDisplaySfx);
    	deleteDisplay(title, file);
    }

    private void deleteDisplay(String title, File file)
    {
    	if (file.exists()) {

    		boolean deleted = file.delete();

			if (!deleted) {
				instance.addConsoleMessage(new ConsoleMessage(Messages.getString("SavedDisplayManager_0") + title)); //$NON-NLS-1$
			}
    	}
    }
    
    /**
     * Save an editor
     * 
     * @param editorTitle The editor title
     * @param displayFilename The filename (without path or extension)
     * @param displayDesc The description (short description of editor)
     * @param editor The Editor Object
     * @param controlNames Array of control field names, optionally with an [index] suffix
     * @param listViewers Map of list viewer titles
     * @param extraData Extra named data to save (can be null)
     * @param deserializerClassname Class name of the deserializer used for the data
     * @return Message string (blank if OK)
     */
    public String save(String editorTitle, String displayFilename, String displayDesc,
    		   Object editor, String[] controlNames, Map<String, String> listViewers, 
    		   Map<String, Object> extraData, String deserializerClassname) {
    	
    	String msg = "";
    	
    	ArrayList<String> controls = new ArrayList<String>();
    	File file = null;
    	ObjectOutputStream out = null;
    	DisplayListDeserializer deserializer = null;
    	int idxCtl = 0;

    	// see if the file is there and if so, delete it
    	file = getFile(AppInstance.savedDisplayPfx + displayFilename + savedDisplaySfx);
    	if (file.exists()) {
    		file.delete();
    	}

    	this.resetCnt = 0;
    	
    	deserializer = this.getDeserializer(deserializerClassname);
    	
    	for (idxCtl = 0; idxCtl < controlNames.length; idxCtl++) {
    		controls.add(controlNames[idxCtl]);
    	}
    	
		// could have a list viewer that does not have a control attached to it so add it
		Set<String> viewers = listViewers.keySet();
		Iterator<String> itMap = viewers.iterator();
		while (itMap.hasNext()) {
			String name = itMap.next();
			boolean nameFnd = false;
			for (idxCtl = 0; idxCtl < controlNames.length; idxCtl++) {
				if (controlNames[idxCtl].equals(name)) {
					nameFnd = true;
					break;
				}
			}
			if (!nameFnd) {
				controls.add(name);
			}
		}

	    try {
	    	out = new ObjectOutputStream(new FileOutputStream(this.getFile(filePfx + displayFilename + savedDisplaySfx)));
	    	
	    	write(out, "title=" + editorTitle + "/" + displayDesc);
	    	write(out, "deserializer=" + deserializerClassname);
	    	// save the other views that we compare with this one (title and the view)
	    	write(out, "comparator sources:");
	    	itMap = viewers.iterator();
			while (itMap.hasNext()) {
				String name = itMap.next();
				write(out, "source title=" + listViewers.get(name) + "; control=" + name);
			}
			write(out, "comparator sources:  end");

	    	Class<?> editorClass = editor.getClass();
	    	Field field;
	    	write(out, "controls:");
	    	// write each of the controls that we care about
	    	for (idxCtl = 0; idxCtl < controls.size() && msg.length() == 0; idxCtl++) {
	    		String ctlName = controls.get(idxCtl);
	    		String name = stripIndex(ctlName, true);
	    		int index = Integer.parseInt(stripIndex(ctlName, false));
		    	
	    		try {
	    			field = editorClass.getField(name);
			    	
	    			write(out, "control=" + name + "; " + 
	    					"index=" + index + "; " + 
	    					"classname=" + editor.getClass().getField(name).getType().getSimpleName());
	    			if (index < 0) {
	    				msg = this.writeControl(out, 
                                editorTitle, displayDesc,
    			    			field.get(editor), 
    			    			listViewers.get(ctlName), 
    			    			deserializer);
	    			} else {
	    				msg = this.writeControlFromArrayOrList(out, editor, editorTitle, displayDesc, 
	    						field, index, listViewers.get(ctlName), deserializer);
	    			}

				} catch (NoSuchFieldException e) {
					return e.toString();
				}
	    	}
	    	
	    	write(out, "controls:  end");
	    	write(out, "extra:");
	    	
	    	// here is where we write the extra data elements
	    	if (msg.length() == 0 && extraData != null) {
	    		Set<String> extras = extraData.keySet();
	    		itMap = extras.iterator();
				while (itMap.hasNext()) {
					String extraName = itMap.next();
					write(out, "extraData=" + extraName);
					deserializer.writeUnshared(this.instance, out, extraData.get(extraName));
					out.reset();
				}
			}
	    	
	    	write(out, "extra:  end");

			out.flush();
			out.close();
	    	
		} catch (Throwable e) {
			msg = e.getMessage();
			try {
				out.flush();
				out.close();
			} catch (Throwable e1) {
			}
		}
		
		return msg;
    }

    private String writeControlFromArrayOrList(ObjectOutputStream out, Object editor, String editorTitle, String displayDesc,
    		Field field, int index, String listViewerTitle, DisplayListDeserializer deserializer) {
    	
		boolean inArray = field.getType().isArray();
		boolean inArrayList = field.getType().getName().equals(ArrayList.class.getName());
    	String msg = "";

    	try {
			if (inArray) {
			    msg = this.writeControl(out, 
			    				editorTitle, displayDesc,
			    				Array.get(field.get(editor), index), listViewerTitle, deserializer);
			} else if (inArrayList) {
			    msg = this.writeControl(out, 
          			    	editorTitle, displayDesc,
			    			((ArrayList<?>)field.get(editor)).get(index), listViewerTitle, deserializer);
			}
		} catch (Throwable e) {
			msg = e.getMessage();
		}

    	return msg;
    }
    
    private String writeControl(ObjectOutputStream out, 
                                String editorTitle, String displayDesc,
    							Object control, String listViewerTitle, 
    			    			DisplayListDeserializer deserializer) {
    	DisplayList list = null;
    	String title = "";
    	ArrayList<ListRow> rows = new ArrayList<ListRow>();
    	Object data = null;
    	String msg = "";
    	SerializableAppInstance savedInstance = null;

    	try {
        	if (Combo.class.isInstance(control)) {
        		write(out, "text=" + ((Combo)control).getText());
        	}
        	if (Button.class.isInstance(control)) {
        		write(out, "selection=" + ((Button)control).getSelection());
        	}
        	if (Text.class.isInstance(control)) {
        		write(out, "text=" + ((Text)control).getText());
        	}
        	if (Label.class.isInstance(control)) {
        		write(out, "text=" + ((Label)control).getText());
        	}
        	if (StyledText.class.isInstance(control)) {
        		write(out, "text=" + ((StyledText)control).getText());
        	}
        	if (DateTime.class.isInstance(control)) {
        		write(out, "dateTimeYMDhms=" +
        				((DateTime)control).getYear()   + sc + 
        				((DateTime)control).getMonth()   + sc + 
        				((DateTime)control).getDay()   + sc + 
        				((DateTime)control).getHours() + sc + 
        				((DateTime)control).getMinutes() + sc + 
        				((DateTime)control).getSeconds());
        	}
        	if (TableViewer.class.isInstance(control)) {
        		list = (DisplayList)((TableViewer)control).getInput();
        		
        		if (list != null) {

        			if (listViewerTitle != null) {
        				title = editorTitle + "/" + displayDesc + "/" + listViewerTitle;
        			}

        			out.reset();
            		write(out, "displayList=" + title);

            		rows.addAll(list.getAllRows());
            		list.clear();

            		// pull out the instance because it cannot be written - is not serializable
					savedInstance = list.getInstance();
					list.setInstance(null);
            		write(out, list, true);   // this one is writeUnshared
					// put the instance back into the list
					list.setInstance(savedInstance);

            		int idx = 0;
            		for (idx = 0; idx < rows.size(); idx++) {
            			ListRow row = rows.get(idx);
            			data = row.getData();
            			row.setData(null);
            			row.setList(null);
            			write(out, "row=", true);
            			write(out, row, true);  // this one is writeUnshared
            			write(out, "rowData=", true);
            			if (deserializer != null) {
            				try {
            					deserializer.writeUnshared(instance, out, data);
            				} catch(Exception e) {
            					System.err.println("data:" + data);
            					e.printStackTrace();
            				}
            			} else {
            				write(out, data, true); //  this one is writeUnshared
            			}
            			row.setList(list);
            			row.setData(data);
            			list.addRow(row, row.getDataSource());
            		}
            		
           			write(out, "displayList:  end");
        		}
        	}
		} catch (Throwable e) {
			msg = e.getMessage();
		}
		
    	return msg;
    }

    private void write(ObjectOutputStream out, Object obj) {
    	try {
			write(out, obj, false);
		} catch (Throwable e) {
			this.instance.addConsoleMessage(e);
		}
    }

    private void write(ObjectOutputStream out, Object obj, boolean unshared) {
    	try {
    		if (!unshared) {
    			out.writeObject(obj);
    		} else {
    			out.writeUnshared(obj);
    		}
        	resetCnt++;
        	if (resetCnt >= 100) {
        		out.reset();
        	}
		} catch (Throwable e) {
			this.instance.addConsoleMessage(e);
		}
    }

    /**
     * See if this file exists.  It could be there, but have bad data, which won't be discovered here.
     * @param fileName The file name part (without prefix or extension)
     * @return true if it exists
     */
    public boolean displayExists(String fileName) {
    	File file = getFile(this.filePfx + fileName + savedDisplaySfx);
    	
    	if (!file.exists()) {
    		file = getFile(getOldStyleFilename(fileName));
    	}
    	
    	return file.exists();
    }

    /**
     * Retrieve an object (a saved display)
     * 
     * @param fileName The file name part (without prefix or extension)
     * @param editor The Editor Object
     * @param retrieveData false to read only the header (title and comparator sources)
     * @return Object with data, or null if the file was not found
     */
    public Object retrieveDisplay(String fileName, Object editor, boolean retrieveData) {
    	
    	SavedDisplay disp = new SavedDisplay(this.instance);
    	Object obj = "";
    	Object control = null;
    	File file = null;
    	ObjectInputStream in = null;
    	String strObj = "";
    	DisplayListDeserializer deserializer = null;
    	Map<String, String> listViewers = new HashMap<String, String>();

    	file = getFile(this.filePfx + fileName + savedDisplaySfx);

    	disp.setFilePath(file.getAbsolutePath());

    	try {
			in = new ObjectInputStream(new FileInputStream(file));
			obj = in.readObject();
			if (String.class.isInstance(obj)) {
				strObj = (String)obj;
				if (strObj.startsWith("title=")) {
					disp.setTitle(strObj.substring("title=".length()));
				} else {
					in.close();
					// not a saved display
					return disp;
				}
			}
			obj = in.readObject();
			if (String.class.isInstance(obj)) {
				strObj = (String)obj;
				if (strObj.startsWith("deserializer=")) {
					deserializer = this.getDeserializer(strObj.substring("deserializer=".length()));
				} else {
					in.close();
					// not a saved display
					return disp;
				}
			}
			
			obj = in.readObject();
			if (String.class.isInstance(obj)) {
				strObj = (String)obj;
				if (strObj.equals("comparator sources:")) {
					int idx = 0;
					boolean gotAll = false;
					while (!gotAll) {
						obj = in.readObject();
						if (String.class.isInstance(obj)) {
							strObj = (String)obj;
							if (strObj.startsWith("source title=")) {
								// where the title ends
								idx = strObj.indexOf("; control=");
								listViewers.put(strObj.substring("source title=".length(), idx), strObj.substring(idx + "; control=".length()));
							}

							if (strObj.equals("comparator sources:  end")) {
								gotAll = true;
							}
						} else {
							gotAll = true;
						}
					}
					disp.setComparatorSources(listViewers);
				}
			}
			
			if (!retrieveData) {
				in.close();
				return disp;
			}
			
			// now read the controls section
			obj = in.readObject();
			if (String.class.isInstance(obj)) {
				strObj = (String)obj;
				if (strObj.equals("controls:")) {
					int idx = 0;
					int ctlIdx = 0;
					String ctlName = "";
					String ctlClassname = "";
					boolean gotAll = false;
					while (!gotAll) {
						obj = in.readObject();
						if (String.class.isInstance(obj)) {
							strObj = (String)obj;
							
							if (strObj.startsWith("control=")) {
								// where the control name ends
								idx = strObj.indexOf("; index=");
								ctlName = strObj.substring("control=".length(), idx);
								int idx2 = strObj.indexOf("; classname=");
								ctlIdx = Integer.parseInt(strObj.substring(idx + "; index=".length(), idx2));
								ctlClassname = strObj.substring(idx2 + "; classname=".length());
								control = restoreControl(in, editor, ctlName, ctlIdx, ctlClassname, deserializer);
								if (TableViewer.class.isInstance(control)) {
									DisplayList list = (DisplayList)((TableViewer)control).getInput();
									if (list != null) {
										if (listViewers.get(list.getTitle().substring(list.getTitle().lastIndexOf("/") + 1)) != null) {
											disp.addList(list);
										}
									}
								}
							}
							
							if (strObj.equals("controls:  end")) {
								gotAll = true;
							}
						} else {
							gotAll = true;
						}
					}
				}
			}

			obj = in.readObject();
			if (String.class.isInstance(obj)) {
				strObj = (String)obj;
				if (strObj.equals("extra:")) {
					int idx = 0;
					String dataName = "";
					boolean gotAll = false;
					while (!gotAll) {
						obj = in.readObject();
						if (String.class.isInstance(obj)) {
							strObj = (String)obj;
							
							if (strObj.startsWith("extraData=")) {
								// add the extra/user data to the display
								idx = "extraData=".length();
								dataName = strObj.substring(idx);
								disp.addExtraData(dataName, in.readObject());
							}
							
							if (strObj.equals("extra:  end")) {
								gotAll = true;
							}
						}
					}
				}
			}
			
			in.close();
			
    	} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			this.instance.addConsoleMessage(new ConsoleMessage(e.getMessage()));
		} catch (ClassNotFoundException e) {
			this.instance.addConsoleMessage(new ConsoleMessage(e.getMessage()));
		}
    	
    	return disp;
    }

    private DisplayList savedList = null;
    private Object     restControl;
    private DisplayList restList;
    private boolean    restSelection = false;
    private String     restDateTimeYMDhms = "";
    private StringTokenizer restParser;
    private String     restWritten;
    private String     restText = "";
	private boolean restInArray;
	private boolean restInArrayList;
	private Class<?> restEditorClass;
	private Field restField;
	private Object restVal;

   /**
     * Get and return a deserialized list object.
     * 
     * @param disp The SavedDisplay object that was previously retrieved
     * @param listTitle The title of the stored list
     * @return The list, or null if it was not found
     */
    public synchronized DisplayList getListFromSaved(final SavedDisplay disp, final String listTitle) {

    	savedList = null;

    	try {
	    	IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
			progressService.runInUI(
					PlatformUI.getWorkbench().getProgressService(),
					new IRunnableWithProgress() {

						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException {
							monitor.beginTask(Messages.getString("SavedDisplayManager_3"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$

					    	DisplayListDeserializer deserializer = null;
					    	File file =  new File(disp.getFilePath());
					    	ObjectInputStream in = null;
					    	Object obj;

					    	try {
								in = new ObjectInputStream(new FileInputStream(file));
								while (savedList == null) {
									try {
										obj = in.readObject();
										if (String.class.isInstance(obj)) {
											String strObj = (String)obj;
											if (strObj.startsWith("deserializer=")) {
												deserializer = getDeserializer(strObj.substring("deserializer=".length()));
											} else if (strObj.startsWith("displayList=")) {
												if (strObj.substring("displayList=".length()).equals(listTitle)) {
													savedList = retrieveDisplayList(in, listTitle, deserializer);
													break;
												}
											}
										}
									} catch (ClassNotFoundException e) {
									}
								}
								
								in.close();
			    	    	} catch (FileNotFoundException e) {
			    	    		instance.addConsoleMessage(new ConsoleMessage(e.getMessage()));
			    			} catch (IOException e) {
			    				instance.addConsoleMessage(new ConsoleMessage(e.getMessage()));
			    			}
							monitor.done();
						}
					},
					null);
			progressService = null;
		} catch (InvocationTargetException e) {
		} catch (InterruptedException e) {
		}
		return savedList;
    }

    private Object restoreControl(ObjectInputStream in, Object editor, final String ctlName, final int ctlIdx, final String ctlClassname,
			DisplayListDeserializer deserializer) {
    	
		this.restControl = null;
    	this.restEditorClass = editor.getClass();

    	try {
    		Display.getDefault().syncExec(new Runnable() {
    			public void run() {
    		    	try {
    		    		restField = restEditorClass.getField(ctlName);
    	    			restInArray = restField.getType().isArray();
    	    			restInArrayList = restField.getType().getName().equals(ArrayList.class.getName());
    	    			if (restInArray) {
    	    				if (ctlIdx >= 0) {
    	    					restControl = Array.get(restField.get(editor), ctlIdx);
    	    				}
    	    			} else if (restInArrayList) {
    	    				if (ctlIdx >= 0) {
    	    					restControl = ((ArrayList<?>)restField.get(editor)).get(ctlIdx);
    	    				}
    	    			} else {
    	    				restControl = restField.get(editor);
    	    			}
    					
    				} catch (Throwable e) {
    					instance.addConsoleMessage(e);
    				}
    			}
    		});

    		if (this.restControl == null) {
    			return null;
    		}

			restVal = in.readObject();
			if (String.class.isInstance(restVal)) {
				restWritten = (String)restVal;
				if (restWritten.startsWith("text=")) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							restText = restWritten.substring("text=".length());
							if (Combo.class.isInstance(restControl)) {
								((Combo)restControl).setText(restText);
							} else {
								if (Text.class.isInstance(restControl)) {
									((Text)restControl).setText(restText);
								}
								if (Label.class.isInstance(restControl)) {
									((Label)restControl).setText(restText);
								}
								if (StyledText.class.isInstance(restControl)) {
									((StyledText)restControl).setText(restText);
								}
							}
						}
					});
				} else if (restWritten.startsWith("selection=")) {

					restSelection = restWritten.substring("selection=".length()).equals("true");
					
					if (Button.class.isInstance(restControl)) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								((Button)restControl).setSelection(restSelection);
							}
						});
					}
				} else if (restWritten.startsWith("dateTimeYMDhms=")) {
					restDateTimeYMDhms = restWritten.substring("dateTimeYMDhms=".length());
					if (DateTime.class.isInstance(restControl)) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								restParser = new StringTokenizer(restDateTimeYMDhms, ";");
								((DateTime)restControl).setDate(Integer.parseInt(restParser.nextToken()), Integer.parseInt(restParser.nextToken()), Integer.parseInt(restParser.nextToken()));
								((DateTime)restControl).setTime(Integer.parseInt(restParser.nextToken()), Integer.parseInt(restParser.nextToken()), Integer.parseInt(restParser.nextToken()));
							}
						});
					}
				} else if (restWritten.startsWith("displayList=")) {
					restList = retrieveDisplayList(in, restWritten.substring("displayList=".length()), deserializer);
					if (TableViewer.class.isInstance(restControl)) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								((TableViewer)restControl).refresh(restList);
							}
						});
					}
				}
			}

    	} catch (Throwable e) {
			this.instance.addConsoleMessage(e);
		}

    	return restControl;
    }

    private DisplayList retrieveDisplayList(ObjectInputStream in, String title, DisplayListDeserializer deserializer) {
    	DisplayList list = null;
		String written = "";
    	Object val;
    	ListRow row = null;
    	Object rowData = null;

    	try {
    		list = (DisplayList)in.readObject();
    		list.setInstance(this.instance.getInstance());
    		list.setTitle(title);
    		
    		boolean gotAllRows = false;

    		val = in.readObject();
    		while (!gotAllRows) {
    			if (String.class.isInstance(val)) {
    				written = (String)val;
    				if (written.startsWith("row=")) {

    					row = (ListRow)in.readObject();

		    			val = in.readObject();
		    			if (String.class.isInstance(val)) {
		    				written = (String)val;
			    			if (written.startsWith("rowData=")) {
				    			if (deserializer != null) {
				    				rowData = deserializer.readObject(this.instance, in);
				    			} else {
				    				rowData = in.readObject();
				    			}
			        			row.setData(rowData);
			    			} else {
			    				gotAllRows = true;
			    			}
    					} else {
    						gotAllRows = true;
    					}

	        			list.addRow(row, null);
    				}
    			}
    			
    			if (!gotAllRows && String.class.isInstance(val) && written.startsWith("displayList:  end")) {
    				gotAllRows = true;
        		}
    			
    			if (!gotAllRows) {
    				val = in.readObject();
    			}
    		}
    	} catch (Throwable e) {
			this.instance.addConsoleMessage(e);
		}
    	return list;
    }
    
    /**
     * Look at the serializable Legacy Support interfaces for a restore
     * @param fileName The file name (not file name with path)
     * @return The restored display, or null if no deserializer could restore it
     */
    private Object retrieveOldStyle(String fileName) {
    	
    	ArrayList<DisplayListDeserializer> deserializers = null;
    	DisplayListDeserializer deserializer = null;
    	Object savedDisplay = null;
    	File file = getFile(getOldStyleFilename(fileName));

    	deserializers = this.instance.getDisplayListDeserializers();

    	for (int idx = 0; idx < deserializers.size(); idx++) {
    		deserializer = deserializers.get(idx);
    		savedDisplay = deserializer.retrieveLegacySavedDisplay(this.instance, file);
    		if (savedDisplay != null) {
    			break;
    		}
    	}

    	return savedDisplay;
    }

    private String getOldStyleFilename(String fileName) {
    	return AppInstance.savedDisplayPfx + fileName + savedDisplaySfx;
    }

    /**
     * Get the deserializer object associated with this saved display
     * @param deserializerClassname The class name of the deserializer
     * @return The object or null if not found
     */
    private DisplayListDeserializer getDeserializer(String deserializerClassname) {

    	ArrayList<DisplayListDeserializer> deserializers = null;
    	DisplayListDeserializer deserializer = null;

    	deserializers = this.instance.getDisplayListDeserializers();

    	for (int idx = 0; idx < deserializers.size(); idx++) {
    		deserializer = deserializers.get(idx);
    		if (deserializer.getClass().getName().equals(deserializerClassname)) {
    			return deserializer;
    		}
    	}

    	return null;
    }

    private File getFile(String fileName) {
    	return new File(instance.getWorkingFolder(), fileName); 
    }

    private String stripIndex(String fieldName, boolean returnName) {
    	String name = "";
    	String index = "-1";
    	int idx = fieldName.indexOf("[");
    	if (idx >= 0) {
    		name = fieldName.substring(0, idx);
    		index = fieldName.substring(idx + 1);
    		idx = index.indexOf("]");
    		index = index.substring(0, idx);
    	} else {
    		name = fieldName;
    	}
    	if (returnName) {
        	return name;
    	} else {
    		return index;
    	}
    }

    /**
     * Set the instance
     * 
     * @param instance The AppInstance object
     */
    public void setInstance(AppInstance instance) {
    	this.instance = instance;
    }
}
