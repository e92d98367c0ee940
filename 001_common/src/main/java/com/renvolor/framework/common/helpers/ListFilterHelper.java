package com.renvolor.framework.common.helpers;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.displaylist.ListFilterCondition;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.StringEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

/**
 * This class provides an interface for managing lists and filters.
 * The application views have functional, unsaved displays. These views require the capability to modify the
 * DisplayList attributes and display saved filters.
 */
public class ListFilterHelper 
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public final static String EC_APAR      = "3.1.1.00_00014";
	public final static String EC_FMID      = "H30SA10";
	public final static String EC_PID       = "5655-CSL";
	
    private AppInstance                instance;             // The instance
    /**
     * A filter file name is this prefix, then the filter description, then a suffix taken from
     * messages.
     */
    private String                     listFilterFilenamePfx;// Prefix with which all list filter files must start. Includes generic name and list context
    private ArrayList<ListFilter>      filters = new ArrayList<ListFilter>();// Set of saved filters - full complement from last FilterList retrieval
    private DisplayList                list = null;          // Displayed list
    private String                     listContext = "";     // The list context for these filters. Used to check if current filter is correct for list.

    
    /**
     * Creates a ListFilterHelper instance for the generic list context.
     * This constructor provides a generic context. It is used for methods which should be accessible
     * without an existing view.
     * @param instance
     * @param listContext
     */
    public ListFilterHelper(AppInstance instance, String listContext)
    { 	   
 	   this.instance       = instance;
 	   this.listContext    = listContext;
       this.setListFilterFilenamePfx(listContext);
       
       return;
    } //ListFilterHelper

    /**
     * Creates a ListFilterHelper instance for the specific list context.
     * The application views have functional, unsaved displays. These views require the capability to modify the
     * DisplayList attributes and display saved filters.
     * @param instance
     * @param list
     */
    public ListFilterHelper(AppInstance instance, DisplayList list)
    {
 	   this.instance   = instance;
 	   this.list       = list;
 	   this.listContext = list.getContext();
       this.setListFilterFilenamePfx(list.getContext());
       
       return;
    } //ListFilterHelper


    /**
     * Sets the DisplayList to which some operations are to be applied.
     * If the new list has the same context as the existing one, the current in-memory filters of the existing
     * list are carried over to the new list; otherwise the new list starts with no current filters.
     * @param newList
     */
    public void setDisplayList(DisplayList newList)
    {
 	   ArrayList<ListFilter>   previousFilters = new ArrayList<ListFilter>();

 	   // Filters carry over only when both lists share a context and the old list had current
 	   // filters. Otherwise an empty list is set. newList must not be null.
 	   if (   list != null
 		   && newList.getContext().equals(list.getContext())
 		   && list.getCurrentFilters().size() > 0)
 		   previousFilters.addAll(list.getCurrentFilters());

 	   this.list = newList;        // Assign new list
 	   // This replaces any current filters newList already had.
 	   list.getCurrentFilters().clear();
 	   list.setCurrentFilters(previousFilters);   // Update activity settings      
       this.setListFilterFilenamePfx(list.getContext());

       return;
    } //setDisplayList


    /**
     * Returns the DisplayList to which some operations are to be applied.
     * @return DisplayList
     */
    public DisplayList getDisplayList()
    {
 	   return(list);
    } //getDisplayList


    /**
     * Reads the saved filters from disk and applies the active settings of the current list filters to them.
     * @return  all list filters for this list, active or not.
     */
    public ArrayList<ListFilter> retrieveSavedFilters()
    {
    	ArrayList<File>        files       = instance.getUserFiles(listFilterFilenamePfx);
    	ArrayList<ListFilter>  listFilters = new ArrayList<ListFilter>();

 	   // The cache is rebuilt on every call. The returned list is the cache itself, so callers
 	   // share it.
 	   filters.clear();
 	   if (list != null) listFilters = list.getCurrentFilters();
 	   try 
 	   {
 		   Iterator<File> itFile = files.iterator();
 		   while (itFile.hasNext())
 		   {
 			   // Build the filter from the file data and apply current comparison attributes
 			   @SuppressWarnings("rawtypes")
 			   JAXBContext     context       = JAXBContext.newInstance(ListFilter.class);
 			   Unmarshaller    u             = context.createUnmarshaller();
 			   ListFilter      filter;

 			   // Read without DTDs or external entities
 			   XMLInputFactory xif = XMLInputFactory.newInstance();
 			   // With external entities and DTDs off, a filter file cannot pull in other files or
 			   // expand entities while it is parsed.
 			   xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
 			   xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
 			   try (FileInputStream in = new FileInputStream(itFile.next()))
 			   {
 				   filter = (ListFilter)u.unmarshal(xif.createXMLStreamReader(in));
 			   }
 			   
 			   // If already loaded, apply current settings
 			   if (list != null)
 			   {
 				   // Active flags are copied only while the helper's context matches the list's.
 				   // Matching is by exact description, and the first match wins.
 				   if (listContext.equals(list.getContext()))
 				   {
 					   // Compare active - if exist
 					   for (int idx = 0; idx < listFilters.size(); idx++)
 					   {
 						   if (listFilters.get(idx).getDescription().equals(filter.getDescription()))
 						   {
 							  filter.setActive(listFilters.get(idx).isActive());
 							  break;
 						   }
 					   }
 				   }
 				   else
 				   {
 					  // The helper adopts the list's context here. This file's filter keeps its
 					  // stored active flag, and files read later in this call are matched
 					  // normally.
 					  listContext = list.getContext();	// Change context because changed lists.
 				   }
 			   }
 			   
 			   // Add new filter to list
 			   filters.add(filter);
 		   }
 	   } 
 	   catch (Throwable e) 
 	   {
 		instance.addConsoleMessage(e);
 	   }

 	   Collections.sort(filters);

 	   return(filters);
    } //retrieveSavedFilters
    
    
    /**
     * Saves a filter back to disk overwriting it.
     * @param filter
     * @return empty or error message
     */
    public String saveFilter(ListFilter filter)
    {
        // The description becomes part of the file name. Saving a filter whose description already
        // exists overwrites that file.
        File       filtFile  = new File(instance.getWorkingFolder(), listFilterFilenamePfx + filter.getDescription() + Messages.getString("ListFilterHelper_6"));
        
        // Update in-memory current filter.
        if (list != null)
        {
        	ArrayList<ListFilter> listFilters = list.getCurrentFilters();

      	   if (listContext.equals(list.getContext()))
      	   {
      		   // Compare active - if exist
      		   for (int idx = 0; idx < listFilters.size(); idx++)
      		   {
      			   // Unlike retrieval, every entry with a matching description is updated, not
      			   // just the first.
      			   if (listFilters.get(idx).getDescription().equals(filter.getDescription()))
      			   {
      				  listFilters.get(idx).setActive(filter.isActive());
      			   }
      		   }
      	   }
      	   else
      	   {
      		  listContext = list.getContext();	// Change context because changed lists.
      	   }
        }
        
        // Write the filter
        try 
        {
			@SuppressWarnings("rawtypes")
			JAXBContext     context       = JAXBContext.newInstance(ListFilter.class);
			Marshaller      m             = context.createMarshaller();
			
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			try (FileOutputStream out = new FileOutputStream(filtFile.getAbsolutePath())) {
				m.marshal(filter, out);
			}
		} 
        catch (Throwable e) 
		{
			instance.addConsoleMessage(e);
			// An empty string means success. Otherwise this is the error text.
			return(instance.exceptionToString(e));
		}
         
        return("");
    } //saveFilter
    

    /**
     * Deletes the passed filter from disk, if possible.
     * @param filter
     * @return empty or error message
     */
    public String deleteFilter(ListFilter filter)
    {
        // This finds the file written by saveFilter only when messages ListFilterHelper_9 and
        // ListFilterHelper_6 give the same text. The cached filter list is not updated.
        File      filtFile  = new File(instance.getWorkingFolder(), listFilterFilenamePfx + filter.getDescription() + Messages.getString("ListFilterHelper_9"));
        String    msg = "";

        // Delete file
        boolean deleted = filtFile.delete();
        
        if (!deleted)
        {
        	msg = Messages.getString("ListFilterHelper_10");
        }
        
        return(msg);
    } //deleteFilter
    

    /**
     * Creates a new filter and writes it.
     * The passed description is validated before writing the file; it must not be empty, must be a valid
     * file name and must not match an existing filter description.
     * @param description
     * @return empty or error message
     * @see DisplayList
     */
    public String createFilter(String description)
    { 	   
 	   String     msg = "";
 	   String     desc = description.trim();

 	   // The cache is loaded lazily. It is also empty when no filters are saved, so it is read
 	   // again in that case.
 	   if (filters.size() == 0) retrieveSavedFilters();

 	   // Validate input
 	   if (desc.length() == 0)
 	   {
 		   msg = Messages.getString("ListFilterHelper_12");
 	   }
 	   else if (new StringEditor(desc).isValidFilename())
 	   {
 		   Iterator<ListFilter> itFilter = filters.iterator();
 		   while (itFilter.hasNext())
 		   {
 			   // Duplicates are checked case-insensitively, although file names come from the
 			   // exact description.
 			   if (itFilter.next().getDescription().equalsIgnoreCase(desc))
 			   {
 				   msg = Messages.getString("ListFilterHelper_13");
 			   }
 		   }
 	   }
 	   else
 	   {
 		   msg = Messages.getString("ListFilterHelper_1") + "\\/:*?\"<>|";
 	   }
			
 	   if (msg.length() == 0)
 	   {
 		  // Create the filter
 		  ListFilter filter = new ListFilter(desc);
 		  msg = saveFilter(filter);
 		  
 		  // Refresh the saved filters
 		  retrieveSavedFilters();
 	   }
          
 	   return(msg);
    } //createFilter
    
    
    /**
     * Validates a field condition. Validations:
     * <ol>
     * <li> Field must be identified on the current list.</li>
     * <li> Operator and field data type must constitute valid pairing.</li>
     * <li> Operator and number of entry fields must constitute valid pairing.</li>
     * </ol>
     * @param list
     * @param originalCondition
     * @param field
     * @param operator
     * @param enteredValue
     * @return "" if valid; otherwise a message describing the error.
     */
    public String editCondition(DisplayList list, ListFilterCondition originalCondition, String field, String operator, String enteredValue)
    {
 	   String               msg   = "";
 	   // All later checks see the trimmed, upper-cased value.
 	   String               value = enteredValue.trim().toUpperCase();
 	   boolean              operatorOK;
 	   ListFieldDefn        defn  = null;
 	   StringTokenizer      parser= null;

 	   // Validate field
 	   if (field.equals(""))
 	   {
 		  msg = Messages.getString("ListFilterHelper_16");
 	   }
 	   else if (operator.equals(""))
 	   {
 		  msg = Messages.getString("ListFilterHelper_18");
 	   }
 	   else if (value.equals(""))
 	   {
 		  if (   operator.equals(ListFilterCondition.opIn)
 			  || operator.equals(ListFilterCondition.opBetween))
 		  {
 			  msg = Messages.getString("ListFilterHelper_20");
 		  }
 	   }

 	   // Make sure the operator is permitted
 	   if (field.equals(ListFilterCondition.anyField))
 	   {
 		  if (!operator.equals(ListFilterCondition.opContains))
 		  {
 			  msg = Messages.getString("ListFilterHelper_29");
 		  }
 	   }
 		  
 	   // Check for valid operator.
 	   if (msg.length() == 0)
 	   {
 		   operatorOK = false;
 		  for (int idx = 0; idx < ListFilterCondition.allowedOperands.length; idx++)
 		  {
 			  if (ListFilterCondition.allowedOperands[idx].equals(operator))
 			  {
 				 operatorOK = true;
 				 break;
 			  }
 		  }
 		  if (!operatorOK) msg = Messages.getString("ListFilterHelper_28");
 	   }

 	   // Get definition of field
 	   if (msg.length() == 0 && !field.equals(ListFilterCondition.anyField))
 	   {
 		   defn = getFieldDefinition(list, field);
 		   // A field not on the list takes the original condition's definition, so
 		   // originalCondition must not be null in that case.
 		   if (defn == null) defn = originalCondition.getFieldDefn();
 	   
 		   // Operator and field data values
 		   if (   operator.equals(ListFilterCondition.opIn)
 			   || operator.equals(ListFilterCondition.opNotIn))
 		   {
 			  parser = new StringTokenizer(value, Messages.getString("ListFilterHelper_21"));
 			  if (parser.countTokens() == 0)
 			   {
 				  msg = Messages.getString("ListFilterHelper_22");
 			   }
 			   else if (!defn.getDataType().equals(ListFieldDefn.typeCharacter))
 			   {
 				  try 
 				  {
 					  while (parser.hasMoreTokens())
 					  {
 						  if (!okNumber(defn, parser.nextToken()))
 						  {
 							  msg = Messages.getString("ListFilterHelper_23");
 							  break;
 						  }
 					  }
 				  }
 				  catch (NoSuchElementException nse) 
 				  {
 				  }
 			   }
 		   }
 		   else if (operator.equals(ListFilterCondition.opBetween))
 		   {
 			   parser = new StringTokenizer(value, Messages.getString("ListFilterHelper_24"));
 			   // Between needs exactly two tokens, such as a low bound and a high bound.
 			   if (parser.countTokens() != 2)
 			   {
 				  msg = Messages.getString("ListFilterHelper_25");
 			   }
 			   else if (!defn.getDataType().equals(ListFieldDefn.typeCharacter))
 			   {
 				  try 
 				  {
 					  while (parser.hasMoreTokens())
 					  {
 						  if (!okNumber(defn, parser.nextToken()))
 						  {
 							  msg = Messages.getString("ListFilterHelper_26");
 							  break;
 						  }
 					  }
 				  }
 				  catch (NoSuchElementException nse) 
 				  {
 				  }
 			   }
 		   }
 		   else
 		   {
 			   // All other operators treat the whole value as a single item.
 			   if (!defn.getDataType().equals(ListFieldDefn.typeCharacter))
 			   {
 				  if (!okNumber(defn, value)) msg = Messages.getString("ListFilterHelper_27");
 			   }
 		   }
 	   }

 	   return(msg);
    } //editCondition

    
    /**
     * Prefixes each saved filter with a constant beginning and the list context. This matches filters with the displayed list.
     * @param listContext
     */
    private void setListFilterFilenamePfx(String listContext)
    {
 	   listFilterFilenamePfx = Messages.getString("ListFilterHelper_4") + listContext + Messages.getString("ListFilterHelper_5");
 	   return;
    } //setListFilterFilenamePfx
    

    /**
     * Returns true if value is valid for data type. 
     * @param defn
     * @param value
     * @return
     */
    private boolean okNumber(ListFieldDefn defn, String value)
    {
 	   boolean     isOK = true;

 	   try
 	   {
          // Only numeric fields are parsed. Other non-character types always pass.
          if (defn.getDataType().equals(ListFieldDefn.typeNumeric))
          {
       	     Double.parseDouble(value);
       	     // parseDouble accepts type suffixes, so "10d" parses as 10.0. Values containing d or
       	     // f are rejected, which also rejects "Infinity".
       	     if (   value.toLowerCase().contains("d")
       		     || value.toLowerCase().contains("f"))
       	     {
       		     isOK = false;
       	     }
          }

 	   }
 	   catch (NumberFormatException nfe)
 	   {
  		  isOK = false;
 	   }

 	   return(isOK);
    } //okNumber
    
    
    /**
     * Returns the ListFieldDefn associated with a label.
     * @param list
     * @param label
     * @return null if label not recognised.
     */
    private ListFieldDefn getFieldDefinition(DisplayList list, String label)
    {
 	   int           idxDefn;
  	   ListFieldDefn defn;
  	   
       for (idxDefn = 0; idxDefn < list.getFieldDefns().size(); idxDefn++)
       {
    	   defn = list.getFieldDefns().get(idxDefn);
    	   // Labels match case-insensitively, and the first matching definition wins.
    	   if (defn.getLabel().equalsIgnoreCase(label))
    	   {
        	   return (defn);
    	   }
       }
       
 	   return(null);
    } //getFieldDefinition


    /**
     * Clears the conditions array.
     * @param filter
     */
    public void clearConditions(ListFilter filter)
    {
       filter.clearConditions();

   	   return;
    } //clearConditions


    /**
     * Adds a condition to an existing list.
     * <br>Validation assumed.
     * @param filter 
     * @param list
     * @param originalCondition used for the field definition if the field is not on the list
     * @param field
     * @param operator
     * @param enteredValue
     * @param highlight 
     * @param red 
     * @param green 
     * @param blue 
     * @param caseSensitive 
     */
    public void addCondition(ListFilter filter, DisplayList list, ListFilterCondition originalCondition, String field, String operator, String enteredValue, boolean highlight, int red, int green, int blue, boolean caseSensitive)
    {
 	   ListFieldDefn defn;

 	   defn = getFieldDefinition(list, field);
 	   // Validation is assumed. A field absent from the list takes the original condition's
 	   // definition, except anyField, which gets a character-type definition.
 	   if (defn == null)
 	   {
 		   if (field.equals(ListFilterCondition.anyField))
 		   {
 			   defn = new ListFieldDefn(ListFilterCondition.anyField, ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, false, true);
 		   }
 		   else
 		   {
 			   defn = originalCondition.getFieldDefn();
 		   }
 	   }
 	   filter.addCondition(defn, operator, enteredValue, highlight, red, green, blue, caseSensitive);
 	   
       return;
    } //addCondition

    
    /**
     * Placeholder for saving a filter with the given conditions; currently does nothing.
     * @param filter Filter to be saved.
     * @param conditions
     * @return always blank
     */
    public String saveFilter(ListFilter filter, ArrayList<ListFilterCondition> conditions)
    {
 	   return("");
    } //saveFilter

    
} //ListFilterHelper
