/*
 * Builds an OM XML reply by hand, with a ctl section of twelve fields and a cmd section of five,
 * and opens CSLCommandDiagnosticsDialog on it without blocking. It checks that the dialog's Text
 * widgets show the control values first, then the command values, each group in the order written.
 * Pressing Close must leave the dialog without a shell. After each test the parent Shell is
 * disposed and the workbench flag is reset.
 */
package com.renvolor.framework.eclipse.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.eclipse.Swt;

/**
 * The command diagnostics dialog on a display, showing the control and command fields of an OM
 * reply, and closing.
 */
class CSLCommandDiagnosticsDialogTest {

	/**
	 * Each test instance gets its own parent shell on the default display.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void tearDown() throws Exception {
		shell.dispose();
		Swt.workbench(false);
	}

	@Test
	void showsTheControlAndCommandFieldsOfTheReply() throws Exception {
		// The values are compared verbatim, trailing blanks included, so the dialog has to show
		// them untrimmed.
		List<String> control = List.of("OM1OM   ", "1.7.0", "20  ", "2024.102 14:05:11.204817", "2024.102 14:05:11.219436", "DC1B2F8C7A1D1E20",
				"DC1B2F8C7A20B8C4", "USRT001 10140511", "0200000C", "00003000", "CSLN054I", "None of the clients were successful.");
		List<String> command = List.of("IMS1    ", "USRT001 ", "QRY ", "TRAN            ", "QUERY TRAN NAME(NOPE) ");
		String[] ctl = { "omname", "omvsn", "xmlvsn", "statime", "stotime", "staseq", "stoseq", "rqsttkn1", "rc", "rsn", "rsnmsg", "rsntxt" };
		String[] cmd = { "master", "userid", "verb", "kwd", "input" };
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<imsout>\n<ctl>\n");
		// Each tag name pairs with the value at the same index, so ctl and control must stay the
		// same length; index 10, for example, writes <rsnmsg>CSLN054I</rsnmsg>.
		for (int idx = 0; idx < ctl.length; idx++) {
			xml.append('<').append(ctl[idx]).append('>').append(control.get(idx)).append("</").append(ctl[idx]).append(">\n");
		}
		xml.append("</ctl>\n<cmd>\n");
		for (int idx = 0; idx < cmd.length; idx++) {
			xml.append('<').append(cmd[idx]).append('>').append(command.get(idx)).append("</").append(cmd[idx]).append(">\n");
		}
		xml.append("</cmd>\n</imsout>\n");

		Swt.workbench(true);
		CSLCommandDiagnosticsDialog dialog = new CSLCommandDiagnosticsDialog(shell, new CSLResponse(xml.toString(), "QUERY TRAN NAME(NOPE)"));
		// With blocking off, open() returns at once, so the test can inspect and drive the shell.
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<String> shown = Swt.all(dialog.getShell(), Text.class).stream().map(Text::getText).collect(Collectors.toList());
		assertEquals(control, shown.subList(0, control.size()));
		assertEquals(command, shown.subList(control.size(), shown.size()));

		Swt.press(Swt.button(dialog.getShell(), IDialogConstants.CLOSE_ID));
		assertNull(dialog.getShell());
	}
}
