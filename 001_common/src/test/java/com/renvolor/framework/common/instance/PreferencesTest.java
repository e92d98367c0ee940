/*
 * Tests AppInstance preference setters: each returns an empty string or a message, and a second
 * instance on the same temporary folder reads back the accepted values. Refused input must leave
 * the earlier value in place.
 */
package com.renvolor.framework.common.instance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.displaylist.ListFieldColor;

/**
 * The values the preference editors store through the instance, as a restart reads them again.
 */
class PreferencesTest {

	@TempDir
	Path folder;

	private AppInstance newInstance() {
		return new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	@Test
	void startupChecksTimeZoneAndIntervalAndSurvivesARestart() {
		AppInstance instance = newInstance();
		// Refused in turn: an unknown time zone Mars, then intervals of 0, 10000 and abc.
		assertNotEquals("", instance.setConnectionDetails("", "", "", "Mars", false, "5", true, false));
		assertNotEquals("", instance.setConnectionDetails("", "", "", AppInstance.timezoneGMT, false, "0", true, false));
		assertNotEquals("", instance.setConnectionDetails("", "", "", AppInstance.timezoneGMT, false, "10000", true, false));
		assertNotEquals("", instance.setConnectionDetails("", "", "", AppInstance.timezoneGMT, false, "abc", true, false));
		// The four refused calls leave the time zone at its client default.
		assertEquals(AppInstance.timezoneClient, instance.getTimezone());
		// 9999 is accepted, so the bounds lie between 0 and 10000. This call passes false in the
		// seventh place, and restoreEditorsAtStartup reads false after the restart.
		assertEquals("", instance.setConnectionDetails("", "", "", AppInstance.timezoneServer, false, "9999", false, false));

		AppInstance again = newInstance();
		assertEquals(AppInstance.timezoneServer, again.getTimezone());
		assertEquals(9999, again.getConnectionsTestInterval());
		assertFalse(again.restoreEditorsAtStartup());
	}

	@Test
	void listPreferencesSurviveARestart() {
		// The arguments map onto keepListKeysAtFront, the key background colour and
		// savingListLayouts, as the restart shows.
		assertEquals("", newInstance().setListPreferences(true, new ListFieldColor(250, 240, 100), false));
		AppInstance again = newInstance();
		assertTrue(again.keepListKeysAtFront());
		assertEquals(240, again.getListKeyBackground().getGreen());
		assertFalse(again.savingListLayouts());
	}

	@Test
	void comparatorColoursSurviveARestart() {
		assertEquals("", newInstance().setComparatorPreferences(new ListFieldColor(10, 20, 30), new ListFieldColor(40, 50, 60)));
		AppInstance again = newInstance();
		assertEquals(30, again.getComparatorDiffBackground().getBlue());
		assertEquals(40, again.getComparatorSepBackground().getRed());
	}

	@Test
	void tracingNeedsAPathAndSurvivesARestart() {
		AppInstance instance = newInstance();
		// A blank path is refused and tracing stays off.
		assertNotEquals("", instance.setTracingPreferences(true, " "));
		assertFalse(instance.tracingActive());
		String path = folder.resolve("trace.txt").toString();
		assertEquals("", instance.setTracingPreferences(true, path));

		AppInstance again = newInstance();
		assertTrue(again.tracingActive());
		assertEquals(path, again.getTraceFilePath());
	}
}
