/*
 * Checks that two ComparatorEditorInput objects built from the same AppInstance and the same
 * registered ComparatorSource compare equal, while inputs over different sources do not. That
 * equality is what lets the editor find a page that is already open from its input.
 */
package com.renvolor.framework.eclipse.comparator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.instance.AppInstance;

/**
 * The multi-page editor finds an open comparator page by its input, so one source gives one page.
 */
class ComparatorEditorInputTest {

	@TempDir
	Path folder;

	@Test
	void inputsForTheSameSourceAreEqual() {
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		ComparatorSource jobs = new ComparatorSource("IMS1/Jobs", new DisplayList());
		ComparatorSource regions = new ComparatorSource("IMS1/Regions", new DisplayList());
		// Both sources are registered before any input is built, so each input refers to a source
		// the instance already holds.
		instance.registerComparatorSource(jobs);
		instance.registerComparatorSource(regions);

		assertEquals(new ComparatorEditorInput(instance, jobs), new ComparatorEditorInput(instance, jobs));
		assertNotEquals(new ComparatorEditorInput(instance, jobs), new ComparatorEditorInput(instance, regions));
	}
}
