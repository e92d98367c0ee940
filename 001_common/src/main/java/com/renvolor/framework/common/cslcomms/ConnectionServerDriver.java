package com.renvolor.framework.common.cslcomms;

/*
 * The exchange with the connection server. Each call is one plain TCP connection to the server's host and port:
 * connect, send one request, read one reply, close.
 * Both directions use the segments CSLInputStream reads: a 4-byte big-endian length that counts its own 4 bytes,
 * then the payload; a length of 0 follows the last segment. Text is UTF-8.
 * - Request: one segment, the Xheader as XML (JAXB) with the function, CCSID, buffer size, userid and password.
 * - Reply: the Xheader as XML with rc and rsn, then the body in DRDResponse's tags (<rc>, <rsn>, <rsnmsg>,
 *   <rsntxt>), which for the configuration request also holds the configuration text in its own field.
 */

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.common.nl1.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;

import javax.xml.bind.JAXB;

/**
 * Talks to a connection server: the connection test and the configuration request.
 */
public class ConnectionServerDriver {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	/** Connect and read timeout in milliseconds, so an unreachable host does not hold the caller. */
	private static final int TIMEOUT = 10000;
	private static final int BUFFER_SIZE = 8900;
	/** UTF-8 */
	private static final short CCSID = 1208;

	private final AppInstance instance;
	private final ConnectionServer server;

	public ConnectionServerDriver(AppInstance instance, ConnectionServer server) {
		this.instance = instance;
		this.server = server;
	}

	/**
	 * The navigation's test. A refused password marks the profile unusable and tells the instance's validation
	 * listeners; a profile already unusable is not sent again until it is edited. A profile a listener made usable
	 * again (the user entered new credentials) is tested again.
	 * @return 1 connected, 2 not connected, 3 authentication failure
	 */
	public int testConnection() {
		ConnectionProfile profile = findProfile();
		if (profile != null && !profile.isUseable()) {
			server.setConnectFailureReason(profile.getUnuseableReason());
			return 3;
		}
		Object result = test(profile);
		if (Exception.class.isInstance(result)) {
			return 2;
		}
		if (((Integer) result).intValue() == 3 && profile != null) {
			instance.setConnectionProfileUnuseable(profile, server.getConnectFailureReason());
			if (profile.isUseable()) {
				return testConnection();
			}
		}
		return ((Integer) result).intValue();
	}

	/**
	 * The z/OS Explorer's test. The status is recorded on the server.
	 * @return the Exception of an I/O failure, or the Integer status
	 */
	public Object testConnection(boolean explorer) {
		return test(findProfile());
	}

	/**
	 * @return the server's configuration text, or why it could not be read
	 */
	public String getConfigurationInfo() {
		String reason;
		try {
			DRDResponse reply = exchange(Messages.getString("ConnectionServerDriver_1"), findProfile()); //$NON-NLS-1$
			if (reply.getReturnCode().equals(DRDResponse.RET_ALL_OK)) {
				server.setConnectFailureReason(""); //$NON-NLS-1$
				return reply.getFieldValue(Messages.getString("ConnectionServerDriver_3")); //$NON-NLS-1$
			}
			reason = reasonOf(reply);
		} catch (Exception e) {
			reason = reasonOf(e);
		}
		server.setConnectFailureReason(reason);
		return MessageFormat.format(Messages.getString("ConnectionServerDriver_9"), server.getName(), server.getHost(), //$NON-NLS-1$
				String.valueOf(server.getPort()), reason);
	}

	private Object test(ConnectionProfile profile) {
		int status;
		try {
			DRDResponse reply = exchange(Messages.getString("ConnectionServerDriver_0"), profile); //$NON-NLS-1$
			if (reply.getReturnCode().equals(DRDResponse.RET_ALL_OK)) {
				status = 1;
				server.setConnectFailureReason(""); //$NON-NLS-1$
			} else {
				status = reply.getReturnCode().equals(Messages.getString("ConnectionServerDriver_2")) ? 3 : 2; //$NON-NLS-1$
				server.setConnectFailureReason(reasonOf(reply));
			}
		} catch (Exception e) {
			server.setConnectStatus(2);
			server.setConnectFailureReason(reasonOf(e));
			return e;
		}
		server.setConnectStatus(status);
		return Integer.valueOf(status);
	}

	private ConnectionProfile findProfile() {
		for (ConnectionProfile profile : instance.getConnectionProfiles()) {
			if (profile.getName().equals(server.getConnectionProfileName())) {
				return profile;
			}
		}
		return null;
	}

	private DRDResponse exchange(String function, ConnectionProfile profile) throws IOException {
		Xheader header = new Xheader();
		header.setXhdrCFunc(function);
		header.setXhdrCCCSID(CCSID);
		header.setXhdrCBufsz(BUFFER_SIZE);
		header.setXhdrCUid(profile == null ? "" : profile.getUserid()); //$NON-NLS-1$
		header.setXhdrCPwd(Messages.getString("ConnectionServerDriver_4")); //$NON-NLS-1$
		String traced = toXml(header);
		header.setXhdrCPwd(profile == null ? "" : instance.decrypt(profile.getPassword())); //$NON-NLS-1$

		ArrayList<String> segments = new ArrayList<String>();
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			byte[] request = toXml(header).getBytes(StandardCharsets.UTF_8);
			out.writeInt(request.length + 4);
			out.write(request);
			out.writeInt(0);
			out.flush();
			trace(Messages.getString("ConnectionServerDriver_5"), traced); //$NON-NLS-1$

			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			for (CSLInputStream segment = new CSLInputStream(in); !segment.eofRead; segment = new CSLInputStream(in)) {
				byte[] data = new byte[segment.segmentLength];
				int read = 0;
				while (read < data.length) {
					int count = segment.read(data, read, data.length - read);
					if (count < 0) {
						throw new EOFException();
					}
					read += count;
				}
				segments.add(new String(data, StandardCharsets.UTF_8));
			}
		}
		trace(Messages.getString("ConnectionServerDriver_6"), String.join("\n", segments)); //$NON-NLS-1$ //$NON-NLS-2$
		if (segments.isEmpty()) {
			throw new EOFException(MessageFormat.format(Messages.getString("ConnectionServerDriver_8"), server.getHost(), //$NON-NLS-1$
					String.valueOf(server.getPort())));
		}
		DRDResponse reply = new DRDResponse(String.join("", segments.subList(1, segments.size()))); //$NON-NLS-1$
		reply.setXhdr(JAXB.unmarshal(new StringReader(segments.get(0)), Xheader.class));
		return reply;
	}

	private static String toXml(Xheader header) {
		StringWriter xml = new StringWriter();
		JAXB.marshal(header, xml);
		return xml.toString();
	}

	private String reasonOf(DRDResponse reply) {
		String reason = reply.getReasonMsgTxt();
		if (reason.length() > 0) {
			return reason;
		}
		return MessageFormat.format(Messages.getString("ConnectionServerDriver_10"), reply.getReturnCode(), reply.getReasonCode()); //$NON-NLS-1$
	}

	private String reasonOf(Exception e) {
		return MessageFormat.format(Messages.getString("ConnectionServerDriver_7"), server.getHost(), //$NON-NLS-1$
				String.valueOf(server.getPort()), e.toString());
	}

	/**
	 * While tracing is active, appends one side of an exchange to the trace file. The password is masked.
	 */
	private void trace(String pattern, String text) {
		if (!instance.tracingActive()) {
			return;
		}
		synchronized (ConnectionServerDriver.class) {
			try (Writer file = new FileWriter(instance.getTraceFilePath(), StandardCharsets.UTF_8, true)) {
				file.write(MessageFormat.format(pattern, Instant.now().toString(), server.getHost(), String.valueOf(server.getPort())));
				file.write(System.lineSeparator());
				file.write(text);
				file.write(System.lineSeparator());
			} catch (IOException e) {
				instance.addConsoleMessage(e);
			}
		}
	}
}
