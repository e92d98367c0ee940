/*
 * Builds a DisplayList as a product does: it reads the example OM reply file, adds the reply's
 * field definitions, then adds one row per reply object. Tests then drive the list's page jobs on
 * it: column layout, header-click sorting, find, filters and the condition operators. Sorting,
 * finding and filtering change what retrieveVisibleRows returns, so each check retrieves the rows
 * again after the step it tests. Two small helpers read one column as strings and wrap one
 * condition in an active filter.
 */
package com.renvolor.framework.common.displaylist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.instance.AppInstance;

/**
 * A list page's jobs on a DisplayList built, as a product builds it, from the example's OM XML reply.
 */
class DisplayListJobsTest {

	@TempDir
	Path folder;

	static DisplayList sampleList(AppInstance instance) throws Exception {
		// The path is relative, so the tests must run with the module folder as working directory.
		String xml = Files.readString(Path.of("../examples/list-example/qry-tran-reply.xml"));
		CSLResponse reply = new CSLResponse(xml, "QUERY TRAN");
		// A null instance builds the list without instance preferences. This is why the colour
		// check below builds a fresh list after setting them.
		DisplayList list = new DisplayList(instance == null ? null : instance.getInstance());
		list.setContext("Test_QRY_TRAN");
		list.addFieldDefns(reply.getFieldDefns(), null);
		for (CSLObject object : reply.getAllObjects()) {
			// Null here means no fixed fields are added to the row.
			list.addRow(object, null);
		}
		return list;
	}

	/**
	 * Collects the given column's values in the rows' order.
	 */
	private static List<String> column(List<ListRow> rows, String label) {
		List<String> values = new ArrayList<String>();
		for (ListRow row : rows) {
			values.add(row.getField(label).getValue());
		}
		return values;
	}

	/**
	 * Makes one active filter, named after the column, holding one condition. The first of the
	 * three numbers is what getHighlightColor().getRed() later reports for a highlighted row. The
	 * final false makes matching ignore case, so "IMS2" and "DFSIVP*" match as written in any
	 * case.
	 */
	private static ListFilter filter(ListFieldDefn field, String operator, String value, boolean highlight) {
		ListFilter filter = new ListFilter(field.getLabel());
		filter.setActive(true);
		filter.addCondition(field, operator, value, highlight, 250, 240, 100, false);
		return filter;
	}

	@Test
	void listTakesItsColumnsKeysAndTypesFromTheReplyHeader() throws Exception {
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		DisplayList list = sampleList(instance);

		// The eleven columns follow the reply header's order, by long label.
		assertEquals(List.of("Trancode", "MbrName", "CC", "PSBname", "Cls", "QCnt", "LCnt", "LPrty", "NPrty", "LclStat", "RmtTran"),
				list.getAllFields());
		assertEquals(List.of("Trancode", "MbrName"), list.getKeyFields());
		// An INT header becomes a numeric, right-aligned column; a CHAR header becomes a
		// character, left-aligned one.
		assertEquals(ListFieldDefn.typeNumeric, list.getFieldDefn("LCnt").getDataType());
		assertEquals(ListFieldDefn.alignRight, list.getFieldDefn("LCnt").getAlignment());
		assertEquals(ListFieldDefn.typeCharacter, list.getFieldDefn("PSBname").getDataType());
		assertEquals(ListFieldDefn.alignLeft, list.getFieldDefn("PSBname").getAlignment());
		ArrayList<ListRow> rows = list.retrieveVisibleRows();
		// With no filter applied, all twelve rows are visible.
		assertEquals(12, rows.size());
		assertEquals("APOL11", rows.get(0).getField("Trancode").getValue());
		assertEquals(List.of("IMS1", "IMS2"), column(rows.subList(0, 2), "MbrName"));

		// An empty return means the preferences were stored. The list built next reads the key
		// colour, and the test expects its red part to be 1.
		assertEquals("", instance.setListPreferences(true, new ListFieldColor(1, 2, 3), true));
		list = sampleList(instance);
		// Making LCnt the key moves its definition to the front of the field definitions.
		list.setKeyFields("LCnt");
		assertEquals("LCnt", list.getFieldDefns().get(0).getLabel());
		assertEquals(1, list.colorKeyRed);
	}

	@Test
	void headerClickSortsByTheColumnsTypeAndASecondClickReverses() throws Exception {
		DisplayList list = sampleList(null);
		assertEquals("ivtnv", list.retrieveVisibleRows().get(6).getField("Trancode").getValue());

		list.setKeyFields("LCnt");
		// The sort is numeric: 5, 5, 40, 200, 1000. Sorted as text, "1000" would come before "200"
		// and "40" before "5".
		assertEquals(List.of("5", "5", "40", "200", "1000"), column(list.retrieveVisibleRows(), "LCnt").subList(0, 5));
		// Choosing the same column again flips the order to descending, so the smallest values end
		// the list.
		list.setKeyFields("LCnt");
		assertFalse(list.isAscending());
		assertEquals(List.of("1000", "200", "40", "5", "5"), column(list.retrieveVisibleRows(), "LCnt").subList(7, 12));
	}

	@Test
	void findLooksInAnyOrOneColumnAndSaysWhenNothingMatches() throws Exception {
		DisplayList list = sampleList(null);
		// The rows are retrieved before any find, since each find below indexes the visible rows.
		list.retrieveVisibleRows();

		// A null column searches every column, and case is ignored: "dfsivp" is found in PSBname
		// at row 2.
		ListPosition found = list.find(list.new FindItem("dfsivp", null), true, 0, true, null);
		assertEquals(2, found.getRowIndex());
		assertEquals("PSBname", found.getColumnLabel());
		assertEquals(1, list.find(list.new FindItem("IMS2", "MbrName"), true, 0, true, null).getRowIndex());
		// False searches backward. Starting at row 11, the first row containing "APOL" is row 1,
		// the later of the two APOL rows.
		assertEquals(1, list.find(list.new FindItem("APOL", null), false, 11, true, null).getRowIndex());
		// Limiting the search to Trancode, where IMS2 never appears, gives null.
		assertNull(list.find(list.new FindItem("IMS2", "Trancode"), true, 0, true, null));
	}

	@Test
	void reducingFilterHidesRowsAndHighlightOnlyFilterColoursThem() throws Exception {
		DisplayList list = sampleList(null);
		ListFilter ims2 = filter(list.getFieldDefn("MbrName"), ListFilterCondition.opEquals, "IMS2", false);
		// The ims2 filter reduces the rows; the ivp filter only highlights them.
		ListFilter ivp = filter(list.getFieldDefn("PSBname"), ListFilterCondition.opEquals, "DFSIVP*", true);

		list.applyFilters(new ArrayList<ListFilter>(List.of(ims2)));
		// The reducing filter leaves only IMS2's five rows.
		assertEquals(List.of("IMS2", "IMS2", "IMS2", "IMS2", "IMS2"), column(list.retrieveVisibleRows(), "MbrName"));
		assertFalse(list.isHighlightingOnly());

		// Replacing the filter list with the highlight-only filter shows all rows again.
		list.applyFilters(new ArrayList<ListFilter>(List.of(ivp)));
		ArrayList<ListRow> rows = list.retrieveVisibleRows();
		assertEquals(12, rows.size());
		for (ListRow row : rows) {
			boolean ivpRow = row.getField("PSBname").getValue().startsWith("DFSIVP");
			// Matching rows get red 250 from the condition, and every other row reports -1.
			assertEquals(ivpRow ? 250 : -1, row.getHighlightColor().getRed(), row.getField("Trancode").getValue());
		}

		// With true, the list only highlights even for a reducing filter, so all twelve rows stay
		// visible.
		list.applyFilters(new ArrayList<ListFilter>(List.of(ims2)), true);
		assertEquals(12, list.retrieveVisibleRows().size());
		assertTrue(list.isHighlightingOnly());
	}

	@Test
	void conditionOperatorsCompareByTheFieldsType() throws Exception {
		DisplayList list = sampleList(null);
		ListRow ivtnv = list.getAllRows().get(6);
		ListField lct = ivtnv.getField("LCnt");
		ListField psb = ivtnv.getField("PSBname");
		ListFieldDefn lctDefn = list.getFieldDefn("LCnt");
		ListFieldDefn psbDefn = list.getFieldDefn("PSBname");
		assertEquals("200", lct.getValue());

		// The final true makes text matching case-sensitive. LCnt is numeric here, so these
		// comparisons are between numbers.
		assertTrue(new ListFilterCondition(lctDefn, ListFilterCondition.opEquals, "200", false, 0, 0, 0, true).valueMeetsCondition(lct));
		assertFalse(new ListFilterCondition(lctDefn, ListFilterCondition.opNotEquals, "200", false, 0, 0, 0, true).valueMeetsCondition(lct));
		// 200 is below 1000 as a number, though "200" sorts after "1000" as text.
		assertTrue(new ListFilterCondition(lctDefn, ListFilterCondition.opLess, "1000", false, 0, 0, 0, true).valueMeetsCondition(lct));
		assertTrue(new ListFilterCondition(lctDefn, ListFilterCondition.opLessEqual, "200", false, 0, 0, 0, true).valueMeetsCondition(lct));
		assertTrue(new ListFilterCondition(lctDefn, ListFilterCondition.opGreater, "40", false, 0, 0, 0, true).valueMeetsCondition(lct));
		assertFalse(new ListFilterCondition(lctDefn, ListFilterCondition.opGreaterEqual, "201", false, 0, 0, 0, true).valueMeetsCondition(lct));
		// In and NotIn take a comma-separated list; 200 is in "5,200".
		assertTrue(new ListFilterCondition(lctDefn, ListFilterCondition.opIn, "5,200", false, 0, 0, 0, true).valueMeetsCondition(lct));
		assertFalse(new ListFilterCondition(lctDefn, ListFilterCondition.opNotIn, "5,200", false, 0, 0, 0, true).valueMeetsCondition(lct));
		// Between takes two values and 200 lies in 100 to 1000. A single value never satisfies it.
		assertTrue(new ListFilterCondition(lctDefn, ListFilterCondition.opBetween, "100,1000", false, 0, 0, 0, true).valueMeetsCondition(lct));
		assertFalse(new ListFilterCondition(lctDefn, ListFilterCondition.opBetween, "100", false, 0, 0, 0, true).valueMeetsCondition(lct));
		assertTrue(new ListFilterCondition(psbDefn, ListFilterCondition.opContains, "IVP", false, 0, 0, 0, true).valueMeetsCondition(psb));
		// Case-sensitive matching rejects "dfsivp2"; the same condition with false at the end
		// accepts it.
		assertFalse(new ListFilterCondition(psbDefn, ListFilterCondition.opEquals, "dfsivp2", false, 0, 0, 0, true).valueMeetsCondition(psb));
		assertTrue(new ListFilterCondition(psbDefn, ListFilterCondition.opEquals, "dfsivp2", false, 0, 0, 0, false).valueMeetsCondition(psb));
		// Only ? and * are wildcards; other punctuation in the value stands for itself.
		assertFalse(new ListFilterCondition(psbDefn, ListFilterCondition.opEquals, "DFS.VP*", false, 0, 0, 0, true).valueMeetsCondition(psb));
		// Because "(" and "[" stand for themselves, neither item matches the value, so NotIn
		// holds.
		assertTrue(new ListFilterCondition(psbDefn, ListFilterCondition.opNotIn, "(DFS*,DFS[*", false, 0, 0, 0, true).valueMeetsCondition(psb));
	}
}
