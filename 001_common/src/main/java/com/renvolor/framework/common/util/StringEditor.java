package com.renvolor.framework.common.util;

import com.renvolor.framework.common.nl1.Messages;

/**
 * The class <code>StringEditor</code> provides several methods for text file
 * translation and line detection.
 * 
 *
 */
public class StringEditor {
    // Version of this class
    public final static String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
	public final static String EC_APAR = "3.1.1.00_00014";
	public final static String EC_FMID = "H30SA10";
    public final static String EC_PID = "5655-CSL";

    private String source = "";

    /**
     * Constructor
     * 
     * @param fileContents The contents of a file read as a string.
     */
    public StringEditor( String fileContents ) {
        // Stored without a copy or null check. replaceNonDisplayCharactersWithSpace rewrites this
        // field, so later calls see the replaced text.
        source = fileContents;
    }

    /**
     * Method to return the occurrence count of a given substring within the
     * string contents source provided at object construction.
     * 
     * @param substring
     *            - the pattern of text to search for in the file contents
     * @param startPos
     *            - where in the file contents to start searching for
     *            occurrences of substring
     * @return int - the number of occurrences of the string encountered in the
     *         file.
     */
    public int getOccurrences( String substring, int startPos ) {
        int occurrences = 0;
        // A negative startPos is treated as 0 by indexOf. An empty substring matches at every
        // index from startPos to the end, giving length - startPos + 1.
        int pos = source.indexOf( substring, startPos );

        while( pos >= 0 ) {
            occurrences += 1;
            // Resumes one character after the last match, so overlapping matches count. For
            // example, "aa" in "aaa" gives 2.
            pos = source.indexOf( substring, pos + 1 );
        }

        return occurrences;
    }

    /**
     * Method to return the number lines of text found in the file contents
     * source provided at object construction.
     * 
     * @return int - the number of lines of text in the file.
     */
    public int getLineCount() {
        // Only CR LF pairs end a line; a lone LF does not. For example, "a\r\nb" gives 2, "a\r\n"
        // gives 1, and an empty source gives 1.
        int occurrences = this.getOccurrences( "\r\n", 0 );

        // if last line does not end with a <CR><LF> then add 1 to the number of
        // lines.
        if( !source.endsWith( "\r\n" ) ) {
            occurrences += 1;
        }
        return occurrences;
    }

    /**
     * Method to return a specific line of text found in a text file
     * 
     * @param reqdLine
     *            - the number of the line to be returned.
     * @return String - the line requested by the user. If the line requested is
     *         not within the range of lines in the document a null is returned.
     */
    public String getLine( int reqdLine ) {

        int lines = this.getLineCount();

        // Line numbers are 1-based.
        if( reqdLine < 1 || reqdLine > lines ) {
            return null;
        } else {
            int startPos = 0;
            int returnPos = 0;
            int cnt = 0;

            startPos = 0;
            cnt = 1;
            while( cnt <= lines ) {
                returnPos = source.indexOf( "\r\n", startPos );
                // return the tail end of the string if a <CR><LF>
                // is not found
                if( returnPos < 0 ) {
                    // Only the last line, which has no trailing CR LF, reaches this branch.
                    return source.substring( startPos );
                } else {
                    if( cnt == reqdLine ) {
                        return source.substring( startPos, returnPos );
                    } else {
                        // Skips the two characters of the CR LF pair.
                        startPos = returnPos + 2;
                    }
                }
                cnt += 1;
            }
        }
        return null;
    }

    /**
     * Method returns an array of all lines found in the text file contents
     * source provided at object construction.
     * 
     * @return String[] - an array of strings containing all lines of text
     *         found.
     */
    public String[] getAllLines() {

        int lines = this.getLineCount();
        // Sized from getLineCount, so a trailing CR LF adds no empty final element. For example,
        // "a\r\n" yields ["a"].
        String[] allLines = new String[lines];

        int startPos = 0;
        int returnPos = 0;
        int cnt = 0;
        cnt = 1;
        startPos = 0;
        while( cnt <= lines ) {
            returnPos = source.indexOf( "\r\n", startPos );
            // return the tail end of the string if a <CR><LF>
            // is not found
            if( returnPos < 0 ) {
                // Reached only for the final line when the source does not end with CR LF.
                allLines[cnt - 1] = source.substring( startPos );
            } else {
                allLines[cnt - 1] = source.substring( startPos, returnPos );
                startPos = returnPos + 2;
            }
            cnt += 1;
        }

        return allLines;
    }

    /**
     * Method to pad a string to a desired length by adding spaces
     * 
     * @param requiredLength
     *            - the length of the string required.
     * @return String - a copy of the source with extra spaces added to the right
     *         of the source if necessary.
     */
    public String pad( int requiredLength ) {
        // The fill string comes from the message bundle entry, padded on the right.
        return pad( requiredLength, Messages.getString( "StringEditor_1" ), true ); //$NON-NLS-1$
    }

    /**
     * Method to pad a string to a desired length by padding with a fillCharacter
     * 
     * @param requiredLength
     *            - the length of the string required.
     * @param fillCharacter
     *            - the character or string to use as filler.
     * @param padRight
     *            - true to add the filler after the source, false to add it
     *            before the source.
     * @return String - a copy of the source with extra fill characters added
     *         if necessary.
     */
    public String pad( int requiredLength, String fillCharacter, boolean padRight ) {
        StringBuffer filler = new StringBuffer( "" ); //$NON-NLS-1$
        // Zero or negative means no padding. A source longer than requiredLength is returned
        // unchanged, not truncated.
        int requiredSpaces = requiredLength - source.length();
        // The fill string is appended once per missing character, whatever its length. For
        // example, "ab", length 5, fill "xy" gives "abxyxyxy".
        for( int cnt = 0; cnt < requiredSpaces; cnt += 1 ) {
            filler.append( fillCharacter );
        }

        return padRight ? source + filler.toString() : filler.toString() + source;
    }

    /**
     * Method to correctly right trim a string by removing all extra white space
     * if necessary.
     * 
     * @return String - a copy of the source with extra white space (spaces)
     *         removed if necessary; the source itself if it holds only spaces.
     */
    public String rtrim() {
        int idx;
        String trimmed = source;

        // Only the space character is trimmed, not tabs. An empty or all-space source is returned
        // unchanged because trimmed starts as source.
        for( idx = source.length() - 1; idx >= 0; idx -= 1 ) {
            if( !source.substring( idx, idx + 1 ).equals( " " ) ) { //$NON-NLS-1$
                trimmed = source.substring( 0, idx + 1 );
                break;
            }
        }
        return trimmed;
    }

    /**
     * Each character in this string, taken singly, makes a name invalid.
     */
    public static final String invalidFilenameCharacters = "\\/:*?\"<>|"; //$NON-NLS-1$

    /**
     * Method to check to see if the string is a valid filename.
     * 
     * @return true if the filename is valid
     */
    public boolean isValidFilename() {
        int idx;

        for( idx = 0; idx < invalidFilenameCharacters.length(); idx += 1 ) {
            // An empty source contains none of these characters and counts as valid.
            if( source.contains( invalidFilenameCharacters.substring( idx, idx + 1 ) ) )
            return false;
        }

        return true;
    }

    /**
     * Method to correctly display a string by removing all non displayable
     * characters
     * 
     * @param ignoreFirstInLine
     *            boolean - when true, a character at the start of the source
     *            or directly after a line feed is left unchanged
     * @return String - a copy of the source with non displayable characters
     *         converted to spaces.
     */
    public String replaceNonDisplayCharactersWithSpace( boolean ignoreFirstInLine ) {
        // One entry per character of the source, so each index is a character index.
        char[] chars = source.toCharArray();
        for( int idx = 0; idx < chars.length; idx += 1 ) {
            // && binds tighter than ||, so the middle test covers 0x0E to 0x1F. Only 0x0A to
            // 0x0D and 0x20 to 0x7E are kept.
            if( chars[idx] < 0x0A || chars[idx] > 0x0D && chars[idx] < 0x20 || chars[idx] > 0x7E ) {
                if( ignoreFirstInLine ) {
                    if( idx == 0 || chars[idx - 1] == 0x0A || chars[idx] == 0x0D ) {
                        continue;
                    }
                }

                // Rewrites the source field itself, so the replacement persists for every later
                // method call.
                source = source.substring( 0, idx ) + ' ' + source.substring( idx + 1 );
            }
        }

        return source;
    }

    /**
     * This utility is used to compare two strings and determine if they are
     * both null or equal.
     * 
     * @param a
     *            The first string.
     * @param b
     *            The second string.
     * @return true if a and b are both null or equal, otherwise false;
     */
    public static boolean bothNullOrEqual( String a, String b ) {
        // Null-safe: a null a never calls equals.
        if( a == null )
        return b == null;
        return a.equals( b );
    }

}
