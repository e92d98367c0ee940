package com.renvolor.framework.common.editor;

import java.util.ArrayList;

/**
 * This class assists with the creation of historical editors which permit back stepping through
 * prior addresses and selecting a prior address section to show.
 * <br>
 * The application should first define:
 * <ol>
 * <li> Supported commands that have an object address. For example, <code>:CLASS   CUSTACCT</code>,
 * <code>:LAYOUT FINCLYR</code></li>
 * <li> A saved address - unique key or fully qualified member name - corresponding to the object. For the above example,
 * <code>NMF.CLASS:CUSTACCT</code>, <code>NMF.LAYOUTS:FINCLYR"</code>
 * <li> An address entry line. The contents should be displayed to the right of the editor banner.
 * For the above example, <code>NMF.CLASSES   CUSTACCT</code>,
 * <code>NMF.LAYOUTS    FINCLYR</code></li>
 * </ol>
 * Internally, the editor maintains two lists - the passed commands and the corresponding addresses, most recent first.
 * When a command is passed without an address, the command is used for both the command and address.<br>
 * For commands that do not uniquely determine the address, the address should be passed separately.
 */
public class HistoricalEditor
{
	public static final String    EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public final static String    EC_APAR      = "3.1.1.00_00014";
	public final static String    EC_FMID      = "H30SA10";
	public final static String    EC_PID       = "5655-CSL";
	
    private ArrayList<String> commands  = new ArrayList<String>();	// Commands ordered by successful adds
    private ArrayList<String> addresses = new ArrayList<String>();	// saved address
    private int               currentPosition = -1;	// current position in arrays

    /**
     * Constructs with empty history.
     */
    public HistoricalEditor()
    {
 	   commands.clear();
 	   addresses.clear();
 	   return;
    } //HistoricalEditor

	/**
     * Adds a possible new view. If added, becomes current view.
     * <br>The command is not added if it is a repeat of the current command.
     * <br>If the command is a prior command, its prior entry is deleted and it is added as new entry.
     * <br>If a saved address is passed, any equal prior saved address is deleted and the address is added as new entry.
     * <br>If a null saved address is passed, the command is used as the saved address.
     * @param newCmd
     * @param newAddr
     */
    public void newView(String newCmd, String newAddr)
    {
 	   boolean isRefresh = false;

	   //
	   // Check if this is a repeat of the current command
	   //
 	   if (currentPosition >= 0)
 	   {
 		   // Only the current entry is compared, so repeating the current command changes nothing.
 		   // newCmd must not be null once any history exists.
 		   isRefresh = newCmd.equals(commands.get(currentPosition));
 	   }
       if (!isRefresh)
       {
    	   // An entry is removed as a pair when its command or its address repeats, so each is held
    	   // at most once and a command keeps the same sequence as its address.
    	   String addr = (newAddr != null ? newAddr : newCmd);    // no address: the command is used
    	   for (int idx = commands.size() - 1; idx >= 0; idx--)
    	   {
    		   if (newCmd.equals(commands.get(idx)) || addr.equals(addresses.get(idx)))
    		   {
    			   commands.remove(idx);
    			   addresses.remove(idx);
    		   }
    	   }
    	   commands.add(0, newCmd);
    	   addresses.add(0, addr);
    	   // A new view always becomes the front entry, even after stepping back to an older one.
    	   currentPosition = 0;
       }

       return;
    } //newView


    /**
     * Returns the current saved address, or an empty string if there is none.
     * @return
     */
    public String getCurrentAddress()
    {
 	   // Position is -1 until the first newView, so an empty string means no history yet.
 	   return (currentPosition >= 0 ? addresses.get(currentPosition) : "");
    } //getCurrentAddress


    /**
     * Get the command for the given position.
     * <br>The given position becomes the current position.
     * @param seq sequence number of request
     * @return
     */
    public String getPriorCommand(int seq)
    {
 	   // seq must lie within 0 and the number of commands less one. Index 0 is the most recent
 	   // entry.
 	   currentPosition = seq;
 	   return(commands.get(currentPosition));
    } //getPriorCommand


    /**
     * Get the address for the given position
     * @param seq sequence number of request
     * @return
     */
    public String getPriorAddress(int seq)
    {
 	   return(addresses.get(seq));
    } //getPriorAddress


    /**
     * Returns the saved addresses, most recent first.
     * @return
     */
    public ArrayList<String> getAddressList()
    {
 	   // The live list is returned, not a copy, so changes made by the caller alter the history.
 	   return(addresses);
    } //getAddressList


    /**
     * Returns the list context; always empty.
     * @return
     */
    public String getListContext()
    {
 	   return("");
    } //getListContext
} //HistoricalEditor
