package com.renvolor.framework.common.cslcomms;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * This class will read a CSL input stream and filter out the control information
 * in segments so that just the data is returned.
 *
 */
public class CSLInputStream extends FilterInputStream
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Software.  Example Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	int bytesRead;
	int segmentLength;
	byte[] prefixBytes = null;
	boolean eofRead = false;
	byte[] segmentBody = null;

	int returnCode = 0;
	int reasonCode = 0;

	DataInputStream in;
	int segmentCount = 0;
	
    public CSLInputStream (DataInputStream in)
    {
    	super(in);
    	this.in = in;
    	
    	eofRead = false;

    	readSegment();    	
    }
    
    private void readSegment()
    {
    	try
    	{
        	bytesRead = 0;
        	
    		segmentLength = 0;
    		if (getReturnCode() == 4)
    			eofRead = true;
    		else
    		{
        		segmentLength = in.readInt();
        		if (segmentLength == 0)
        			eofRead = true;
        		else
        			segmentLength -= 4; // exclude the 4-byte length prefix
    		}
    		
    		segmentCount++;
    	}
    	catch (IOException e)
    	{
    		eofRead = true;
    	}
    }
    
    public int read() throws IOException
    {
    	if (bytesRead < segmentLength)
		{
		    int b = in.read();
		    
		    if (b < 0)
		    	return b;

		    bytesRead++;
		    return b;
		}
    	
    	if (eofRead)
    		return -1;
    	
		// This segment is used up: the data goes on in the next one
		readSegment();

		return read();
    }
    
    public int read(byte[] data, int offset, int length) throws IOException
    {
    	int bytesToRead = 0;
    	
    	// Limit the read to what is left in the current segment
    	if (bytesRead + length <= segmentLength)
    		bytesToRead = length;
    	else
    	{
    		bytesToRead = segmentLength - bytesRead;
    		if (bytesToRead <= 0)
    		{
    			if (eofRead)
    				return -1;

    			// This segment is used up: the data goes on in the next one
    			readSegment();
    			return read(data, offset, length);
    		}
    	}
    	
    	// Read directly into the passed data buffer
    	int read = in.read(data, offset, bytesToRead);
    	
    	if (read < 0)
    		return read;

    	bytesRead += read;
    	segmentBody = data;

    	return read;
    }
    
    
    public int read(byte[] data) throws IOException
    {
    	return read(data, 0, data.length);
    }

	/**
	 * @return the returnCode
	 */
	public int getReturnCode()
	{
		return returnCode;
	}

	/**
	 * @return the reasonCode
	 */
	public int getReasonCode()
	{
		return reasonCode;
	}

}
