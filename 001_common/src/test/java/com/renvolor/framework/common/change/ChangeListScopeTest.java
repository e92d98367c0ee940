package com.renvolor.framework.common.change;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.displaylist.PropDefn;

/**
 * Change tracking through ChangeListScope with list rows and property definitions as the items:
 * changes recorded against the reference item, undone, and reported as values and changed fields.
 */
class ChangeListScopeTest {

	private static final String[] KEYS = { "Name", "Owner", "Notes" };

	private final Map<String, PropDefn> defns = new LinkedHashMap<String, PropDefn>();

	private final DisplayList list = new DisplayList();

	ChangeListScopeTest() {
		for (String key : KEYS) {
			PropDefn pdefn = new PropDefn();
			pdefn.setKeyLabel(key);
			pdefn.setDisplayName(key);
			defns.put(key, pdefn);
			list.addFieldDefn(new ListFieldDefn(pdefn));
		}
	}

	/** A row of the list with a Name and an Owner but no Notes. */
	private ListRow row(String name, String owner) {
		ListRow row = new ListRow();
		row.addField(new ListField(list.getFieldDefns().get(0), name));
		row.addField(new ListField(list.getFieldDefns().get(1), owner));
		list.addRow(row, null);
		return row;
	}

	@Test
	void recordsChangesAgainstTheRowUndoesThemAndAnswersWhatChanged() {
		ChangeListScope scope = new ChangeListScope();
		scope.setDefaultItem(new PropDefnChangeableWrapper(defns));
		ListRow row = row("JOB1", "ANN");
		ListRowChangeableWrapper item = new ListRowChangeableWrapper(row);
		assertNull(scope.add(item));
		assertSame(item, scope.getReferenceItem());

		assertNull(scope.setValue("Status", "X"));
		scope.setValue("Owner", "BOB");
		scope.setValue("Notes", "urgent");
		scope.setValue("Name", "JOB1");
		assertTrue(scope.isChanged());
		Map<Object, Object> expected = new LinkedHashMap<Object, Object>();
		expected.put("Owner", "BOB");
		expected.put("Notes", "urgent");
		assertEquals(expected, scope.getValues());
		assertEquals("urgent", scope.getChangeDetails().get("Notes").getValue());
		assertEquals("BOB", item.getFinalValue("Owner"));
		assertEquals("JOB1", item.getFinalValue("Name"));
		Map<String, ListField> changed = item.getChangedObjects();
		assertEquals("BOB", changed.get("Owner").getValue());
		assertEquals("urgent", changed.get("Notes").getValue());
		assertEquals("ANN", row.getFieldValueByKeyLabel("Owner"));

		// Setting the row's own value again drops the change, like undoing it.
		scope.setValue("Owner", "ANN");
		scope.undoChange("Notes");
		assertFalse(scope.isChanged());
		assertEquals("ANN", item.getFinalValue("Owner"));
	}

	@Test
	void theReferenceItemDecidesWhatCountsAsAChange() {
		// A new resource has no initial values, so even an empty value is a change.
		ChangeListScope create = new ChangeListScope();
		PropDefnChangeableWrapper fresh = new PropDefnChangeableWrapper(defns, true);
		create.setDefaultItem(fresh);
		create.add(fresh);
		create.setValue("Name", "");
		create.setValue("Owner", "ANN");
		assertEquals(Arrays.asList("Name", "Owner"), new ArrayList<Object>(fresh.getChangedObjects().keySet()));
		assertEquals("ANN", ((ListField) fresh.getChangedObjects().get("Owner")).getValue());

		// With two rows the definitions are the reference: their empty default is no change, a
		// row's own value is.
		ChangeListScope update = new ChangeListScope();
		update.setDefaultItem(new PropDefnChangeableWrapper(defns));
		ListRowChangeableWrapper first = new ListRowChangeableWrapper(row("JOB1", "ANN"));
		update.add(first);
		update.add(new ListRowChangeableWrapper(row("JOB2", "BOB")));
		update.setValue("Name", "");
		update.setValue("Owner", "ANN");
		assertEquals(Collections.singletonMap("Owner", "ANN"), update.getValues());
		assertEquals("JOB1", first.getFinalValue("Name"));

		// Adding an item to another scope takes it out of this one.
		new ChangeListScope().add(first);
		assertEquals(1, update.itemCount());
	}
}
