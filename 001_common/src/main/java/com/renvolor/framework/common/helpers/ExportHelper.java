package com.renvolor.framework.common.helpers;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides services which allow non-data model classes to export data from application lists.
 */
public class ExportHelper
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Corp.  Example Confidential.";
	public final static String EC_APAR      = "3.1.1.00_00014";
	public final static String EC_FMID      = "H30SA10";
	public final static String EC_PID       = "5655-CSL";
	
    private AppInstance  instance = null;   // Controlling instance       

    // Used by formatting sections of class
    private PrintWriter  writer = null;    

    /**
     * Constructs the object
     * @param instance
     */
    public ExportHelper(AppInstance instance)
    {
 	   initialise(instance, null);
    } //ExportHelper
    
    /**
     * Constructs the object
     * @param instance
     * @param writer
     */
    public ExportHelper(AppInstance instance, PrintWriter writer)
    {
 	   initialise(instance, writer);
    } //ExportHelper
    
    
    /**
     * Initializes the object
     * @param instance
     * @param writer
     */
    private void initialise(AppInstance instance, PrintWriter writer)
    {
 	   this.instance = instance;
 	   this.writer   = writer;
 	   
 	   return;
    } //initialise


    /**
     * Perform the export as CSV to the file at destPath.
     * This version has no selected rows, so all visible rows are written.
     * @param source
     * @param destPath
     * @return
     */
    public boolean export(Object source, String destPath)
    {
 	   return(export(source, destPath, null));
    } //export

    
    /**
     * Perform the export as CSV to the file at destPath.
     * @param source Source of the data
     * @param destPath File path of the output
     * @param selectedRows Rows to write; all visible rows if null or empty.
     * @return
     */
    public boolean export(Object source, String destPath, ListRow[] selectedRows)
    {
  	   boolean ok = false;
  	   
  	   try
  	   {
  		   // Creates or truncates the file. This also replaces the helper's writer field.
  		   writer = new PrintWriter(new File(destPath));
  		   ok = export(source, selectedRows);
  		   // The result was already taken from checkError inside export, before this flush and
  		   // close.
  		   writer.flush();
  		   writer.close();

  	   }
  	   catch (FileNotFoundException e)
  	   {
  		   ok = false;
  		   // Only a file that cannot be opened is reported here. Write failures surface through
  		   // the false result.
  		   instance.addConsoleMessage(e);
  	   }
  	   
  	   return(ok);
  	   
    } //export


    /**
     * Perform the export to the given writer.
     * This version has no selected rows, so all visible rows are written.
     * @param source Source of the data
     * @param writer Export destination
     * @return
     */
    public boolean export(Object source, PrintWriter writer)
    {
    	return(export(source, writer, null));
    } //export

    
    /**
     * Perform the export to the given writer.
     * @param source Source of the data
     * @param writer Export destination
     * @param selectedRows Rows to write; all visible rows if null or empty.
     * @return
     */
    public boolean export(Object source, PrintWriter writer, ListRow[] selectedRows)
    {
    	this.writer = writer;
  	  
    	return(export(source, selectedRows));
    } //export

    
    /**
     * Perform the export of all visible rows. The writer is used as currently set.
     * @param source
     * @return
     */
    public boolean export(Object source)
    {
   	   // An empty array selects all visible rows, the same as null.
   	   ListRow[] selectedRows = new ListRow[0];
    	
   	   return(export(source, selectedRows));
    } //export

    
    /**
     * Perform the export as CSV. The writer is used as currently set.
     * @param source Source of the data
     * @param selectedRows Rows to write; all visible rows if null or empty.
     * @return
     */
    public boolean export(Object source, ListRow[] selectedRows)
    {
   	   // A source that is not a DisplayList writes nothing and still returns true.
   	   boolean  ok = true;
   	   
   	   if (DisplayList.class.isInstance(source))
   	   {
   		   // Only CSV is produced. FormatJSON writes no output.
   		   ok = writeDisplayList(source, selectedRows, new FormatCSV());
   	   }
   	   
   	   return(ok);
    } //export
    
  
    /**
     * All formatters have an internal class.
     */
    public abstract class Format
    {
 	   /**
 	    * Pre-table header. Put heading, etc.
 	    * @param list
 	    */
 	   public abstract void preamble(DisplayList list);

 	   /**
 	    * Process row. Subclass knows how to format this data
 	    * @param row
 	    */
 	   public abstract void listrow(ListRow row);
 	   
 	   /**
 	    * Post-table trailer
 	    */
 	   public abstract void finish();
    } //Format
    
    
    /**
     * Format to write the JSON strings.
     *
     */
    public class FormatJSON extends Format
    {
 	   private DisplayList list  = null;
 	   
     /**
      * Pre-table header. Remembers the list.
      * @param list
      */
     public void preamble(DisplayList list)
     {
  	   this.list = list;
    	   
  	   return;
     } //preamble

     
     /**
      * Process row. Writes nothing.
      * @param row
      */
     public void listrow(ListRow row)
     {
  	   
  	   return;
     } //listrow
     

     /**
      * Post-table trailer
      */
     public void finish()
     {
    	   
  	   return;
     } //finish

    } //FormatJSON
    
 
    /**
     * Format to write comma-separated values. Fields containing quotes, commas or line breaks are quoted,
     * with embedded quotes doubled.
     */
    public class FormatCSV extends Format
    {
   	 
	  /**
	   * Quoting is triggered by a double quote, a CR LF pair, or a single CR, LF or comma anywhere
	   * in the field.
	   */
	  private final Pattern requiresQuote = Pattern.compile("\\\"|\r\n|[\r\n,]");
	  private DisplayList   list  = null;
	  private List<String>  visibleLabels = null;
	  public final String  fieldDelimiter    = "\"";                                           // field delimiter: literal form.
      /**
       * Doubling is the CSV escape, so a"b is written as "a""b".
       */
      public final String  fieldDelimiterEsc = fieldDelimiter + fieldDelimiter;                // escaped field delimiter: literal form
      /**
       * Pattern.quote makes replaceAll match the quote literally. The replacement string has no $
       * or backslash, so it is literal too.
       */
      public final String  fieldDelimiterPat = Pattern.quote(fieldDelimiter);                  // escaped field delimiter: pattern form
	  public final String  fieldSeparator    = ",";                                            // record field separator
	  /**
	   * Every record, the header included, ends with CR LF.
	   */
	  public final String  lineFeed          = "\r\n";                                         // Line separator for PC
	  
      
     /**
      * Pre-table header. Write field headers
      * @param list
      */
     public void preamble(DisplayList list)
     {
   	  String  separator = "";
   	  
   	  this.list = list;
   	  // The columns the table shows: neither hidden in the list nor in its layout
   	  visibleLabels = instance.getListLayoutHelper().load(list).getAllVisibleFields(list);
   	  
   	  for (ListFieldDefn defn : list.getFieldDefns())
   	  {
   		  // The header and listrow use the same separator logic, so header columns line up with
   		  // row columns.
   		  if (visibleLabels.contains(defn.getLabel()))
   		  {
        	   writer.print(separator);
        	   format(defn.getLabel());
        	   separator = fieldSeparator;
   		  }
   	   }

 	   writer.print(lineFeed);
    	   
  	   return;
     } //preamble

     
     /**
      * Process row. Format according to CSV
      * @param row
      */
     public void listrow(ListRow row)
     {
   	  String  value     = null;
   	  ListField    field     = null;
   	  String  separator = "";
   	  
   	  for (ListFieldDefn defn : list.getFieldDefns())
   	  {
   		  if (visibleLabels.contains(defn.getLabel()))
   		  {
             writer.print(separator);
             // The field is looked up by its column label. A missing field or a null value is
             // written as an empty field.
             field = row.getField(defn.getLabel());
             if (field != null)
             {
          	   value = field.getValue();
          	   if (value == null) value = "";
             }
             else
             {
          	   value = "";
             }

             format(value);
   		     separator = fieldSeparator;
         }
   	  }
    		  
   		  
       writer.print(lineFeed);
  	   
  	   return;
     } //listrow
   	 
 	   
     /**
      * Post-table trailer
      */
     public void finish()
	 {
   	  	return;
	 } //finish
 	 
     private void format(String value)
     {
         // value must not be null. Labels are passed straight from the field definitions.
         Matcher matcher = requiresQuote.matcher(value);
         if (matcher.find())
         {
       	  writer.print(fieldDelimiter);
       	  writer.print(value.replaceAll(fieldDelimiterPat, fieldDelimiterEsc));
       	  writer.print(fieldDelimiter);
         } 
         else
         {
       	  writer.print(value);
         }
     } // format
 	 
    } //FormatCSV
    
    
    /**
     * Writes the DisplayList to the current writer. If selected rows are provided, only those rows are written;
     * otherwise all visible rows are written.
     * @param source
     * @param selectedRows
     * @param format
     * @return
     */
    private boolean writeDisplayList(Object source, ListRow[] selectedRows, Format format)
    {
  	  ListRow[] rows = new ListRow[0];
  	  
   	  if (selectedRows == null)
   	  {
   		  rows = ((DisplayList)source).retrieveVisibleRows().toArray(new ListRow[((DisplayList)source).getVisibleRowCount()]);
   	  }
   	  else if (selectedRows.length == 0)
   	  {
   		  rows = ((DisplayList)source).retrieveVisibleRows().toArray(new ListRow[((DisplayList)source).getVisibleRowCount()]);
   	  }
   	  else
   	  {
   		  rows = selectedRows;
   	  }
   	  
   	  // preamble must run before any row, because listrow reads the list that preamble stores.
   	  format.preamble((DisplayList)source);
   	  for (ListRow row : rows)
   	  {
   		format.listrow(row);
   	  }
   	  format.finish();
   	  
   	  // PrintWriter does not throw on write errors. checkError flushes and reports whether any
   	  // write failed, which is the only failure signal. The writer must already be set, either by
   	  // a constructor or by an earlier export call.
   	  return(!writer.checkError());
    } //writeDisplayList

} //ExportHelper
