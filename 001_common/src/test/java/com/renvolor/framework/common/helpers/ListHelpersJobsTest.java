/*
 * Tests the list helpers against a display list built from the example QUERY TRAN reply, with each
 * instance rooted in a fresh temporary folder. The list's field definitions and rows come from the
 * reply, and its context names the saved layout file. Layouts, saved filters and settings are
 * written by one AppInstance and read back by a new one on the same folder, which stands in for a
 * restart. Summary groups and exports are checked against counts and text taken from that same
 * reply.
 */
package com.renvolor.framework.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.management.UnixOperatingSystemMXBean;
import com.renvolor.framework.common.cslcomms.CSLObject;
import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.displaylist.ListLayoutV1;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.displaylist.SummaryGroup;
import com.renvolor.framework.common.instance.AppInstance;

/**
 * The list helpers a page calls: layouts, saved filters, the summary and the export, over the
 * example's OM XML reply.
 */
class ListHelpersJobsTest {

	@TempDir
	Path folder;

	/**
	 * Each call makes a separate instance over the same folder, so a second call sees only what
	 * the first one saved to disk.
	 */
	private AppInstance newInstance() {
		return new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	private static DisplayList sampleList(AppInstance instance) throws Exception {
		// The reply path is relative to the working directory, so the test must run from the
		// module folder next to examples.
		CSLResponse reply = new CSLResponse(Files.readString(Path.of("../examples/list-example/qry-tran-reply.xml")), "QUERY TRAN");
		DisplayList list = new DisplayList(instance.getInstance());
		// The context is the key the layout is stored under, and it gives the saved file's name
		// FUN_Layout_Test_QRY_TRAN.xml.
		list.setContext("Test_QRY_TRAN");
		list.addFieldDefns(reply.getFieldDefns(), null);
		for (CSLObject object : reply.getAllObjects()) {
			list.addRow(object, null);
		}
		return list;
	}

	/**
	 * Builds a filter named after its field, active, holding one condition; the caller still has
	 * to apply it to the list.
	 */
	private static ListFilter userFilter(ListFilterHelper helper, DisplayList list, String field, String operator, String value) {
		ListFilter filter = new ListFilter(field);
		filter.setActive(true);
		helper.addCondition(filter, list, null, field, operator, value, false, 0, 0, 0, false);
		return filter;
	}

	@Test
	void layoutIsKeptForTheListsContextAcrossARestart() throws Exception {
		AppInstance instance = newInstance();
		DisplayList list = sampleList(instance);
		ListLayoutV1 layout = instance.getListLayoutHelper().load(list);
		list.setFieldSequence(new ArrayList<String>(List.of("LclStat")));
		// Setting the same key field twice is expected to leave one key, PSBname, and a descending
		// order, as the assertions below check.
		list.setKeyFields("PSBname");
		list.setKeyFields("PSBname");
		instance.setListLayout(list);
		layout.getColumnLayout("MbrName").setMaxWidth(5);
		// The column width is changed on the loaded layout object after setListLayout, and the
		// reloaded layout must still show 5 for MbrName.
		instance.saveListLayouts();

		ListLayoutV1 again = newInstance().getListLayoutHelper().get(list.getContext());
		assertNotNull(again);
		assertEquals("LclStat", again.getFieldSequence().get(0));
		assertEquals(List.of("PSBname"), again.getKeyFields());
		assertFalse(again.isAscending());
		assertEquals(5, again.getColumnLayout("MbrName").getMaxWidth());

		// A layout file whose end was lost in a crash (zeros in its place) is not left open at the next start.
		Path saved = folder.resolve("FUN_Layout_Test_QRY_TRAN.xml");
		byte[] bytes = Files.readAllBytes(saved);
		// Keeps the first 80 bytes and zeroes the rest, so the layout XML can no longer be parsed.
		Arrays.fill(bytes, 80, bytes.length, (byte) 0);
		Files.write(saved, bytes);
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// The open descriptor count is compared before and after a new instance loads the damaged
		// layout; an equal count shows the file was closed on the failing path.
		long openFiles = os.getOpenFileDescriptorCount();
		newInstance().getListLayoutHelper();
		assertEquals(openFiles, os.getOpenFileDescriptorCount());
	}

	@Test
	void filtersAreCreatedSavedAndThereAfterARestart() throws Exception {
		AppInstance instance = newInstance();
		DisplayList list = sampleList(instance);
		ListFilterHelper helper = new ListFilterHelper(instance, list);
		// createFilter returns an empty string on success and a message otherwise; the name with a
		// slash gets a message.
		assertFalse(helper.createFilter("bad/name").isEmpty());
		assertEquals("", helper.createFilter("IMS2 only"));
		// The filter created just above is expected first, since no other filter was saved in the
		// fresh folder.
		ListFilter filter = helper.retrieveSavedFilters().get(0);
		helper.addCondition(filter, list, null, "MbrName", "=", "IMS2", false, 0, 0, 0, false);
		filter.setActive(true);
		assertEquals("", helper.saveFilter(filter));
		// LCnt with ">" and the value "many" is expected to come back with a message.
		assertFalse(helper.editCondition(list, null, "LCnt", ">", "many").isEmpty());

		AppInstance again = newInstance();
		ListFilterHelper later = new ListFilterHelper(again, sampleList(again));
		ArrayList<ListFilter> saved = later.retrieveSavedFilters();
		// Only the good filter was saved, so exactly one comes back, still active, with its
		// condition rendered as "MbrName = IMS2".
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).isActive());
		assertEquals("MbrName = IMS2", saved.get(0).getConditions().get(0).toString());
		assertEquals("", later.deleteFilter(saved.get(0)));
		assertTrue(later.retrieveSavedFilters().isEmpty());
	}

	@Test
	void settingTheSameListAgainKeepsItsCurrentFiltersOnce() throws Exception {
		AppInstance instance = newInstance();
		DisplayList list = sampleList(instance);
		ListFilterHelper helper = new ListFilterHelper(instance, list);
		list.applyFilters(new ArrayList<ListFilter>(List.of(userFilter(helper, list, "MbrName", "=", "IMS2"))));

		// The list already holds the filter applied just above; setting it twice must still leave
		// that one current filter.
		helper.setDisplayList(list);
		helper.setDisplayList(list);
		assertEquals(1, list.getCurrentFilters().size());
	}

	@Test
	void summaryGroupsTheShownRowsAndAGroupIsViewedWithTheUsersFiltersKept() throws Exception {
		AppInstance instance = newInstance();
		DisplayList list = sampleList(instance);
		ListFilter lct = userFilter(new ListFilterHelper(instance, list), list, "LCnt", ">", "100");
		// The LCnt greater-than-100 filter leaves 9 rows, the 5 plus 4 that the MbrName groups
		// count below.
		list.applyFilters(new ArrayList<ListFilter>(List.of(lct)));
		list.retrieveVisibleRows();

		ListSummaryHelper helper = new ListSummaryHelper(instance, list);
		ArrayList<SummaryGroup> groups = helper.getSummaryGroups(new ArrayList<String>(List.of("MbrName")), false);
		assertEquals(List.of("IMS1", "IMS2"), List.of(groups.get(0).getFieldValues()[0], groups.get(1).getFieldValues()[0]));
		assertEquals(List.of(5, 4), List.of(groups.get(0).getCount(), groups.get(1).getCount()));
		// Groups are read by index: without the flag the third Trancode group is IVTNV, and with
		// it the sixth is a separate lowercase ivtnv.
		assertEquals("IVTNV", helper.getSummaryGroups(new ArrayList<String>(List.of("Trancode")), false).get(2).getFieldValues()[0]);
		assertEquals("ivtnv", helper.getSummaryGroups(new ArrayList<String>(List.of("Trancode")), true).get(5).getFieldValues()[0]);

		// The summary filter is added next to the user's LCnt filter. Narrowing to IMS2 gives 4
		// rows, and removing it gives back the 9 that LCnt alone allows.
		helper.createSummaryFilter();
		helper.addFilterCondition("MbrName", "IMS2", false);
		list.applyFilters(helper.getFilters(), list.isHighlightingOnly());
		assertEquals(4, list.retrieveVisibleRows().size());
		helper.removeSummaryFilter();
		list.applyFilters(helper.getFilters(), list.isHighlightingOnly());
		assertEquals(9, list.retrieveVisibleRows().size());
	}

	@Test
	void exportWritesTheShownOrSelectedRowsWithoutHiddenColumns() throws Exception {
		AppInstance instance = newInstance();
		DisplayList list = sampleList(instance);
		instance.getListLayoutHelper().load(list).getColumnLayout("CC").setVisible(false);
		// CC is hidden by the layout and RmtTran by its blank values, so neither is in the
		// nine-name header checked below.
		list.getFieldDefn("RmtTran").setHiddenForBlankValue(true);

		StringWriter all = new StringWriter();
		assertTrue(new ExportHelper(instance).export(list, new PrintWriter(all)));
		// Lines are split on CR LF, and the 13 lines are the header plus one line per row of the
		// unfiltered list.
		String[] lines = all.toString().split("\r\n");
		assertEquals(13, lines.length);
		assertEquals("Trancode,MbrName,PSBname,Cls,QCnt,LCnt,LPrty,NPrty,LclStat", lines[0]);
		assertEquals("APOL11,IMS2,APOL1,1,0,65535,1,1,STOQ", lines[2]);

		StringWriter selected = new StringWriter();
		// Visible row 7 is PART; exporting only that row gives the header and one data line.
		ListRow part = list.getVisibleRows().get(7);
		new ExportHelper(instance).export(list, new PrintWriter(selected), new ListRow[] {part});
		assertEquals("Trancode,MbrName,PSBname,Cls,QCnt,LCnt,LPrty,NPrty,LclStat\r\nPART,IMS1,DFSSAM02,9,0,65535,1,1,STOSCHD\r\n",
				selected.toString());
	}
}
