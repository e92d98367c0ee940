/*
 * Drives ConnectionServer against a ConnectionServerStub on the loopback address, with an
 * AppInstance in a temporary folder that holds one profile whose encrypted password the stub
 * accepts. The stub is started before each test and stopped after it. Each test calls a connect or
 * query method on the server and checks the status number it returns (1 connected, 2 nothing
 * listening, 3 sign-on refused), the failure reason, and what happens to the profile and to the
 * instance's edit listeners. One test feeds CSLInputStream a hand-built segmented byte stream
 * instead, and one reads the trace file the instance writes.
 */
package com.renvolor.framework.common.cslcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConnectionProfile;
import com.renvolor.framework.common.instance.ConnectionServer;
import com.renvolor.framework.stubs.connserver.ConnectionServerStub;

class ConnectionServerDriverTest {

	@TempDir
	Path folder;

	private ConnectionServerStub stub;
	private AppInstance instance;
	private ConnectionProfile profile;
	private ConnectionServer server;

	@BeforeEach
	void startStandIn() throws Exception {
		// The stub is given the system name ZOS1, one member IMS1 and one user with the password
		// it accepts. Port 0 leaves the stub to choose its port, so start must run before
		// stub.getPort() is read when the server is built.
		stub = new ConnectionServerStub("ZOS1", 0, List.of("IMS1"), Map.of("USER1", "SECRET1"));
		stub.start();
		instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		profile = new ConnectionProfile();
		profile.setName("PROD");
		profile.setUserid("USER1");
		// The profile holds the password in the form instance.encrypt gives. Every test that
		// changes the password stores it the same way.
		profile.setPassword(instance.encrypt("SECRET1"));
		instance.getConnectionProfiles().add(profile);
		server = new ConnectionServer("SYS1", InetAddress.getLoopbackAddress().getHostAddress(), stub.getPort());
		// The server finds its profile by name, so this must match the name set on the profile
		// above.
		server.setConnectionProfileName("PROD");
	}

	@AfterEach
	void stopStandIn() throws Exception {
		stub.stop();
	}

	@Test
	void rightPasswordConnects() {
		assertEquals(1, server.testConnection(instance));
		assertEquals("", server.getConnectFailureReason());
	}

	@Test
	void wrongPasswordMarksTheProfileUnusableOnce() {
		List<ConnectionProfile> told = new ArrayList<ConnectionProfile>();
		// Records each profile the instance reports as refused, so the test can count how often
		// listeners are told.
		instance.addConnectionProfileEditListener((appInstance, refused) -> told.add(refused));
		profile.setPassword(instance.encrypt("WRONG"));

		assertEquals(3, server.testConnection(instance));
		assertTrue(server.getConnectFailureReason().contains("ZOS1"));
		assertTrue(server.getConnectFailureReason().contains("USER1"));
		assertFalse(profile.isUseable());
		assertEquals(server.getConnectFailureReason(), profile.getUnuseableReason());
		// After one refused sign-on the listeners have been told exactly once, about this profile.
		assertEquals(List.of(profile), told);

		// An unusable profile is not sent again, so the listeners are not told again.
		assertEquals(3, server.testConnection(instance));
		assertEquals(1, told.size());
	}

	@Test
	void theRightPasswordEnteredWhenToldIsTestedAgain() {
		profile.setPassword(instance.encrypt("WRONG"));
		// Plays a user who types the right password when told. Because the listener also marks the
		// profile usable again, the driver tries once more and the call returns 1 rather than 3.
		instance.addConnectionProfileEditListener((appInstance, refused) -> {
			refused.setPassword(appInstance.encrypt("SECRET1"));
			refused.setUseable(true);
		});
		assertEquals(1, server.testConnection(instance));
		assertTrue(profile.isUseable());
	}

	@Test
	void nothingListeningIsNotConnected() throws Exception {
		// Stopping the stub first leaves nothing listening on its port, which gives status 2 and a
		// non-empty reason.
		stub.stop();
		assertEquals(2, server.testConnection(instance));
		assertFalse(server.getConnectFailureReason().isEmpty());
	}

	@Test
	void configurationInfoIsTheStandInsText() {
		String first = server.getConfigurationInfo(instance);
		assertTrue(first.contains("ZOS1"));
		assertTrue(first.contains(String.valueOf(stub.getPort())));
		assertTrue(first.contains("IMS1"));
		// A second request is expected to bring different text, so the test fails if the driver
		// hands back a copy of the first reply.
		assertNotEquals(first, server.getConfigurationInfo(instance));
	}

	@Test
	void explorerTestRecordsTheStatus() throws Exception {
		assertEquals(1, server.testConnectionForIBMExplorer(instance));
		assertEquals(1, server.getConnectStatus());

		profile.setPassword(instance.encrypt("WRONG"));
		assertEquals(3, server.testConnectionForIBMExplorer(instance));
		assertEquals(3, server.getConnectStatus());
		assertTrue(server.getConnectFailureReason().contains("USER1"));

		stub.stop();
		// When nothing is listening, the explorer variant returns an exception object instead of a
		// status number, yet it still records status 2.
		assertInstanceOf(Exception.class, server.testConnectionForIBMExplorer(instance));
		assertEquals(2, server.getConnectStatus());
	}

	@Test
	void aSegmentedReplyIsReadOnPastItsFirstSegment() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String segment : List.of("<rc>0", "0</rc>")) {
			// Each segment is prefixed with its length plus the four bytes of the length itself.
			// For example, "<rc>0" is five characters, so 9 is written.
			out.writeInt(segment.length() + 4);
			out.writeBytes(segment);
		}
		// A zero length ends the reply. Both reads below must stop here and join the two segments
		// into one text.
		out.writeInt(0);

		CSLInputStream byByte = new CSLInputStream(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		StringBuilder read = new StringBuilder();
		// read() gives -1 at the end of the joined reply, which ends the loop.
		for (int b = byByte.read(); b >= 0; b = byByte.read()) {
			read.append((char) b);
		}
		assertEquals("<rc>00</rc>", read.toString());
		CSLInputStream byArray = new CSLInputStream(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("<rc>00</rc>", new String(byArray.readAllBytes(), StandardCharsets.US_ASCII));
	}

	@Test
	void tracingWritesTheExchangeWithoutThePassword() throws Exception {
		Path trace = folder.resolve("trace.txt");
		// An empty string back means the tracing preferences were accepted.
		assertEquals("", instance.setTracingPreferences(true, trace.toString()));
		server.getConfigurationInfo(instance);

		String text = Files.readString(trace);
		assertTrue(text.contains("USER1"));
		assertTrue(text.contains("Requests served"));
		// The exchange is traced with the user ID but never with the password.
		assertFalse(text.contains("SECRET1"));
	}
}
