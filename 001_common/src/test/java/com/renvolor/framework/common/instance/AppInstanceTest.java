/*
 * Tests AppInstance settings that outlive a restart: connection profiles, saved connection
 * servers, navigation groups and the encrypt and decrypt pair. Each test starts from an empty
 * temporary folder, and a second instance on the same folder reads what the first one saved. The
 * create and set methods return an empty string on success and a message on refusal, and the tests
 * assert on that.
 */
package com.renvolor.framework.common.instance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppInstanceTest {

	@TempDir
	Path folder;

	private AppInstance newInstance() {
		return new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	@Test
	void firstStartCreatesDefaultProfileAndSettingsSurviveARestart() {
		AppInstance instance = newInstance();
		// In an empty folder the first instance creates the default profile, and it is the only
		// one.
		assertTrue(instance.defaultConnectionProfileCreated());
		assertEquals(1, instance.getConnectionProfiles().size());
		assertTrue(instance.getConnectionProfiles().get(0).isDefaultProfile());

		ArrayList<ConnectionProfile> profiles = new ArrayList<ConnectionProfile>(instance.getConnectionProfiles());
		ConnectionProfile prod = new ConnectionProfile();
		prod.setName("PROD");
		prod.setUserid("USER1");
		prod.setPassword(instance.encrypt("SECRET"));
		profiles.add(prod);
		// The profile list is saved with the flags true, false, false; the password test below
		// passes false, true, false instead.
		assertEquals("", instance.setConnectionProfiles(profiles, true, false, false));
		assertEquals("", instance.saveConnectionProfiles());
		assertEquals("", instance.createConnectionServer("SYS1", "localhost", "5000", "PROD"));
		assertEquals("", instance.createNavigationGroup("Mine"));

		AppInstance again = newInstance();
		assertFalse(again.defaultConnectionProfileCreated());
		assertEquals(2, again.getConnectionProfiles().size());
		// PROD sits after the default profile, at index 1, and its stored password decrypts back
		// to SECRET.
		assertEquals("SECRET", again.decrypt(again.getConnectionProfiles().get(1).getPassword()));
		ConnectionServer server = again.retrieveSavedConnectionServers(false).get(0);
		assertEquals("PROD", server.getConnectionProfileName());
		// The port given as the string "5000" comes back as the int 5000.
		assertEquals(5000, server.getPort());
		assertEquals("Mine", again.getNavigationGroups().get(0).getDisplayCaption());
		assertFalse(again.showConnectionProfilesAtStartup());
	}

	@Test
	void passwordsAreKeptOnlyWhileSettingsAreRemembered() {
		AppInstance instance = newInstance();
		instance.getConnectionProfiles().get(0).setPassword(instance.encrypt("SECRET"));
		// With the flags false, true, false, the saved profile is reread with an empty password.
		instance.setConnectionProfiles(new ArrayList<ConnectionProfile>(instance.getConnectionProfiles()), false, true, false);
		instance.saveConnectionProfiles();
		assertEquals("", newInstance().getConnectionProfiles().get(0).getPassword());
	}

	@Test
	void encryptIsDeterministicAndReversible() {
		AppInstance instance = newInstance();
		String encrypted = instance.encrypt("PASSW0RD");
		assertNotEquals("PASSW0RD", encrypted);
		assertEquals(encrypted, instance.encrypt("PASSW0RD"));
		assertEquals("PASSW0RD", instance.decrypt(encrypted));
		// Decrypting an empty string gives an empty string.
		assertEquals("", instance.decrypt(""));
	}

	@Test
	void serverChecksRefuseBadInput() {
		AppInstance instance = newInstance();
		// Refused in turn: an empty port, a port that is not a number, an empty name and a blank
		// host.
		assertNotEquals("", instance.createConnectionServer("SYS1", "localhost", "", "PROD"));
		assertNotEquals("", instance.createConnectionServer("SYS1", "localhost", "abc", "PROD"));
		assertNotEquals("", instance.createConnectionServer("", "localhost", "5000", "PROD"));
		assertNotEquals("", instance.createConnectionServer("SYS1", " ", "5000", "PROD"));
		assertEquals("", instance.createConnectionServer("SYS1", "localhost", "5000", "PROD"));
		// sys1 differs from SYS1 only in case and is still refused, so one server stays saved.
		assertNotEquals("", instance.createConnectionServer("sys1", "otherhost", "5001", "PROD"));
		assertTrue(instance.retrieveSavedConnectionServers(false).size() == 1);
	}

	@Test
	void groupNamesMustBeNewAndNotEmpty() {
		AppInstance instance = newInstance();
		assertNotEquals("", instance.createNavigationGroup(""));
		// The all-systems caption is refused as a group name, and so is a second Mine.
		assertNotEquals("", instance.createNavigationGroup(AppInstance.allSystemsGroupCaption));
		assertEquals("", instance.createNavigationGroup("Mine"));
		assertNotEquals("", instance.createNavigationGroup("Mine"));
	}
}
