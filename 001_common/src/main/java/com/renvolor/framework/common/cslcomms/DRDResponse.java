package com.renvolor.framework.common.cslcomms;

import com.renvolor.framework.common.nl1.Messages;

import java.io.Serializable;

/**
 * This class provides information about the result of a request.
 */
public class DRDResponse implements Serializable
{
   private static final long serialVersionUID = 1L;
   private String response = ""; //$NON-NLS-1$
   private String returnCode = ""; //$NON-NLS-1$
   private String reasonCode = ""; //$NON-NLS-1$
   private String reasonMsg = ""; //$NON-NLS-1$
   private String reasonTxt = ""; //$NON-NLS-1$
   private Xheader xhdr = null;

   private static final String RSNMSG_START_TAG = Messages.getString("DRDResponse_9"); //$NON-NLS-1$
   private static final String RSNMSG_END_TAG = Messages.getString("DRDResponse_10"); //$NON-NLS-1$
   private static final String RC_START_TAG = Messages.getString("DRDResponse_11"); //$NON-NLS-1$
   private static final String RC_END_TAG = Messages.getString("DRDResponse_12"); //$NON-NLS-1$
   private static final String RSN_START_TAG = Messages.getString("DRDResponse_13"); //$NON-NLS-1$
   private static final String RSN_END_TAG = Messages.getString("DRDResponse_14"); //$NON-NLS-1$
   private static final String RSNTXT_START_TAG = Messages.getString("DRDResponse_15"); //$NON-NLS-1$
   private static final String RSNTXT_END_TAG = Messages.getString("DRDResponse_16"); //$NON-NLS-1$

   public static final String RET_ALL_OK = Messages.getString("DRDResponse_17"); //$NON-NLS-1$
   public static final String RSN_TXT_ALL_OK = Messages.getString("DRDResponse_18"); //$NON-NLS-1$
   public static final String RSN_TXT_WARN = Messages.getString("DRDResponse_19"); //$NON-NLS-1$

   public DRDResponse()
   {
   }

   /**
    * Constructs a response and extracts its return code, reason code and reason texts.
    * 
    * @param resp the response string sent back from the request
    */
   public DRDResponse(String resp)
   {
      // With a null resp, every field stays "".
      if (resp != null)
      {
         response = resp;

         int pos1,
         pos2;

         // Each code is taken from the first occurrence of its start tag.
         pos1 = response.indexOf(RC_START_TAG);

         if (pos1 >= 0)
         {
            // The end tag is searched from the start of the response, not after the start tag. It
            // must therefore follow the start tag, or substring throws.
            pos2 = response.indexOf(RC_END_TAG);
            returnCode = response.substring(pos1 + RC_START_TAG.length(), pos2);
         }

         pos1 = response.indexOf(RSN_START_TAG);

         if (pos1 >= 0)
         {
            pos2 = response.indexOf(RSN_END_TAG);
            reasonCode = response.substring(pos1 + RSN_START_TAG.length(), pos2);
         }

         pos1 = response.indexOf(RSNMSG_START_TAG);

         if (pos1 >= 0)
         {
            pos2 = response.indexOf(RSNMSG_END_TAG);
            reasonMsg = response.substring(pos1 + RSNMSG_START_TAG.length(), pos2);
         }
         pos1 = response.indexOf(RSNTXT_START_TAG);
         if (pos1 >= 0)
         {
            pos2 = response.indexOf(RSNTXT_END_TAG);
            reasonTxt = response.substring(pos1 + RSNTXT_START_TAG.length(), pos2);
         }
      }
   }

   /**
    * Reads the value of a field enclosed in its tags anywhere in the response.
    * 
    * @param fldName field label (short or long)
    * @return return the value of a field, or an empty string if it is not present
    */
   public String getFieldValue(String fldName)
   {
      int pos = response.indexOf(Messages.getString("DRDResponse_20") + fldName + Messages.getString("DRDResponse_21")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      if (pos >= 0)
      {
         // Skips the label plus two characters, so the label's surrounding start text must total
         // two characters. For example, a 3-character label found at 0 gives a value starting at
         // 5.
         int valueStart = pos + fldName.length() + 2;
         int valueEnd = response.indexOf(Messages.getString("DRDResponse_22") + fldName + Messages.getString("DRDResponse_23"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
               valueStart);

         return response.substring(valueStart, valueEnd);
      }
      return ""; //$NON-NLS-1$
   }

   /**
    * Gets the entire string that represents the response.
    * 
    * @return - a string containing the response
    */
   public String getResponse()
   {
      return response;
   }

   /**
    * Gets any corresponding return code.
    * 
    * @return the return code
    */
   public String getReturnCode()
   {
      return returnCode;
   }

   /**
    * Get any corresponding reason code.
    * 
    * @return the reason code
    */
   public String getReasonCode()
   {
      return reasonCode;
   }

   /**
    * Get the reason message and reason text combined into one string.
    * 
    * @return a string containing both the reason message and the reason text
    */
   public String getReasonMsgTxt()
   {
      // trim drops the joining space when either part is empty. For example, "" and "X" give "X".
      return (reasonMsg + ' ' + reasonTxt).trim();
   }

   /**
    * Get any accompanying xheader data returned from the request.
    * 
    * @return xheader object associated with the response
    * @see com.renvolor.framework.common.cslcomms.Xheader
    */
   public Xheader getXhdr()
   {
      return xhdr;
   }

   public void setXhdr(Xheader xhdr)
   {
      this.xhdr = xhdr;
   }

   /** CSL Component IDs */

   public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";

   public static final String EC_APAR = "3.1.1.00_00014";

   public static final String EC_FMID = "H30SA10";

   public static final String EC_PID = "5655-CSL";
}
