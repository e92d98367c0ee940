/*
 * Pairs a console text with the time it was created, and formats it for display with that time at
 * the start of each line.
 */
package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.StringEditor;

import java.text.DateFormat;
import java.util.Date;

public class ConsoleMessage {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    /**
     * Both constructors take the current time, so the timestamp records creation, not the moment
     * format is later called.
     */
    public ConsoleMessage() {
        msg = ""; //$NON-NLS-1$
        msgTime = new Date();
    }
    public ConsoleMessage(String msg) {
        this.msg = msg;
        msgTime = new Date();
    }

    public String getMessage() {
        return msg;
    }
    public Date getMessageTime() {
        return msgTime;
    }
    public int length() {
        return msg.length();
    }

    /**
     * Formats the message with a timestamp prefix on every line.
     */
    public String format() {
        // Null, empty or whitespace-only text formats to an empty string. Otherwise the trimmed
        // text is split by StringEditor and lines are read from index 1 through getLineCount; each
        // line gets the time prefix and a CRLF ending, so a two-line message gives two prefixed,
        // CRLF-terminated lines.
        String eol = "\r\n"; //$NON-NLS-1$
        String timePfx = Messages.getString("ConsoleMessage_5") + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(msgTime) + Messages.getString("ConsoleMessage_6"); //$NON-NLS-1$ //$NON-NLS-2$
        String trimMsg = ""; //$NON-NLS-1$
        StringEditor lines;
        StringBuffer fmtMsg = new StringBuffer(""); //$NON-NLS-1$
        if (msg == null) {
            return fmtMsg.toString();
        }

        trimMsg = msg.trim();
        if (trimMsg.length() > 0) {
            lines = new StringEditor(trimMsg);
            for (int i = 1; i <= lines.getLineCount(); i++) {
                fmtMsg.append(timePfx);
                fmtMsg.append(lines.getLine(i));
                fmtMsg.append(eol);
            }
        }

        return fmtMsg.toString();
    }

    /**
     * These initializers run before the constructor bodies, which then overwrite both values.
     */
    private String msg = ""; //$NON-NLS-1$
    private Date msgTime = new Date();
}
