package com.renvolor.framework.common.util;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedFile implements a shared file whereby the file is not
 * deleted until it is no longer being used by other processes, and
 * explicitly deleted by all the processes using, or have used, the file.
 * <p>
 * Processes using the file must, when they create it, and then before they delete
 * it, identify themselves uniquely to the implementation.  This is done by
 * using one of the additional constructors in this implementation that takes a 
 * userProcess argument.  It is important that these parameters be consistent.  
 * The delete() method must be given the same userProcess parameter that was used
 * when the file was created.
 * <p>
 * The simplest use scenario would be when the process attempting to delete the 
 * file is the only process using the file, in that case, the process may simply call
 * delete without parameters, and notify only when a failure occurs because other
 * processes are still using the file.
 * <p>
 * If multiple processes are using the file, then each process can use the 
 * same delete() call without an argument and then periodically attempt to 
 * delete the file.  The process can then notify when it becomes the last
 * process to successfully delete the file.
 * <p>
 * If the processes sharing the file are sufficiently cooperative, then the 
 * process list can be consolidated into one process that should be notified 
 * and so rather than each process attempting to delete the file, instead the list is 
 * shortened.  For each process that can, it should delete the file, 
 * and then call delete() with the SharedFile object to have its registration
 * removed.  Then the last process executing the delete() method should be the one
 * who is notified of completion.
 * <p>
 *   
 *
 */
public class SharedFile extends File {
	
	//Version of this class
	public final static String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
	public final static String EC_APAR = "3.1.1.00_00014";
	public final static String EC_FMID = "H30SA10";
	public final static String EC_PID = "5655-CSL";
			
	// Serialization ID
	private static final long serialVersionUID = 1;

	/**
	 * Registered users, compared with equals. While this list is non-empty, delete() refuses to
	 * remove the file.
	 */
	private List<Object> users = new ArrayList<Object>();

	/**
	 *  This is equivalent to the call File(String) in 
	 *  that it provides basic constructor for a file.
	 * <p>
	 * Be aware though that without registering when the file is created,
	 * it can easily be deleted before time in a trigger manner where
	 * the first process that likes can delete out from under others.  
	 * Because of this, it is recommended that this constructor be used
	 * only to provide a convenient typecast and one of the registration
	 * constructors be used when creating the file.
	 * 
	 * @param pathname - Name of the file.
	 * @see File
	 */
	public SharedFile(String pathname){
		// No user is registered here, so a later delete() removes the file at once unless someone
		// registers first.
		super(pathname);
	}
	
	/**
	 *  This is equivalent to the call File(URI) in 
	 *  that it provides basic constructor for a file.
	 * <p>
	 * Be aware though that without registering when the file is created,
	 * it can easily be deleted before time in a trigger manner where
	 * the first process that likes can delete out from under others.  
	 * Because of this, it is recommended that this constructor be used
	 * only to provide a convenient typecast and one of the registration
	 * constructors be used when creating the file.
	 * 
	 * @param uri - URI locator of the file.
	 * @see File
	 */
	public SharedFile(URI uri){
		super(uri);
	}
	
	/**
	 *  This is equivalent to the call File(String, String) in 
	 *  that it provides basic constructor for a file.
	 * <p>
	 * Be aware though that without registering when the file is created,
	 * it can easily be deleted before time in a trigger manner where
	 * the first process that likes can delete out from under others.  
	 * Because of this, it is recommended that this constructor be used
	 * only to provide a convenient typecast and one of the registration
	 * constructors be used when creating the file.
	 * 
	 * @param parent - String representing the parent (directory) of the file.
	 * @param child - String representing the name of the file (sub)-level under the parent.
	 * @see File
	 */
	public SharedFile(String parent, String child){
		super(parent, child);
	}
	
	/**
	 *  This is equivalent to the call File(File, String) in 
	 *  that it provides basic constructor for a file.
	 * <p>
	 * Be aware though that without registering when the file is created,
	 * it can easily be deleted before time in a trigger manner where
	 * the first process that likes can delete out from under others.  
	 * Because of this, it is recommended that this constructor be used
	 * only to provide a convenient typecast and one of the registration
	 * constructors be used when creating the file.
	 * 
	 * @param parent - File object representing the parent (directory) of the file.
	 * @param child - String representing the name of the file (sub)-level under the parent.
	 * @see File
	 */
	public SharedFile(File parent, String child){
		super(parent, child);
	}
	
	/**
	 *  This is equivalent to the call File(String) in 
	 *  that it provides basic constructor for a file.
	 *  In addition, it registers the user referenced in the userProcess
	 *  argument so that the process deleting the file can know 
	 *  whether there are other user processes holding on to the file 
	 *  when the file is deleted.
	 *  
	 * @param pathname - Name of the file.
	 * @param userProcess - process that is to be registered as a user of this file.
	 * @see File
	 */
	public SharedFile(String pathname, Object userProcess){
		// The file object must exist before the user is added, so registration follows the
		// superclass constructor.
		super(pathname);
		registerUser(userProcess);
	}
	
	/**
	 *  This is equivalent to the call File(URI) in 
	 *  that it provides basic constructor for a file.
	 *  In addition, it registers the user referenced in the userProcess
	 *  argument so that the process deleting the file can know 
	 *  whether there are other user processes holding on to the file 
	 *  when the file is deleted.
	 * 
	 * @param uri - URI locator of the file.
	 * @param userProcess - process that is to be registered as a user of this file.
	 * @see File
	 */
	public SharedFile(URI uri, Object userProcess){
		super(uri);
		registerUser(userProcess);
	}
	
	/**
	 *  This is equivalent to the call File(String, String) in 
	 *  that it provides basic constructor for a file.
	 *  In addition, it registers the user referenced in the userProcess
	 *  argument so that the process deleting the file can know 
	 *  whether there are other user processes holding on to the file 
	 *  when the file is deleted.
	 * 
	 * @param parent - String representing the parent (directory) of the file.
	 * @param child - String representing the name of the file (sub)-level under the parent.
	 * @param userProcess - process that is to be registered as a user of this file.
	 * @see File
	 */
	public SharedFile(String parent, String child, Object userProcess){
		super(parent, child);
		registerUser(userProcess);
	}
	
	/**
	 *  This is equivalent to the call File(File, String) in 
	 *  that it provides basic constructor for a file.
	 *  In addition, it registers the user referenced in the userProcess
	 *  argument so that the process deleting the file can know 
	 *  whether there are other user processes holding on to the file 
	 *  when the file is deleted.
	 * 
	 * @param parent - File object representing the parent (directory) of the file.
	 * @param child - String representing the name of the file (sub)-level under the parent.
	 * @param userProcess - process that is to be registered as a user of this file.
	 * @see File
	 */
	public SharedFile(File parent, String child, Object userProcess){
		super(parent, child);
		registerUser(userProcess);
	}
	
	/**
	 * Registers a process as a user of this file.
	 * 
	 * @param userProcess - object reference to the registering entity.
	 */
	public synchronized void registerUser(Object userProcess){
		// Duplicates are skipped by equals. A user registered twice is therefore released by a
		// single delete(Object).
		if (!users.contains(userProcess)){
			users.add(userProcess);
		}
	}
	
	/**
	 * Performs the same function as the File delete() call, which is
	 * namely to delete the file, unless something prevents it.  The
	 * main problems are the file is already deleted, or the file is being used 
	 * by a sharing or owner process.  The file is also marked for deletion
	 * when the virtual machine exits.
	 * <p>
	 * Caution:  this version of the delete call is potentially more dangerous
	 * than the File delete() call because it can be used by any process without
	 * verifying the process because no identification is provided.  If the 
	 * passed in file is the same one owned, so that the shared dependencies are valid,
	 * then the file can be deleted from under someone else with no regard for other 
	 * interested processes.
	 * <p>  
	 * Use this for when there are processes attempting to delete the file periodically,
	 * being able to determine when the last one has succeeded because the file is
	 * no longer there to be deleted.  Otherwise, use the delete(Object) with the
	 * process's user object in order to deregister the process from ever attempting
	 * to delete this file.
	 * 
	 * @return boolean - primarily, if the file was/is deleted or not.
	 * It is a bit of a catch-all on a failure to delete.
	 * @see File
	 */
	public synchronized boolean delete(){
		// Requested on every call, even when the file is kept for other users. The file is
		// therefore removed at normal JVM exit whatever registrations remain.
		deleteOnExit();
		// Deletes only when nobody is registered. It also returns false when File.delete fails,
		// for example when the file no longer exists.
		if (users.isEmpty()){
			return super.delete();
		}else{
			return false;
		}
	}
	
	/**
	 * Delete the file for the specified user.  
	 * <p>
	 * <b>userProcess</b> argument should be an object that can survive the operation.
 	 * The object is used to register the process to be able to remove and any notifications.
 	 * <p>
	 * For proper operation, this method should only be called under the process that 
	 * initiated the file or it's shared file link if using a variation of the 
	 * constructor that provides the SharedFile object as another argument, or if
	 * the process allows other processes to share in the creation and deletion check.	
	 * In other words, processes sharing the use of the file must be cooperative. 
	 * 
	 * @param userProcess - process attempting to delete the file.  This 
	 * should be the same process sharing an implicit or explicit SharedFile.
	 * @return boolean - false only if the file could not be deleted and no
	 * users remain registered, otherwise true.
	 * @see File
	 */
	public synchronized boolean delete(Object userProcess){
		// The caller is removed first so its own registration cannot block the deletion below. An
		// object that was never registered leaves the list unchanged.
		users.remove(userProcess);
		// Returns true when the file was deleted, or when deletion failed but other users still
		// hold it. Returns false only when deletion failed and no users remain.
		if (!delete() && users.isEmpty()){
			return false;
		}else{
			return true;
		}
	}


}
