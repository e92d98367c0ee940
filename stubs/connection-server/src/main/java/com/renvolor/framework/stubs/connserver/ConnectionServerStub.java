// Plain stand-in for the z/OS connection server, so the project's code can be run and tested without z/OS.
// It runs no commands: it checks userids and passwords and answers the connection test and the configuration
// request from its own settings and state.

package com.renvolor.framework.stubs.connserver;

/*
 * Framing, as ConnectionServerDriver sends and reads it: segments of a 4-byte big-endian length that counts its own
 * 4 bytes, then the payload; a length of 0 follows the last segment. Text is UTF-8.
 * - Request: one segment, the driver's Xheader as XML; read here are xhdrCFunc, xhdrCUid and xhdrCPwd.
 * - Reply: a header segment (xheader with xhdrCRc and xhdrCRsn), then a body segment in the driver's DRDResponse tags
 *   (<rc>, <rsn>, <rsntxt>), which for the configuration request also holds the text in <cfginfo>.
 */

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Start: java -cp stubs/connection-server/target/classes com.renvolor.framework.stubs.connserver.ConnectionServerStub
 * port=N name=NAME products=P1,P2 user=USERID:PASSWORD ... (port 0 or none: a free port; user may repeat).
 */
public class ConnectionServerStub {

	static final String FUNCTION_TEST = "CONNTEST";
	static final String FUNCTION_CONFIG = "CONFIG";
	static final String RC_OK = "00000000";
	static final String RC_SECURITY = "00000008";
	static final String RC_REQUEST = "00000010";
	static final String RSN_NONE = "00000000";
	private static final int TIMEOUT = 10000;

	private final String name;
	private final int requestedPort;
	private final List<String> products;
	private final Map<String, String> users;
	private ServerSocket listener;
	private Thread thread;
	private Instant started;
	private int requests;

	/**
	 * @param port the port to listen on, 0 for a free one
	 * @param users userid to password
	 */
	public ConnectionServerStub(String name, int port, List<String> products, Map<String, String> users) {
		this.name = name;
		this.requestedPort = port;
		this.products = products;
		this.users = users;
	}

	public static void main(String[] args) throws Exception {
		int port = 0;
		String name = "STUB";
		List<String> products = new ArrayList<String>();
		Map<String, String> users = new HashMap<String, String>();
		for (String arg : args) {
			String value = arg.substring(arg.indexOf('=') + 1);
			if (arg.startsWith("port=")) {
				port = Integer.parseInt(value);
			} else if (arg.startsWith("name=")) {
				name = value;
			} else if (arg.startsWith("products=")) {
				products = List.of(value.split(","));
			} else if (arg.startsWith("user=")) {
				users.put(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1));
			} else {
				throw new IllegalArgumentException("Unknown setting " + arg);
			}
		}
		ConnectionServerStub stub = new ConnectionServerStub(name, port, products, users);
		stub.start();
		System.out.println(name + " listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + stub.getPort());
		stub.thread.join();
	}

	/** Listens on the loopback address and serves requests on a thread of its own. */
	public void start() throws IOException {
		listener = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
		started = Instant.now();
		thread = new Thread(this::serve, name);
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** Returns once the serving thread has ended, so nothing listens any more. */
	public void stop() throws IOException, InterruptedException {
		listener.close();
		thread.join();
	}

	private void serve() {
		while (!listener.isClosed()) {
			try (Socket client = listener.accept()) {
				client.setSoTimeout(TIMEOUT);
				answer(new DataInputStream(new BufferedInputStream(client.getInputStream())),
						new DataOutputStream(new BufferedOutputStream(client.getOutputStream())));
			} catch (Exception e) {
				if (!listener.isClosed()) {
					System.err.println(name + ": request dropped: " + e);
				}
			}
		}
	}

	private void answer(DataInputStream in, DataOutputStream out) throws Exception {
		List<byte[]> segments = new ArrayList<byte[]>();
		for (int length = in.readInt(); length != 0; length = in.readInt()) {
			byte[] data = new byte[length - 4];
			in.readFully(data);
			segments.add(data);
		}
		Element header = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(segments.get(0))).getDocumentElement();
		String function = text(header, "xhdrCFunc");
		String userid = text(header, "xhdrCUid");
		requests++;

		String rc = RC_OK;
		String rsntxt;
		String data = "";
		if (!users.containsKey(userid)) {
			rc = RC_SECURITY;
			rsntxt = name + " does not know the user " + userid + ".";
		} else if (!users.get(userid).equals(text(header, "xhdrCPwd"))) {
			rc = RC_SECURITY;
			rsntxt = name + " refused the password of user " + userid + ".";
		} else if (function.equals(FUNCTION_TEST)) {
			rsntxt = userid + " is connected to " + name + ".";
		} else if (function.equals(FUNCTION_CONFIG)) {
			rsntxt = name + " sent its configuration.";
			data = "<cfginfo>" + configuration() + "</cfginfo>";
		} else {
			rc = RC_REQUEST;
			rsntxt = name + " does not know the function " + function + ".";
		}
		System.out.println(Instant.now() + " " + function + " " + userid + " rc " + rc);

		segment(out, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xheader><xhdrCRc>" + rc + "</xhdrCRc><xhdrCRsn>"
				+ RSN_NONE + "</xhdrCRsn></xheader>");
		segment(out, "<rsp><rc>" + rc + "</rc><rsn>" + RSN_NONE + "</rsn><rsntxt>" + rsntxt + "</rsntxt>" + data + "</rsp>");
		out.writeInt(0);
		out.flush();
	}

	private String configuration() {
		return "Connection server " + name + " (a stand-in for the z/OS connection server)\n"
				+ "Listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "\n"
				+ "Products served: " + (products.isEmpty() ? "none" : String.join(", ", products)) + "\n"
				+ "Started: " + started + "\n"
				+ "Requests served: " + requests;
	}

	private static String text(Element header, String element) {
		NodeList nodes = header.getElementsByTagName(element);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static void segment(DataOutputStream out, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		out.writeInt(data.length + 4);
		out.write(data);
	}
}
