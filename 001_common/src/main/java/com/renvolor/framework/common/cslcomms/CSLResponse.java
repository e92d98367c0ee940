package com.renvolor.framework.common.cslcomms;

import com.renvolor.framework.common.nl1.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class represents a response from an operation in CSL. It provides
 * methods for iterating over all the data objects in a response and getting data
 * values from fields within each object. It also provides methods for providing
 * information about type 2 commands that may exist beyond the data objects themselves. 
 *
 */
public class CSLResponse implements Serializable
{
   private static final long serialVersionUID = 1L;

   /**
    * Splits message data at <msg> and </msg> tags; a </msg> followed by optional
    * whitespace and <msg> counts as a single separator.
    */
   private static final Pattern msgPattern = Pattern.compile("(</msg>)\\s*(<msg>)|<msg>|</msg>"); //$NON-NLS-1$

   private ArrayList<CSLFieldDefn> defns = new ArrayList<CSLFieldDefn>();
   private String xml;
   /**
    * The start of the last object read by nextObject, or -1 before the first read. It also takes
    * part in equals and hashCode, so the same response compares differently as it is read.
    */
   private int currObjPos = -1;
   /**
    * Stays true unless the constructor finds the non-type-2 marker. A response with neither marker
    * is therefore treated as type 2 with no definitions.
    */
   private boolean type2Response = true;
   private String cmd;
   private Date timeRun = null;
   private String returnCode = ""; //$NON-NLS-1$
   private String reasonCode = ""; //$NON-NLS-1$
   private String reasonMsg = ""; //$NON-NLS-1$
   private Xheader xhdr = null;
   private String[] routeList = null;
   private boolean hasDataObjects = true;
   private Object provider = null;
   private ArrayList<CSLObject> allObjects = null;

   public CSLResponse()
   {
   }

   /**
    * Constructs a response and reads its field definitions.
    * 
    * @param xml string returned from the CSL command
    * @param cmd the command issued to CSL
    */
   public CSLResponse(String xml, String cmd)
   {
      this.xml = xml;
      this.cmd = cmd;
      int delimStart = xml.indexOf(Messages.getString("CSLResponse_7")); //$NON-NLS-1$
      int delimEnd;

      // Type-2 branch: gathers each field definition in the order it appears.
      if (delimStart >= 0)
      {
         type2Response = true;
         delimStart = xml.indexOf(Messages.getString("CSLResponse_8")); //$NON-NLS-1$

         if (delimStart >= 0)
         {
            while (delimStart >= 0)
            {
               // The definition text extends two characters past the start of the end marker. The
               // next search begins there.
               delimEnd = xml.indexOf(Messages.getString("CSLResponse_9"), delimStart) + 2; //$NON-NLS-1$

               CSLFieldDefn defn = new CSLFieldDefn(xml.substring(delimStart, delimEnd));
               boolean found = false;
               Iterator<CSLFieldDefn> itFlds = defns.iterator();

               while (itFlds.hasNext())
               {
                  if (itFlds.next().getSlbl().equals(defn.getSlbl()))
                  {
                     found = true;
                     break;
                  }
               }

               // Definitions are deduplicated by short label, case-sensitively. The first
               // occurrence is kept, so objects share one definition per label.
               if (!found)
                  defns.add(defn);

               delimStart = xml.indexOf(Messages.getString("CSLResponse_10"), delimEnd); //$NON-NLS-1$
            }
            return;
         }
      }
      else
      {
         delimStart = xml.indexOf(Messages.getString("CSLResponse_11")); //$NON-NLS-1$

         if (delimStart >= 0)
         {
            // Non-type-2 output gets two fixed definitions: a left-aligned character field 8 long,
            // then one 80 long.
            type2Response = false;
            CSLFieldDefn defn = new CSLFieldDefn();
            defn.setSlbl(Messages.getString("CSLResponse_12")); //$NON-NLS-1$
            defn.setLlbl(Messages.getString("CSLResponse_13")); //$NON-NLS-1$
            defn.setAlign(CSLFieldDefn.ALIGN_LEFT);
            defn.setDtype(CSLFieldDefn.DTYPE_CHAR);
            defn.setKey(false);
            defn.setLen(8);
            defns.add(defn);

            defn = new CSLFieldDefn();
            defn.setSlbl(Messages.getString("CSLResponse_14")); //$NON-NLS-1$
            defn.setLlbl(Messages.getString("CSLResponse_15")); //$NON-NLS-1$
            defn.setAlign(CSLFieldDefn.ALIGN_LEFT);
            defn.setDtype(CSLFieldDefn.DTYPE_CHAR);
            defn.setKey(false);
            defn.setLen(80);
            defns.add(defn);
         }
      }
   }

   /**
    * Gets a list of all the objects in the data within this response.
    * 
    * @return an array containing all of the data objects in this response.
    */
   public synchronized ArrayList<CSLObject> getAllObjects()
   {
      // Built once by draining nextObject, so it holds only the objects not yet read when first
      // called. Afterwards nextObject returns nothing further. Synchronized so concurrent callers
      // cannot interleave the draining.
      if (allObjects == null)
      {
         ArrayList<CSLObject> objects = new ArrayList<CSLObject>();

         CSLObject obj = nextObject();
         while (obj != null)
         {
            objects.add(obj);
            obj = nextObject();
         }
         allObjects = objects;
      }
      return allObjects;
   }

   /**
    * Gets a list that contains all of the message data.
    * 
    * @return a list of strings where each in the list is a single message line.
    */
   public List<String> getMessageData()
   {
      List<String> msgList = new ArrayList<String>();
      String msgData = getFieldValue("msgdata"); //$NON-NLS-1$
      if (msgData != null)
      {
         // A leading <msg> gives an empty first entry, and trailing empty strings are dropped. For
         // example, "<msg>A</msg> <msg>B</msg>" gives "", "A", "B".
         String[] msgs = msgPattern.split(msgData);
         msgList.addAll(Arrays.asList(msgs));
      }
      return msgList;
   }

   /**
    * This method is the user's means to access the data objects in a transaction if there
    * are any.
    * 
    * @return a single object in the response data or null if all objects have already
    * been seen.
    */
   public CSLObject nextObject()
   {
      // Returns null at once when the caller has flagged the response as having no data objects.
      if (xml == null || !hasDataObjects)
         return null;

      if (type2Response)
      {
         currObjPos = xml.indexOf(Messages.getString("CSLResponse_16"), currObjPos + 1); //$NON-NLS-1$

         if (currObjPos >= 0)
         {
            // The object text starts five characters past the start of the marker.
            currObjPos += 5;

            int endPos = xml.indexOf(Messages.getString("CSLResponse_17"), currObjPos); //$NON-NLS-1$
            CSLObject ret = null;

            // An empty or unterminated object ends iteration, even if more markers follow.
            if (currObjPos < xml.length() && endPos > currObjPos)
            {
               ret = new CSLObject(defns, xml.substring(currObjPos, endPos).trim(), true, cmd);
               ret.setProvider(getProvider());
               return ret;
            }
         }
      }
      else
      {
         // Non-type-2 objects start at either of two markers. When both are found, the one that
         // begins first is used.
         int msgPos = xml.indexOf(Messages.getString("CSLResponse_18"), currObjPos + 1); //$NON-NLS-1$

         currObjPos = xml.indexOf(Messages.getString("CSLResponse_19"), currObjPos + 1); //$NON-NLS-1$

         if (currObjPos >= 0)
         {
            if (msgPos < currObjPos)
               currObjPos = msgPos;
         }
         else
         {
            if (msgPos >= 0)
               currObjPos = msgPos;
         }

         if (currObjPos >= 0)
         {
            final int endPos = xml.indexOf(Messages.getString("CSLResponse_20"), currObjPos); //$NON-NLS-1$
            CSLObject ret = new CSLObject(defns, xml.substring(currObjPos, endPos).trim(), false, cmd);
            ret.setProvider(getProvider());
            // Moves five characters past the start of the end marker, so the next search begins
            // beyond this object.
            currObjPos = endPos + 5;
            return ret;
         }
      }
      return null;
   }

   /**
    * This method reads any non-object data from the outer-most part of
    * the response. This includes both type 1 and type 2 commands. Such a
    * value is considered part of the overall command result and is not
    * returned by nextObject().
    * 
    * @param fldName field label (short or long)
    * @return return the value of a field, or an empty string if it is not present
    */
   public String getFieldValue(String fldName)
   {
      // Only the first occurrence of the label is read.
      int pos = xml.indexOf(Messages.getString("CSLResponse_21") + fldName + Messages.getString("CSLResponse_22")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      if (pos >= 0)
      {
         // Skips the label plus two characters, so the label's surrounding start text must total
         // two characters. For example, a 4-character label found at 10 gives a value starting at
         // 16.
         int valueStart = pos + fldName.length() + 2;
         int valueEnd = xml.indexOf(Messages.getString("CSLResponse_23") + fldName + Messages.getString("CSLResponse_24"), valueStart); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

         // The closing tag must follow the value. If it does not, valueEnd is -1 and substring
         // throws.
         return xml.substring(valueStart, valueEnd);
      }
      return ""; //$NON-NLS-1$
   }

   public ArrayList<CSLFieldDefn> getFieldDefns()
   {
      return defns;
   }

   public boolean isType2Response()
   {
      return type2Response;
   }

   /**
    * Get the date at which the command that produced this response was executed by CSL
    * 
    * @return the date and time it ran
    */
   public Date getTimeRun()
   {
      return timeRun;
   }

   public void setTimeRun(Date timeRun)
   {
      this.timeRun = timeRun;
   }

   /**
    * Get the return code of the transaction that produced this response
    * 
    * @return the return code
    */
   public String getReturnCode()
   {
      return returnCode;
   }

   public void setReturnCode(String returnCode)
   {
      this.returnCode = returnCode;
   }

   /**
    * Get the reason code of the transaction that produced this response
    * 
    * @return the reason code
    */
   public String getReasonCode()
   {
      return reasonCode;
   }

   public void setReasonCode(String reasonCode)
   {
      this.reasonCode = reasonCode;
   }

   /**
    * Get the reason string of the transaction that produced this response
    * 
    * @return String accompanying return code and reason code
    */
   public String getReasonMsg()
   {
      return reasonMsg;
   }

   public void setReasonMsg(String reasonMsg)
   {
      this.reasonMsg = reasonMsg;
   }

   public String getCmd()
   {
      return cmd;
   }

   /**
    * If route information is requested, this contains a list of each target
    * used to get to the destination where the command is processed. Returns
    * a null if it wasn't set.
    * 
    * @return an array of strings each representing a hop along the route to the
    * processing node
    */
   public String[] getRouteList()
   {
      return routeList;
   }

   public void setRouteList(String[] routeList)
   {
      this.routeList = routeList;
   }

   /**
    * If routing information was requested, each hop is displayed in this string,
    * separated by a delimiter
    * 
    * @return a string with routing information in it
    */
   public String getRouteListAsString()
   {
      String list = ""; //$NON-NLS-1$

      // routeList must have been set to a non-null array. Hops are joined with the separator, so
      // ["A","B"] gives A, the separator, then B.
      for (int cnt = 0; cnt < routeList.length; cnt++)
      {
         if (list.length() > 0)
            list += Messages.getString("CSLResponse_27"); //$NON-NLS-1$
         list += routeList[cnt];
      }
      return list;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((cmd == null) ? 0 : cmd.hashCode());
      result = prime * result + currObjPos;
      result = prime * result + ((defns == null) ? 0 : defns.hashCode());
      result = prime * result + ((reasonCode == null) ? 0 : reasonCode.hashCode());
      result = prime * result + ((reasonMsg == null) ? 0 : reasonMsg.hashCode());
      result = prime * result + ((returnCode == null) ? 0 : returnCode.hashCode());
      result = prime * result + Arrays.hashCode(routeList);
      result = prime * result + ((timeRun == null) ? 0 : timeRun.hashCode());
      result = prime * result + (type2Response ? 1231 : 1237);
      result = prime * result + ((xml == null) ? 0 : xml.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      CSLResponse other = (CSLResponse) obj;
      if (cmd == null)
      {
         if (other.cmd != null) return false;
      }
      else if (!cmd.equals(other.cmd)) return false;
      if (currObjPos != other.currObjPos) return false;
      if (defns == null)
      {
         if (other.defns != null) return false;
      }
      else if (!defns.equals(other.defns)) return false;
      if (reasonCode == null)
      {
         if (other.reasonCode != null) return false;
      }
      else if (!reasonCode.equals(other.reasonCode)) return false;
      if (reasonMsg == null)
      {
         if (other.reasonMsg != null) return false;
      }
      else if (!reasonMsg.equals(other.reasonMsg)) return false;
      if (returnCode == null)
      {
         if (other.returnCode != null) return false;
      }
      else if (!returnCode.equals(other.returnCode)) return false;
      if (!Arrays.equals(routeList, other.routeList)) return false;
      if (timeRun == null)
      {
         if (other.timeRun != null) return false;
      }
      else if (!timeRun.equals(other.timeRun)) return false;
      if (type2Response != other.type2Response) return false;
      if (xml == null)
      {
         if (other.xml != null) return false;
      }
      else if (!xml.equals(other.xml)) return false;
      return true;
   }

   public boolean hasDataObjects()
   {
      return hasDataObjects;
   }

   public void setHasDataObjects(boolean hasDataObjects)
   {
      this.hasDataObjects = hasDataObjects;
   }

   public Xheader getXhdr()
   {
      return xhdr;
   }

   public void setXhdr(Xheader xhdr)
   {
      this.xhdr = xhdr;
   }

   public Object getProvider()
   {
      return provider;
   }

   /**
    * Sets the object that provided the data that makes up this response.
    * 
    * @param responseSource - object providing the data
    */
   public void setProvider(Object responseSource)
   {
      provider = responseSource;
   }

   /**
    * Get XML as a string contains what CSL passed back.
    * 
    * @return the xml string returned from CSL
    */
   public String getXml()
   {
      return xml;
   }
   /** CSL Component IDs */

   public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";

   public static final String EC_APAR = "3.1.1.00_00014";

   public static final String EC_FMID = "H30SA10";

   public static final String EC_PID = "5655-CSL";
}
