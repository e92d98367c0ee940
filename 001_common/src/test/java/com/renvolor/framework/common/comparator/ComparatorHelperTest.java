/*
 * Exercises the row comparator end to end. Each test builds keyed "Jobs" lists, registers them as
 * sources on an AppInstance rooted in a temporary folder, and drives ComparatorHelper to compare
 * them or to check and save a field configuration. Results are read back as visible rows, with
 * marked cells collected as "row:label" strings.
 */
package com.renvolor.framework.common.comparator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;

/**
 * The comparator's compare and its configuration, through ComparatorHelper with sources registered
 * on a real AppInstance.
 */
class ComparatorHelperTest {

	@TempDir
	Path folder;

	private AppInstance instance;

	@BeforeEach
	void setUp() {
		// A fresh instance in its own folder keeps a configuration saved by one test out of the
		// others; one test expects the config file to exist and another expects it absent.
		instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
	}

	/** A "Jobs" list whose first field is the key; each row is one value per field. */
	private ComparatorSource jobs(String title, String[] labels, String[]... rows) {
		DisplayList list = new DisplayList(instance.getInstance());
		list.setContext("Jobs");
		ArrayList<ListFieldDefn> defns = new ArrayList<ListFieldDefn>();
		for (int idx = 0; idx < labels.length; idx++) {
			// The last argument is true only for index 0, so the first label becomes the key
			// field.
			defns.add(new ListFieldDefn(labels[idx], ListFieldDefn.typeCharacter, ListFieldDefn.alignLeft, idx == 0));
			list.addFieldDefn(defns.get(idx));
		}
		for (String[] values : rows) {
			ListRow row = new ListRow();
			for (int idx = 0; idx < values.length; idx++) {
				row.addField(new ListField(defns.get(idx), values[idx]));
			}
			list.addRow(row, null);
		}
		list.retrieveVisibleRows();
		ComparatorSource source = new ComparatorSource(title, list);
		// Registering is what lets each ComparatorHelper be built from the source's id alone.
		instance.registerComparatorSource(source);
		return source;
	}

	/** "row:label" of every cell marked as different. */
	private List<String> marked(List<ListRow> rows) {
		List<String> cells = new ArrayList<String>();
		for (int idx = 0; idx < rows.size(); idx++) {
			for (ListField field : rows.get(idx).getFields()) {
				if (field.hasDifferentValue()) {
					// The index counts separator rows too, so "3:Status" is the fourth row of the
					// output.
					cells.add(idx + ":" + field.getCompareLabel());
				}
			}
		}
		return cells;
	}

	@Test
	void compareGroupsRowsByKeyAndMarksOnlyTheChangedRowsDifferingCells() {
		String[] labels = { "Name", "Status", "Owner" };
		ComparatorSource before = jobs("IMS1/Jobs", labels, new String[] { "JOB1", "ACTIVE", "ANN" },
				new String[] { "JOB2", "ACTIVE", "BOB" }, new String[] { "JOB3", "DONE", "CAT" });
		ComparatorSource after = jobs("Saved/Jobs", labels, new String[] { "JOB1", "ACTIVE", "ANN" },
				new String[] { "JOB2", "HELD", "BOB" }, new String[] { "JOB3", "DONE", "CAT" });

		ComparatorHelper helper = new ComparatorHelper(instance, before.getId());
		helper.addSource(after);
		List<ListRow> rows = helper.compare().retrieveVisibleRows();

		// Three keys times two sources give six data rows, plus an empty separator between each
		// pair of groups: 6 + 2 = 8.
		assertEquals(8, rows.size());
		String[] keys = { "JOB1", "JOB1", null, "JOB2", "JOB2", null, "JOB3", "JOB3" };
		for (int idx = 0; idx < keys.length; idx++) {
			if (keys[idx] == null) {
				assertTrue(rows.get(idx).getFields().isEmpty(), "separator row " + idx);
			} else {
				assertEquals(keys[idx], rows.get(idx).getField("Name").getValue());
				// Groups start at indexes 0, 3 and 6, and each opens with data source "1", hence
				// idx % 3 == 0.
				assertEquals(idx % 3 == 0 ? "1" : "2", rows.get(idx).getDataSource());
			}
		}
		// Only JOB2 differs, in Status, and both of its rows are marked.
		assertEquals(List.of("3:Status", "4:Status"), marked(rows));
	}

	@Test
	void renamedAndCrossMappedLabelsCompareAndComeBackFromTheSavedConfiguration() {
		ComparatorSource live = jobs("IMS1/Jobs", new String[] { "Name", "Status", "Owner" },
				new String[] { "JOB1", "ACTIVE", "ANN" }, new String[] { "JOB2", "ACTIVE", "BOB" });
		ComparatorSource saved = jobs("Saved/Jobs", new String[] { "Name", "Stat", "Owner" },
				new String[] { "JOB1", "ACTIVE", "ZED" }, new String[] { "JOB2", "HELD", "BOB" });
		ArrayList<ComparatorSource> both = new ArrayList<ComparatorSource>(List.of(live, saved));

		ComparatorHelper helper = new ComparatorHelper(instance, live.getId());
		helper.addSource(saved);
		ArrayList<ComparatorField> fields = new ArrayList<ComparatorField>();
		// Each field gives its output label, a key sequence ("1" for the key, "" for none), two
		// flags, the sources and one source label per source; here live Status and saved Stat both
		// become State.
		fields.add(new ComparatorField("Job", "1", false, false, both, new ArrayList<String>(List.of("Name", "Name"))));
		fields.add(new ComparatorField("State", "", false, false, both, new ArrayList<String>(List.of("Status", "Stat"))));
		// The first flag puts Owner among the ignored fields, so ANN against ZED on JOB1 marks
		// nothing.
		fields.add(new ComparatorField("Owner", "", true, false, both, new ArrayList<String>(List.of("Owner", "Owner"))));
		// An empty string means the configuration passed its checks and was applied.
		assertEquals("", helper.editAndSet(fields));

		List<ListRow> rows = helper.compare().retrieveVisibleRows();
		// Two keys give 2 + 1 + 2 rows; index 4 is saved JOB2 under the new labels.
		assertEquals(5, rows.size());
		assertEquals("JOB2", rows.get(4).getField("Job").getValue());
		assertEquals("HELD", rows.get(4).getField("State").getValue());
		assertEquals(List.of("3:State", "4:State"), marked(rows));

		// The file is named from the list context, and a new helper reads the labels, key and
		// ignored fields back from it.
		assertTrue(new File(folder.toFile(), "FUN_CompareConfig_Jobs.xml").isFile());
		ComparatorHelper again = new ComparatorHelper(instance, live.getId());
		assertArrayEquals(new String[] { "Job", "State", "Owner" }, again.getLabels());
		assertEquals(List.of("Job"), again.getKeyFields());
		assertEquals(List.of("Owner"), again.getIgnoreFields());
	}

	@Test
	void mistakenConfigurationsGiveTheirMessageAndAreNotSaved() {
		ComparatorSource live = jobs("IMS1/Jobs", new String[] { "Name", "Status" }, new String[] { "JOB1", "ACTIVE" });
		ComparatorHelper helper = new ComparatorHelper(instance, live.getId());
		ArrayList<ComparatorSource> one = new ArrayList<ComparatorSource>(List.of(live));

		ArrayList<ComparatorField> duplicate = new ArrayList<ComparatorField>();
		duplicate.add(new ComparatorField("Name", "1", false, false, one, new ArrayList<String>(List.of("Name"))));
		duplicate.add(new ComparatorField("name", "", false, false, one, new ArrayList<String>(List.of("Status"))));
		// Labels differing only in case count as duplicates; only the start of the message is
		// fixed.
		assertTrue(helper.editAndSet(duplicate).startsWith(Messages.getString("ComparatorHelper_5") + "Name"));

		ArrayList<ComparatorField> hiddenKey = new ArrayList<ComparatorField>();
		hiddenKey.add(new ComparatorField("Name", "1", false, true, one, new ArrayList<String>(List.of("Name"))));
		// A key field with the second flag set is refused with message 9, the label and a full
		// stop.
		assertEquals(Messages.getString("ComparatorHelper_9") + "Name.", helper.editAndSet(hiddenKey));

		ArrayList<ComparatorField> badSequence = new ArrayList<ComparatorField>();
		badSequence.add(new ComparatorField("Name", "first", false, false, one, new ArrayList<String>(List.of("Name"))));
		// A sequence that is not a number is refused the same way with message 11.
		assertEquals(Messages.getString("ComparatorHelper_11") + "Name.", helper.editAndSet(badSequence));

		assertFalse(new File(folder.toFile(), "FUN_CompareConfig_Jobs.xml").exists());

		// A comparator opened without a source confirms an empty configuration and compares nothing.
		ComparatorHelper none = new ComparatorHelper(instance, -1);
		assertEquals("", none.editAndSet(new ArrayList<ComparatorField>()));
		assertEquals(0, none.compare().getVisibleRowCount());
	}
}
