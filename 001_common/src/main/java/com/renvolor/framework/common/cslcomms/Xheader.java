package com.renvolor.framework.common.cslcomms;

import java.io.Serializable;

/**
 * Used to marshall and unmarshall the XML headers passed to and from the back end servers.
 */
public class Xheader implements Serializable {
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential."; //$NON-NLS-1$
    public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$
		
	private static final long serialVersionUID = 1L;
	
	// Control field:
	/**
	 * Resides in the control field.
	 */
	private String xhdrCtlFldEyec;
	/**
	 * Resides in the control field.
	 * <br><br>
	 * Arclev holds the Activiation Resource Contention Level
	 */
	private String xhdrCtlFldArclev;
	/**
	 * Resides in the control field
	 * <br><br>
	 * Type holds an integer representation of the update Frequency preferred by the originating program. Allowable values include: frq1=1, frq2=2, frq4=4, frq8=8, frq16=16, frq32=32.
	 */
	private String xhdrCtlFldType;
	
	// Communication field:
	/**
	 * Resides in the communication field.
	 * <br><br>
	 * TimeOut specifies in 2xx seconds the time the server omvs instance should wait for additional data to arrive after sending a message.
	 * <br>The value of this field defaults to 3 (6 seconds) and <br>is used when a message is being chunked into smaller pieces. 
	 * <br>The value 0 causes the default wait time to be used.
	 */
	private int xhdrTcpTMTE;
	/**
	 * Resides in the communication field.
	 */
	private byte[] xhdrTcpSKD;
	/**
	 * Resides in the communication field.
	 */
	private short xhdrTcpPort;
	/**
	 * Resides in the communication field.
	 */
	private String xhdrTcpAddr;
	
	// Servdsc field:
	/**
	 * Resides in the servdsc field.
	 */
	private int xhdrSdLen;
	/**
	 * Resides in the servdsc field.
	 */
	private String xhdrSdSegmctl;
	/**
	 * Resides in the servdsc field.
	 */
	private String xhdrSdTr;
	
	// Client field:
	/**
	 * Resides in the clent field.
	 */
	private String xhdrCFunc;
	/**
	 * Resides in the clent field.
	 */
	private String xhdrCProduct;
	/**
	 * Resides in the clent field.
	 */
	private short xhdrCCCSID;
	/**
	 * Resides in the clent field.
	 * <br><br>
	 * Return data length is the length of the incoming host data as loaded by the server omvs instance. This amount is loaded into the XML output message under the ReturnDataLength (RDL) header. 
	 * <br>For the unpacker subclasses, it can be increased (up to the buffer size in the client comms buffer) if the client comms buffer must be reread directly.The current maximum is 8900 bytes.		
	 */
	private int xhdrCBufsz;
	/**
	 * Resides in the clent field.
	 */
	private String xhdrCChkid;
	/**
	 * Resides in the clent field.
	 */
	private String xhdrCUid;
	/**
	 * Resides in the clent field.
	 */
	private String xhdrCPwd;
	/**
	 * Resides in the clent field.
	 */
	private long xhdrCReserved1;
	
	// Server token field:
	/**
	 * Resides in the server Token field.
	 */
	private byte[] xhdrSConvTkn;
	/**
	 * Resides in the server Token field.
	 */
	private byte[] xhdrRRSESTkn;
	/**
	 * Resides in the server Token field.
	 */
	private byte[] xhdrSPRDE;
	
	// Server Conversation Data:
	/**
	 * Resides in the Server Conversation Data
	 */
	private byte[] xhdrSConv;
	/**
	 * Resides in the Server Conversation Data
	 */
	private byte[] xhdrSRSES;
	private int xhdrRc;
	private int xhdrRsn;
	private int xhdrInfo;
	private int xhdrInfo2;
	private int xhdrReserved2;
	private String xhdrCRc;
	private String xhdrCRsn;
	private String xhdrCInfo;
	private String xhdrCInfo1;
	private long xhdrCReserved3;
	private String xhdrStaTime;
	private String xhdrStaLSN;
	private String xhdrStoTime;
	private String xhdrStoLSN;
	
	/**
	 * Resides in the control field
	 * 
	 * @return The xhdrCtlFldEyec.
	 */
	public String getXhdrCtlFldEyec() {
		return xhdrCtlFldEyec;
	}
	/**
	 * Resides in the control field
	 * 
	 * @param xhdrCtlFldEyec The xhdrCtlFldEyec to set.
	 */
	public void setXhdrCtlFldEyec(String xhdrCtlFldEyec) {
		this.xhdrCtlFldEyec = xhdrCtlFldEyec;
	}
	/**
	 * @return The xhdrRc.
	 */
	public int getXhdrRc() {
		return xhdrRc;
	}
	/**
	 * @param xhdrRc The xhdrRc to set.
	 */
	public void setXhdrRc(int xhdrRc) {
		this.xhdrRc = xhdrRc;
	}
	/**
	 * Arclev holds the Activiation Resource Contention Level
	 * 
	 * @return The xhdrCtlFldArclev.
	 */
	public String getXhdrCtlFldArclev() {
		return xhdrCtlFldArclev;
	}
	/**
	 * Arclev holds the Activiation Resource Contention Level
	 * 
	 * @param xhdrCtlFldArclev The xhdrCtlFldArclev to set.
	 */
	public void setXhdrCtlFldArclev(String xhdrCtlFldArclev) {
		this.xhdrCtlFldArclev = xhdrCtlFldArclev;
	}
	/**
	 * Resides in the control field
	 * Type holds an integer representation of the update Frequency preferred by the originating program. Allowable values include: frq1=1, frq2=2, frq4=4, frq8=8, frq16=16, frq32=32.
	 * 
	 * @return The xhdrCtlFldType.
	 */
	public String getXhdrCtlFldType() {
		return xhdrCtlFldType;
	}
	/**
	 * Resides in the control field
	 * 
	 * @param xhdrCtlFldType The xhdrCtlFldType to set.
	 */
	public void setXhdrCtlFldType(String xhdrCtlFldType) {
		this.xhdrCtlFldType = xhdrCtlFldType;
	}
	/**
	 * TimeOut specifies in 2xx seconds the time the server omvs instance should wait for additional data to arrive after sending a message.
	 * The value of this field defaults to 3 (6 seconds); it the value 0 is sent, the default is used.
	 * 
	 * @return The xhdrTcpTMTE.
	 */
	public int getXhdrTcpTMTE() {
		return xhdrTcpTMTE;
	}
	/**
	 * TimeOut specifies in 2xx seconds the time the server omvs instance should wait for additional data to arrive after sending a message.
	 * The value of this field defaults to 3 (6 seconds); it the value 0 is sent, the default is used.
	 * 
	 * @param xhdrTcpTMTE The xhdrTcpTMTE to set.
	 */
	public void setXhdrTcpTMTE(int xhdrTcpTMTE) {
		this.xhdrTcpTMTE = xhdrTcpTMTE;
	}
	/**
	 * Resides in the communication field.
	 * 
	 * @return The xhdrTcpSKD.
	 */
	public byte[] getXhdrTcpSKD() {
		return xhdrTcpSKD;
	}
	/**
	 * Resides in the communication field.
	 * 
	 * @param xhdrTcpSKD The xhdrTcpSKD to set.
	 */
	public void setXhdrTcpSKD(byte[] xhdrTcpSKD) {
		this.xhdrTcpSKD = xhdrTcpSKD;
	}
	/**
	 * Resides in the communication field.
	 * 
	 * @return The xhdrTcpPort.
	 */
	public short getXhdrTcpPort() {
		return xhdrTcpPort;
	}
	/**
	 * Resides in the communication field.
	 * 
	 * @param xhdrTcpPort The xhdrTcpPort to set.
	 */
	public void setXhdrTcpPort(short xhdrTcpPort) {
		this.xhdrTcpPort = xhdrTcpPort;
	}
	/**
	 * Resides in the communication field.
	 * 
	 * @return The xhdrTcpAddr.
	 */
	public String getXhdrTcpAddr() {
		return xhdrTcpAddr;
	}
	/**
	 * Resides in the communication field.
	 * 
	 * @param xhdrTcpAddr The xhdrTcpAddr to set.
	 */
	public void setXhdrTcpAddr(String xhdrTcpAddr) {
		this.xhdrTcpAddr = xhdrTcpAddr;
	}
	/**
	 * Resides in the servdsc field.
	 * 
	 * @return The xhdrSdLen.
	 */
	public int getXhdrSdLen() {
		return xhdrSdLen;
	}
	/**
	 * Resides in the servdsc field.
	 * 
	 * @param xhdrSdLen The xhdrSdLen to set.
	 */
	public void setXhdrSdLen(int xhdrSdLen) {
		this.xhdrSdLen = xhdrSdLen;
	}
	/**
	 * Resides in the servdsc field.
	 * 
	 * @return The xhdrSdSegmctl.
	 */
	public String getXhdrSdSegmctl() {
		return xhdrSdSegmctl;
	}
	/**
	 * Resides in the servdsc field.
	 * 
	 * @param xhdrSdSegmctl The xhdrSdSegmctl to set.
	 */
	public void setXhdrSdSegmctl(String xhdrSdSegmctl) {
		this.xhdrSdSegmctl = xhdrSdSegmctl;
	}
	/**
	 * Resides in the servdsc field.
	 * 
	 * @return The xhdrSdTr.
	 */
	public String getXhdrSdTr() {
		return xhdrSdTr;
	}
	/**
	 * Resides in the servdsc field.
	 * 
	 * @param xhdrSdTr The xhdrSdTr to set.
	 */
	public void setXhdrSdTr(String xhdrSdTr) {
		this.xhdrSdTr = xhdrSdTr;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @return The xhdrCFunc.
	 */
	public String getXhdrCFunc() {
		return xhdrCFunc;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @param xhdrCFunc The xhdrCFunc to set.
	 */
	public void setXhdrCFunc(String xhdrCFunc) {
		this.xhdrCFunc = xhdrCFunc;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @return The xhdrCProduct.
	 */
	public String getXhdrCProduct() {
		return xhdrCProduct;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @param xhdrCProduct The xhdrCProduct to set.
	 */
	public void setXhdrCProduct(String xhdrCProduct) {
		this.xhdrCProduct = xhdrCProduct;
	}
	/**
	 * Resides in the clent field.
	 * Used in the LCSL and RCSL to hold the conversion code page (ccsid) to be used with the current server response value in the omvs instance
	 * 
	 * @return The xhdrCCCSID.
	 */
	public short getXhdrCCCSID() {
		return xhdrCCCSID;
	}
	/**
	 * Resides in the clent field.
	 * Used in the LCSL and RCSL to hold the conversion code page (ccsid) to be used with the current server response value in the omvs instance
	 * 
	 * @param xhdrCCCSID The xhdrCCCSID to set.
	 */
	public void setXhdrCCCSID(short xhdrCCCSID) {
		this.xhdrCCCSID = xhdrCCCSID;
	}
	/**
	 * Resides in the clent field.
	 * Return data length is the length of the incoming host data as loaded by the server omvs instance.
	 * This amount is loaded into the XML output message under the ReturnDataLength (RDL) header. 
	 * For the unpacker subclasses, it can be increased (up to the buffer size in the client comms buffer) if the client comms buffer must be reread directly.
	 * The current maximum is 8900 bytes.		
	 * 
	 * @return The xhdrCBufsz.
	 */
	public int getXhdrCBufsz() {
		return xhdrCBufsz;
	}

	/**
	 * Resides in the clent field.
	 * Return data length is the length of the incoming host data as loaded by the server omvs instance.
	 * This amount is loaded into the XML output message under the ReturnDataLength (RDL) header. 
	 * For the unpacker subclasses, it can be increased (up to the buffer size in the client comms buffer) if the client comms buffer must be reread directly.
	 * The current maximum is 8900 bytes.		
	 * 
	 * @param xhdrCBufsz The xhdrCBufsz to set.
	 */
	public void setXhdrCBufsz(int xhdrCBufsz) {
		this.xhdrCBufsz = xhdrCBufsz;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @return The xhdrCChkid.
	 */
	public String getXhdrCChkid() {
		return xhdrCChkid;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @param xhdrCChkid The xhdrCChkid to set.
	 */
	public void setXhdrCChkid(String xhdrCChkid) {
		this.xhdrCChkid = xhdrCChkid;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @return The xhdrCUid.
	 */
	public String getXhdrCUid() {
		return xhdrCUid;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @param xhdrCUid The xhdrCUid to set.
	 */
	public void setXhdrCUid(String xhdrCUid) {
		this.xhdrCUid = xhdrCUid;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @return The xhdrCPwd.
	 */
	public String getXhdrCPwd() {
		return xhdrCPwd;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @param xhdrCPwd The xhdrCPwd to set.
	 */
	public void setXhdrCPwd(String xhdrCPwd) {
		this.xhdrCPwd = xhdrCPwd;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @return The xhdrCReserved1.
	 */
	public long getXhdrCReserved1() {
		return xhdrCReserved1;
	}
	/**
	 * Resides in the clent field.
	 * 
	 * @param xhdrCReserved1 The xhdrCReserved1 to set.
	 */
	public void setXhdrCReserved1(long xhdrCReserved1) {
		this.xhdrCReserved1 = xhdrCReserved1;
	}
	/**
	 * Resides in the server token field.
	 * 
	 * @return The xhdrSConvTkn.
	 */
	public byte[] getXhdrSConvTkn() {
		return xhdrSConvTkn;
	}
	/**
	 * Resides in the server token field.
	 * 
	 * @param xhdrSConvTkn The xhdrSConvTkn to set.
	 */
	public void setXhdrSConvTkn(byte[] xhdrSConvTkn) {
		this.xhdrSConvTkn = xhdrSConvTkn;
	}
	/**
	 * Resides in the server token field.
	 * 
	 * @return The xhdrRRSESTkn.
	 */
	public byte[] getXhdrRRSESTkn() {
		return xhdrRRSESTkn;
	}
	/**
	 * Resides in the server token field.
	 * 
	 * @param xhdrRRSESTkn The xhdrRRSESTkn to set.
	 */
	public void setXhdrRRSESTkn(byte[] xhdrRRSESTkn) {
		this.xhdrRRSESTkn = xhdrRRSESTkn;
	}
	/**
	 * Resides in the server token field.
	 * 
	 * @return The xhdrSPRDE.
	 */
	public byte[] getXhdrSPRDE() {
		return xhdrSPRDE;
	}
	/**
	 * Resides in the server token field.
	 * 
	 * @param xhdrSPRDE The xhdrSPRDE to set.
	 */
	public void setXhdrSPRDE(byte[] xhdrSPRDE) {
		this.xhdrSPRDE = xhdrSPRDE;
	}
	/**
	 * Resides in the server conversation data field.
	 * 
	 * @return The xhdrSConv.
	 */
	public byte[] getXhdrSConv() {
		return xhdrSConv;
	}
	/**
	 * Resides in the server conversation data field.
	 * 
	 * @param xhdrSConv The xhdrSConv to set.
	 */
	public void setXhdrSConv(byte[] xhdrSConv) {
		this.xhdrSConv = xhdrSConv;
	}
	/**
	 * Resides in the server conversation data field.
	 * 
	 * @return The xhdrSRSES.
	 */
	public byte[] getXhdrSRSES() {
		return xhdrSRSES;
	}
	/**
	 * Resides in the server conversation data field.
	 * 
	 * @param xhdrSRSES The xhdrSRSES to set.
	 */
	public void setXhdrSRSES(byte[] xhdrSRSES) {
		this.xhdrSRSES = xhdrSRSES;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @return The xhdrRsn.
	 */
	public int getXhdrRsn() {
		return xhdrRsn;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @param xhdrRsn The xhdrRsn to set.
	 */
	public void setXhdrRsn(int xhdrRsn) {
		this.xhdrRsn = xhdrRsn;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @return The xhdrInfo.
	 */
	public int getXhdrInfo() {
		return xhdrInfo;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @param xhdrInfo The xhdrInfo to set.
	 */
	public void setXhdrInfo(int xhdrInfo) {
		this.xhdrInfo = xhdrInfo;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @return The xhdrInfo2.
	 */
	public int getXhdrInfo2() {
		return xhdrInfo2;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @param xhdrInfo2 The xhdrInfo2 to set.
	 */
	public void setXhdrInfo2(int xhdrInfo2) {
		this.xhdrInfo2 = xhdrInfo2;
	}
	/**
	 * @return The xhdrReserved2.
	 */
	public int getXhdrReserved2() {
		return xhdrReserved2;
	}
	/**
	 * @param xhdrReserved2 The xhdrReserved2 to set.
	 */
	public void setXhdrReserved2(int xhdrReserved2) {
		this.xhdrReserved2 = xhdrReserved2;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @return The xhdrCRc.
	 */
	public String getXhdrCRc() {
		return xhdrCRc;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @param xhdrCRc The xhdrCRc to set.
	 */
	public void setXhdrCRc(String xhdrCRc) {
		this.xhdrCRc = xhdrCRc;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @return The xhdrCRsn.
	 */
	public String getXhdrCRsn() {
		return xhdrCRsn;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @param xhdrCRsn The xhdrCRsn to set.
	 */
	public void setXhdrCRsn(String xhdrCRsn) {
		this.xhdrCRsn = xhdrCRsn;
	}
	/**
	 * Resides in the client conversation data field.
	 * When not interpreted as RC, RSN, and INFO information, this field carries the SCHEDULED or SPECIFIED END TIME YYMMDD-HH:MM:SS.
	 * 
	 * @return The xhdrCInfo.
	 */
	public String getXhdrCInfo() {
		return xhdrCInfo;
	}
	/**
	 * Resides in the client conversation data field.
	 * When not interpreted as RC, RSN, and INFO information, this field carries the SCHEDULED or SPECIFIED END TIME YYMMDD-HH:MM:SS.
	 * 
	 * @param xhdrCInfo The xhdrCInfo to set.
	 */
	public void setXhdrCInfo(String xhdrCInfo) {
		this.xhdrCInfo = xhdrCInfo;
	}
	/**
	 * @return The xhdrCInfo1.
	 */
	public String getXhdrCInfo1() {
		return xhdrCInfo1;
	}
	/**
	 * @param xhdrCInfo1 The xhdrCInfo1 to set.
	 */
	public void setXhdrCInfo1(String xhdrCInfo1) {
		this.xhdrCInfo1 = xhdrCInfo1;
	}
	/**
	 * @return The xhdrCReserved3.
	 */
	public long getXhdrCReserved3() {
		return xhdrCReserved3;
	}
	/**
	 * @param xhdrCReserved3 The xhdrCReserved3 to set.
	 */
	public void setXhdrCReserved3(long xhdrCReserved3) {
		this.xhdrCReserved3 = xhdrCReserved3;
	}
	/**
	 * Resides in the client conversation data field
	 * 
	 * @return The xhdrStaTime.
	 */
	public String getXhdrStaTime() {
		return xhdrStaTime;
	}
	/**
	 * Resides in the client conversation data field
	 * 
	 * @param xhdrStaTime The xhdrStaTime to set.
	 */
	public void setXhdrStaTime(String xhdrStaTime) {
		this.xhdrStaTime = xhdrStaTime;
	}
	/**
	 * Resides in the client conversation data field. If this field was SPACES, the value 555555 is inserted.
	 * 
	 * @return The xhdrStaLSN.
	 */
	public String getXhdrStaLSN() {
		return xhdrStaLSN;
	}
	/**
	 * Resides in the client conversation data field. If this field was SPACES, the value 555555 is inserted.
	 * 
	 * @param xhdrStaLSN The xhdrStaLSN to set.
	 */
	public void setXhdrStaLSN(String xhdrStaLSN) {
		this.xhdrStaLSN = xhdrStaLSN;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @return The xhdrStoTime.
	 */
	public String getXhdrStoTime() {
		return xhdrStoTime;
	}
	/**
	 * Resides in the client conversation data field.
	 * 
	 * @param xhdrStoTime The xhdrStoTime to set.
	 */
	public void setXhdrStoTime(String xhdrStoTime) {
		this.xhdrStoTime = xhdrStoTime;
	}
	/**
	 * Resides in the client conversation data field.
	 * If this field was SPACES, the value 666666 is inserted.
	 * 
	 * @return The xhdrStoLSN.
	 */
	public String getXhdrStoLSN() {
		return xhdrStoLSN;
	}
	/**
	 * Resides in the client conversation data field.
	 * If this field was SPACES, the value 666666 is inserted.
	 * 
	 * @param xhdrStoLSN The xhdrStoLSN to set.
	 */
	public void setXhdrStoLSN(String xhdrStoLSN) {
		this.xhdrStoLSN = xhdrStoLSN;
	}

}
