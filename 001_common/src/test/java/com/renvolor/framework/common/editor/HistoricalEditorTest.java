package com.renvolor.framework.common.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The command history of HistoricalEditor: new views, stepping back and forward by sequence, and
 * each command staying with its address when a command or an address repeats.
 */
class HistoricalEditorTest {

	@Test
	void stepsBackAndForwardOverCommandsWithTheirAddresses() {
		HistoricalEditor editor = new HistoricalEditor();
		assertEquals("", editor.getCurrentAddress());
		editor.newView(":CLASS CUSTACCT", "NMF.CLASS:CUSTACCT");
		editor.newView(":LAYOUT FINCLYR", "NMF.LAYOUTS:FINCLYR");
		editor.newView(":BROWSE", null);
		assertEquals(":BROWSE", editor.getCurrentAddress());

		assertEquals(":CLASS CUSTACCT", editor.getPriorCommand(2));
		assertEquals("NMF.CLASS:CUSTACCT", editor.getCurrentAddress());
		// Repeating the current command changes nothing, not even its address.
		editor.newView(":CLASS CUSTACCT", "NMF.OTHER:CUSTACCT");
		assertEquals("NMF.CLASS:CUSTACCT", editor.getCurrentAddress());
		assertEquals(":BROWSE", editor.getPriorCommand(0));
		assertEquals(":BROWSE", editor.getCurrentAddress());

		// Visiting a prior command again moves it to the front.
		editor.newView(":LAYOUT FINCLYR", "NMF.LAYOUTS:FINCLYR");
		assertEquals(Arrays.asList("NMF.LAYOUTS:FINCLYR", ":BROWSE", "NMF.CLASS:CUSTACCT"), editor.getAddressList());
		assertEquals("NMF.LAYOUTS:FINCLYR", editor.getCurrentAddress());
	}

	@Test
	void aRepeatedCommandOrAddressKeepsEachCommandWithItsAddress() {
		HistoricalEditor editor = new HistoricalEditor();
		editor.newView(":CLASS CUSTACCT", "NMF.CLASS:CUSTACCT");
		editor.newView(":LAYOUT FINCLYR", "NMF.LAYOUTS:FINCLYR");
		editor.newView(":LAYOUT PAYLYR", "NMF.LAYOUTS:PAYLYR");
		// Another command for a saved address replaces that address's entry.
		editor.newView(":EDIT FINCLYR", "NMF.LAYOUTS:FINCLYR");
		assertEquals(Arrays.asList(":EDIT FINCLYR=NMF.LAYOUTS:FINCLYR", ":LAYOUT PAYLYR=NMF.LAYOUTS:PAYLYR",
				":CLASS CUSTACCT=NMF.CLASS:CUSTACCT"), history(editor));

		// A prior command with another address replaces its entry, old address included.
		editor.newView(":LAYOUT PAYLYR", "NMF.LAYOUTS:PAYLYR2");
		assertEquals(Arrays.asList(":LAYOUT PAYLYR=NMF.LAYOUTS:PAYLYR2", ":EDIT FINCLYR=NMF.LAYOUTS:FINCLYR",
				":CLASS CUSTACCT=NMF.CLASS:CUSTACCT"), history(editor));
		assertThrows(IndexOutOfBoundsException.class, () -> editor.getPriorCommand(3));
	}

	/** "command=address" for every entry, most recent first, each read as the current one. */
	private List<String> history(HistoricalEditor editor) {
		List<String> entries = new ArrayList<String>();
		for (int seq = 0; seq < editor.getAddressList().size(); seq++) {
			String command = editor.getPriorCommand(seq);
			assertEquals(editor.getPriorAddress(seq), editor.getCurrentAddress());
			entries.add(command + "=" + editor.getCurrentAddress());
		}
		return entries;
	}
}
