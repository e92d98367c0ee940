package com.renvolor.framework.common.cslcomms;

import com.renvolor.framework.common.nl1.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A CSLObject represents a single data object within a CSL response. For
 * example, in a Type 2 command that has the following response outer-most
 * structure: <cslout> <response> <object>
 * <Sstate> RUNNING </Sstate> <Sname> FERRARI2 </Sname> <Stmode> 3270 </Stmode>
 * <Sprstr> TN3270 PRSTRM </Sprstr> </object> <returncode> 0 </returncode>
 * <reasoncode> 0 </reasoncode> </response> </cslout> this class represents the
 * entire set of data within the <object></object> tags. Most of the work is
 * performed by instances of CSLField. The purpose of this class is to provide
 * a unified interface to the underlying data and the associated field
 * definitions that apply to the data.
 */
public class CSLObject implements Serializable
{
   private static final long serialVersionUID = 1L;
   private ArrayList<CSLField> fields = new ArrayList<CSLField>();
   private ArrayList<CSLFieldDefn> defns;
   private String rsp;
   private boolean type2;
   private String cmd;
   private Object provider = null;
   /**
    * Each instance compiles its own copy of this pattern; it matches either parenthesis character,
    * one at a time.
    */
   private Pattern parenPattern = Pattern.compile("[\\(\\)]"); //$NON-NLS-1$
   private static String START_PARENS = Messages.getString("CSLObject_4"); //$NON-NLS-1$
   private static char LEFT_PARENS = Messages.getString("CSLObject_5").charAt(0); //$NON-NLS-1$
   private static char RIGHT_PARENS = Messages.getString("CSLObject_5").charAt(0); //$NON-NLS-1$

   public CSLObject()
   {
   }

   /**
    * Constructs an object from its part of a response.
    * 
    * @param defns defintions of the fields contained in the data portion of this object
    * @param rsp some or all of the data that exists in the response
    * @param type2 whether it is type2 or not
    * @param cmd a string representing all or part of the command that produced the response
    */
   public CSLObject(ArrayList<CSLFieldDefn> defns, String rsp, boolean type2, String cmd)
   {
      this.defns = defns;
      this.rsp = rsp;
      this.type2 = type2;
      this.cmd = cmd;
      Matcher matcher;
      int fldStart = 0, fldEnd = 0, parenCnt = 0;
      boolean valid = true;

      // Type-2 data is split into fields by balancing parentheses. The count rises on LEFT_PARENS
      // and falls on any other character the pattern matches. Each time the count returns to zero,
      // the text from fldStart up to and including that character becomes one field.
      if (type2)
      {
         matcher = parenPattern.matcher(rsp);

         // Each search resumes just past the previous match, so every parenthesis is counted
         // exactly once.
         while (valid && matcher.find(fldEnd))
         {
            fldEnd = matcher.end();

            char parens = rsp.charAt(matcher.start());

            if (parens == LEFT_PARENS)
               parenCnt++;
            else
               parenCnt--;

            // A close with no matching open stops the scan. Fields already added are kept.
            if (parenCnt < 0)
               valid = false;

            if (parenCnt == 0)
            {
               fields.add(new CSLField(defns, rsp.substring(fldStart, fldEnd)));

               // Skips spaces so the next field starts at its first non-blank character. Text
               // after the last balanced group never becomes a field.
               for (fldStart = fldEnd; fldStart < rsp.length(); fldStart++)
               {
                  if (rsp.charAt(fldStart) != ' ')
                     break;
               }
            }
         }
      }
      else
      {
         // Non-type-2 data yields at most two fields. This first one is added only when its start
         // marker is present.
         fldStart = rsp.indexOf(Messages.getString("CSLObject_8")); //$NON-NLS-1$

         if (fldStart >= 0)
         {
            fldEnd = rsp.indexOf(Messages.getString("CSLObject_9")); //$NON-NLS-1$
            // The value begins six characters past the marker's start. It ends at the first end
            // marker found anywhere in rsp, so that marker must come after the start marker.
            fields.add(new CSLField(defns, Messages.getString("CSLObject_10"), rsp.substring(fldStart + 6, fldEnd))); //$NON-NLS-1$
         }

         fldStart = rsp.indexOf(Messages.getString("CSLObject_11")); //$NON-NLS-1$
         // Added unconditionally. The value runs from five characters past the marker's start to
         // the end of rsp.
         fields.add(new CSLField(defns, Messages.getString("CSLObject_12"), rsp.substring(fldStart + 5))); //$NON-NLS-1$
      }
   }

   /**
    * Gets the value of the specified field as a string.
    * 
    * @param slbl short label of the field
    * @return The value of the field or an empty string.
    */
   public String getFieldValue(String slbl)
   {
      Iterator<CSLField> it = fields.iterator();

      while (it.hasNext())
      {
         CSLField field = it.next();
         if (field.getSlbl().equalsIgnoreCase(slbl))
         {
            if (field.getValue() != null)
               return field.getValue();
            else
               return ""; //$NON-NLS-1$
         }
      }
      return ""; //$NON-NLS-1$
   }

   public String getFieldValueByLlbl(String llbl)
   {
      Iterator<CSLField> it = fields.iterator();

      while (it.hasNext())
      {
         CSLField field = it.next();
         if (field.getLlbl().equalsIgnoreCase(llbl))
         {
            if (field.getValue() != null)
               return field.getValue();
            else
               return ""; //$NON-NLS-1$
         }
      }
      return ""; //$NON-NLS-1$
   }

   /**
    * A missing field yields "", so this throws NumberFormatException rather than returning a
    * default.
    */
   public int getIntFieldValue(String slbl)
   {
      return Integer.parseInt(getFieldValue(slbl));
   }

   /**
    * Unlike getIntFieldValue, returns 0 when no field has the long label. A present but
    * non-numeric value still throws NumberFormatException.
    */
   public int getIntValueByLlbl(String llbl)
   {
      Iterator<CSLField> it = fields.iterator();

      while (it.hasNext())
      {
         CSLField field = it.next();
         if (field.getLlbl().equalsIgnoreCase(llbl))
            return Integer.parseInt(getFieldValueByLlbl(llbl));
      }
      return 0;
   }

   /**
    * Gets whatever field in this object is considered the "key". Gets the
    * CSLField corresponding to the field that uniquely defines this object.
    * 
    * @return the CSLField that uniquely identifies the object.
    */
   public CSLField getKeyField()
   {
      Iterator<CSLField> it = fields.iterator();

      while (it.hasNext())
      {
         CSLField field = it.next();
         if (field.isKey())
            return field;
      }
      return null;
   }

   public ArrayList<CSLField> getFields()
   {
      // Returns the live list, so changes made by the caller alter this object.
      return fields;
   }
   
   
/**
 * Gets the CSLField object that has the llbl provided.
 * 
 * @param lLbl - which long label we're looking for.
 * @return - the CSLField object if it's found. Otherwise return null
 */
   public CSLField getFieldByLlbl(String lLbl)
   {
      CSLField result = null;

      for (CSLField field : fields)
      {
         if (field.getLlbl().equalsIgnoreCase(lLbl))
         {
            result = field;
            break;
         }
      }
      return result;
   }




   public ArrayList<String> getFieldLlbls()
   {
      ArrayList<String> names = new ArrayList<String>();

      Iterator<CSLField> it = fields.iterator();

      while (it.hasNext())
      {
         names.add(it.next().getLlbl());
      }
      return names;
   }

   /**
    * The entries follow the same order as getFieldLlbls. Any data type other than DTYPE_CHAR maps
    * to int.class.
    */
   public ArrayList<Class> getFieldDataTypes()
   {
      ArrayList<Class> types = new ArrayList<Class>();

      Iterator<CSLField> it = fields.iterator();

      while (it.hasNext())
      {
         String type = it.next().getDataType();

         if (type.equals(CSLFieldDefn.DTYPE_CHAR))
            types.add(String.class);
         else
            types.add(int.class);
      }
      return types;
   }

   public ArrayList<CSLFieldDefn> getDefns()
   {
      return defns;
   }

   public String getRsp()
   {
      return rsp;
   }

   public boolean isType2()
   {
      return type2;
   }

   public String getCmd()
   {
      return cmd;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((fields == null) ? 0 : fields.hashCode());
      result = prime * result + (type2 ? 1231 : 1237);
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      CSLObject other = (CSLObject) obj;
      if (fields == null)
      {
         if (other.fields != null) return false;
      }
      else if (!fields.equals(other.fields)) return false;
      if (type2 != other.type2) return false;
      return true;
   }

   public Object getProvider()
   {
      return provider;
   }

   public void setProvider(Object provider)
   {
      this.provider = provider;
   }

   public CSLField getFieldByKeyLabel(String keyLabel)
   {
      CSLField result = null;
      for (CSLField fld : fields)
      {
         // This match is case-sensitive, unlike the label lookups above.
         if (fld.getKeyLabel().equals(keyLabel))
         {
            result = fld;
            break;
         }
      }
      return result;
   }

   public String getFieldValueByKeyLabel(String keyLabel)
   {
      CSLField resultField = getFieldByKeyLabel(keyLabel);
      // Returns null, not "", when no field has the key label.
      return (resultField == null ? null : resultField.getValue());
   }

   /** CSL Component IDs */

   public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";

   public static final String EC_APAR = "3.1.1.00_00014";

   public static final String EC_FMID = "H30SA10";

   public static final String EC_PID = "5655-CSL";
}
