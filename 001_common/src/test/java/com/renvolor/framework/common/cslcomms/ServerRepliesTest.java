/*
 * Builds CSLResponse and DRDResponse objects straight from literal XML strings, passing the
 * command text as the second argument, and reads them back through their getters. The fud:
 * attributes and escaped values in the shared type-2 reply are checked first field by field, then
 * again as they appear in a DisplayList built from the same reply.
 */
package com.renvolor.framework.common.cslcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListRow;

/**
 * Replies as a product plug-in reads them: a type-2 OM reply (header definitions with the fud: attributes, objects,
 * fields by short and long label, escaped values, the ctl and cmd values, message lines) and its objects put into a
 * DisplayList with fixed fields and a data source; a type-1 reply of member message lines; a request's return and
 * reason codes and texts.
 */
class ServerRepliesTest {

	/**
	 * The values inside rsp parentheses are padded with blanks, as in TRAN(PAY1    ). They are
	 * expected back trimmed, as "PAY1", while the cmd input keeps its trailing blank. DESC mixes
	 * named and numeric character references.
	 */
	static final String TYPE2 = "<?xml version=\"1.0\"?>\n<imsout>\n<ctl>\n<omname>OM1OM   </omname>\n<rc>00000000</rc>\n"
			+ "<rsn>00000000</rsn>\n</ctl>\n<cmd>\n<master>IMS1    </master>\n<input>QUERY TRAN NAME(PAY*) </input>\n</cmd>\n"
			+ "<cmdrsphdr>\n"
			+ "<hdr slbl=\"TRAN\" llbl=\"Trancode\" key=\"1\" len=\"8\" dtype=\"CHAR\" align=\"left\" />\n"
			+ "<hdr slbl=\"MBR\" llbl=\"MbrName\" key=\"2\" len=\"8\" dtype=\"CHAR\" align=\"left\" fud:keyLabel=\"Member\" />\n"
			+ "<hdr slbl=\"QCNT\" llbl=\"QCnt\" key=\"0\" len=\"10\" dtype=\"INT\" align=\"right\" fud:ignore=\"yes\" />\n"
			+ "<hdr slbl=\"DESC\" llbl=\"Description\" key=\"0\" len=\"*\" dtype=\"CHAR\" align=\"left\" fud:hide=\"yes\" />\n"
			+ "</cmdrsphdr>\n<cmdrspdata>\n"
			+ "<rsp>TRAN(PAY1    ) MBR(IMS1    ) QCNT(3) DESC(Pay &lt;A&amp;B&gt; &#40;1&#41;) </rsp>\n"
			+ "<rsp>TRAN(PAY1    ) MBR(IMS2    ) QCNT(0) DESC() </rsp>\n"
			+ "</cmdrspdata>\n<msgdata><msg>DFS000I ONE</msg> <msg>DFS000I TWO</msg></msgdata>\n</imsout>\n";

	@Test
	void type2ReplyGivesDefinitionsObjectsAndCommandValues() {
		CSLResponse reply = new CSLResponse(TYPE2, "QUERY TRAN");
		assertTrue(reply.isType2Response());

		List<CSLFieldDefn> defns = reply.getFieldDefns();
		// The four definitions come back in header order.
		assertEquals(4, defns.size());
		// Without fud:keyLabel the key label falls back to the long label. With it, as on the MBR
		// header, the attribute's value is used.
		assertEquals("Trancode", defns.get(0).getKeyLabel());
		assertEquals("Member", defns.get(1).getKeyLabel());
		assertEquals(CSLFieldDefn.DTYPE_INT, defns.get(2).getDtype());
		// fud:ignore and fud:hide set separate flags; each header here sets only one of them.
		assertTrue(defns.get(2).ignoreInCompare());
		assertFalse(defns.get(2).hideField());
		assertTrue(defns.get(3).hideField());
		assertFalse(defns.get(3).ignoreInCompare());

		ArrayList<CSLObject> objects = reply.getAllObjects();
		assertEquals(2, objects.size());
		CSLObject first = objects.get(0);
		// The short label is matched without regard to case: "tran" finds TRAN.
		assertEquals("PAY1", first.getFieldValue("tran"));
		assertEquals("IMS1", first.getFieldValueByLlbl("MbrName"));
		assertEquals("IMS1", first.getFieldValueByKeyLabel("Member"));
		assertEquals(3, first.getIntFieldValue("QCNT"));
		// &lt; &amp; &gt; and the numeric references &#40; &#41; are all decoded, giving "Pay
		// <A&B> (1)".
		assertEquals("Pay <A&B> (1)", first.getFieldValue("DESC"));
		// The key field is the header with key="1".
		assertEquals("TRAN", first.getKeyField().getSlbl());
		// Empty parentheses give an empty string.
		assertEquals("", objects.get(1).getFieldValue("DESC"));

		assertEquals("00000000", reply.getFieldValue("rc"));
		assertEquals("QUERY TRAN NAME(PAY*) ", reply.getFieldValue("input"));
		// A ctl or cmd element that the reply lacks reads as an empty string.
		assertEquals("", reply.getFieldValue("rsntxt"));
		// The message list starts with an empty entry, followed by each msg in order.
		assertEquals(List.of("", "DFS000I ONE", "DFS000I TWO"), reply.getMessageData());
	}

	@Test
	void objectsGoIntoADisplayListWithFixedFieldsAndTheirDataSource() {
		CSLResponse reply = new CSLResponse(TYPE2, "QUERY TRAN");
		DisplayList list = new DisplayList();
		list.setCompareRows(true);
		list.addFieldDefns(reply.getFieldDefns(), null);
		for (CSLObject object : reply.getAllObjects()) {
			// Fixed fields are passed as "label=value" strings. "Plex=PLEX1" becomes a Plex column
			// after the reply's own columns, and "SYS1" is kept as the row's data source.
			list.addRow(object, new ArrayList<String>(List.of("Plex=PLEX1")), "SYS1");
		}

		// Columns are named by long label and include the hidden Description.
		assertEquals(List.of("Trancode", "MbrName", "QCnt", "Description", "Plex"), list.getAllFields());
		assertEquals(List.of("Trancode", "MbrName", "QCnt", "Plex"), list.getAllVisibleFields());
		// Key columns are listed by long label in key order (key 1, then key 2), not by the Member
		// key label.
		assertEquals(List.of("Trancode", "MbrName"), list.getKeyFields());
		assertTrue(list.getFieldDefn("QCnt").ignoreInCompare());
		ListRow second = list.getAllRows().get(1);
		assertEquals("IMS2", second.getField("MbrName").getValue());
		assertEquals("PLEX1", second.getField("Plex").getValue());
		assertEquals("SYS1", second.getDataSource());
		// The row keeps the very CSLObject it was built from.
		assertSame(reply.getAllObjects().get(1), second.getData());
	}

	@Test
	void type1ReplyGivesOneObjectPerMessageLineWithItsMember() {
		String xml = "<imsout>\n<ctl><rc>00000000</rc></ctl>\n<msgdata>\n<mbr name=\"IMS1\">\n"
				+ "<msg>DFS058I CHECKPOINT COMMAND IN PROGRESS</msg>\n<msg>DFS994I CHKPT COMPLETE</msg>\n</mbr>\n"
				+ "<mbr name=\"IMS2\">\n<msg>DFS058I CHECKPOINT COMMAND IN PROGRESS</msg>\n</mbr>\n"
				+ "<mbr name=\"IMS3\">\n</mbr>\n</msgdata>\n</imsout>\n";
		CSLResponse reply = new CSLResponse(xml, "CHE");
		assertFalse(reply.isType2Response());

		List<String> read = new ArrayList<String>();
		for (CSLObject object : reply.getAllObjects()) {
			// Only the first message line of a member carries its name. A later line of the same
			// member gives an empty MBR, as the second expected entry shows.
			read.add(object.getFieldValue("MBR") + "|" + object.getFieldValueByLlbl("Message"));
		}
		// A member with no message line gives no object.
		assertEquals(List.of("IMS1|DFS058I CHECKPOINT COMMAND IN PROGRESS", "|DFS994I CHKPT COMPLETE",
				"IMS2|DFS058I CHECKPOINT COMMAND IN PROGRESS"), read);
	}

	@Test
	void requestReplyGivesItsCodesAndJoinedReasonTexts() {
		DRDResponse reply = new DRDResponse("<rsp><rc>00000004</rc><rsn>00001010</rsn><rsnmsg>CSL2001W</rsnmsg>"
				+ "<rsntxt>Resource not found.</rsntxt></rsp>");
		assertEquals("00000004", reply.getReturnCode());
		assertEquals("00001010", reply.getReasonCode());
		// The reason message and the reason text are joined with one space.
		assertEquals("CSL2001W Resource not found.", reply.getReasonMsgTxt());
	}
}
