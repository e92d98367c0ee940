/*
 * Builds a properties reply from rows of short-label values under one fixed ten-column header and
 * parses it with CSLResponse. The tests turn each object into a PropDefn keyed by its object name,
 * then check the result of edit for typed values. Each expected EditResult shows which check a
 * value fails first: required, length, digits, range, list, date, boolean or name pattern.
 */
package com.renvolor.framework.common.displaylist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.displaylist.PropDefn.EditResult;

/**
 * Property definitions read from a properties reply, and the check of a value typed for each display format
 * (character, integer with length and ranges, list, date, boolean) and for a resource name.
 */
class PropDefnEditTest {

	/**
	 * Each header maps a short label used in the rows to the long label the PropDefn reads.
	 */
	private static final String HDR = "<cmdrsphdr>\n<hdr slbl=\"OBJ\" llbl=\"objectName\" />\n<hdr slbl=\"KL\" llbl=\"keyLabel\" />\n"
			+ "<hdr slbl=\"CL\" llbl=\"cmdLiteral\" />\n<hdr slbl=\"FMT\" llbl=\"displayFormat\" />\n<hdr slbl=\"LEN\" llbl=\"length\" />\n"
			+ "<hdr slbl=\"VAL\" llbl=\"fieldValidation\" />\n<hdr slbl=\"DEF\" llbl=\"default\" />\n<hdr slbl=\"REQ\" llbl=\"required\" />\n"
			+ "<hdr slbl=\"EDT\" llbl=\"editable\" />\n<hdr slbl=\"HIDE\" llbl=\"formHide\" />\n</cmdrsphdr>\n";

	/** The properties reply's definitions by object name, as a plug-in builds them. */
	private static Map<String, PropDefn> props(String... rows) {
		StringBuilder xml = new StringBuilder("<imsout>\n").append(HDR).append("<cmdrspdata>\n");
		for (String row : rows) {
			xml.append("<rsp>").append(row).append(" </rsp>\n");
		}
		Map<String, PropDefn> props = new LinkedHashMap<String, PropDefn>();
		for (CSLObject object : new CSLResponse(xml.append("</cmdrspdata>\n</imsout>\n").toString(), "QUERY PROPS").getAllObjects()) {
			PropDefn defn = new PropDefn(object);
			// A later row with the same object name replaces the earlier entry.
			props.put(defn.getPropsName(), defn);
		}
		return props;
	}

	@Test
	void propertiesReplyGivesDefinitionsThatCheckEachFormat() {
		// EDT(K) gives a key property that is not editable, as the checks below show.
		Map<String, PropDefn> props = props("OBJ(CODE) KL(CD) FMT(CHAR) LEN(4) REQ(Y) EDT(K) HIDE(Y)",
				"OBJ(LIMIT) KL(LMT) FMT(INT) LEN(3) VAL(1-10, 20) EDT(Y)",
				"OBJ(MODE) KL(MD) FMT(LIST) VAL(SNGL, MULT) EDT(Y)",
				"OBJ(START) KL(ST) FMT(DATE) VAL(yyyy-MM-dd) EDT(Y)",
				"OBJ(RESP) KL(RS) FMT(BOOL) VAL(Y,N) EDT(N)");

		PropDefn code = props.get("CODE");
		assertEquals("CD", code.getKeyLabel());
		assertTrue(code.isKey());
		assertFalse(code.isEditable());
		assertTrue(code.isRequired());
		assertTrue(code.isFormHide());
		assertEquals(4, code.getLength());

		// The value is trimmed before the length check: " AB1 " is three characters and fits
		// LEN(4). A blank value fails as required.
		assertEquals(EditResult.OK, code.edit(" AB1 "));
		assertEquals(EditResult.TOO_LONG, code.edit("ABCDE"));
		assertEquals(EditResult.VALUE_REQUIRED, code.edit("  "));
		assertEquals(EditResult.OK, props.get("LIMIT").edit("20"));
		// LIMIT is not required, so a blank value passes.
		assertEquals(EditResult.OK, props.get("LIMIT").edit(""));
		assertEquals(EditResult.NOT_AN_INTEGER, props.get("LIMIT").edit("2x"));
		// "1000" has four digits against LEN(3), which is reported before any range check.
		assertEquals(EditResult.TOO_MANY_DIGITS, props.get("LIMIT").edit("1000"));
		// 15 lies in neither 1-10 nor 20.
		assertEquals(EditResult.NOT_IN_A_RANGE, props.get("LIMIT").edit("15"));
		assertEquals(EditResult.OK, props.get("MODE").edit("MULT"));
		// List values must match exactly, including case.
		assertEquals(EditResult.INVALID_LIST_VALUE, props.get("MODE").edit("mult"));
		assertEquals(EditResult.OK, props.get("START").edit("2024-04-11"));
		assertEquals(EditResult.BAD_DATE_FORMAT, props.get("START").edit("11.04.2024"));
		// The date check is strict: 30 February is rejected, and so is any text after the date.
		assertEquals(EditResult.BAD_DATE_FORMAT, props.get("START").edit("2024-02-30"));
		assertEquals(EditResult.BAD_DATE_FORMAT, props.get("START").edit("2024-04-11 12:00"));
		assertEquals(EditResult.OK, props.get("RESP").edit("Y"));
		// A boolean takes only the listed values.
		assertEquals(EditResult.INVALID_BOOLEAN, props.get("RESP").edit("YES"));
	}

	@Test
	void integerWithNoLengthIsLimitedOnlyByItsRangesAndBlankTakesTheDefault() {
		// With no LEN, only the range limits the value. A blank takes the default 1000, which is
		// then checked and falls outside 1-999.
		PropDefn cls = props("OBJ(CLASS) KL(CLS) FMT(INT) VAL(1-999) DEF(1000)").get("CLASS");

		assertEquals(EditResult.OK, cls.edit("999"));
		assertEquals(EditResult.NOT_IN_A_RANGE, cls.edit(""));
	}

	@Test
	void resourceNamesFollowTheirTypesPattern() {
		Map<String, PropDefn> props = props("OBJ(TRAN) KL(NAME) CL(NAME) FMT(CHAR) LEN(2)",
				"OBJ(PGM) KL(NAME) CL(NAME) FMT(CHAR)", "OBJ(tran) KL(NAME) CL(NAME) FMT(CHAR) LEN(2)");

		// TRAN and PGM pick a name pattern that replaces the length check. " 1PAY$ " passes TRAN
		// although it is longer than LEN(2) before trimming, and still longer after it. TRAN names
		// may start with a digit and contain $, but lower case is rejected.
		assertEquals(EditResult.OK, props.get("TRAN").edit(" 1PAY$ "));
		assertEquals(EditResult.INVALID_NAME, props.get("TRAN").edit("pay1"));
		assertEquals(EditResult.OK, props.get("PGM").edit("#PAY1"));
		// A PGM name may start with # but not with a digit; a digit start gets its own result.
		assertEquals(EditResult.INVALID_NAME_ALPHA_START, props.get("PGM").edit("1PAY"));
		// Only the exact type name picks a pattern; any other property keeps its display format's check.
		assertEquals(EditResult.TOO_LONG, props.get("tran").edit("1PAY$"));
	}
}
