package com.renvolor.framework.eclipse.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.displaylist.DisplayListDeserializer;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.PluginRegistry;

/**
 * Saved display files through the SavedDisplayManager that AppInstance takes from plugin.xml. The
 * page's list viewer holds no list here (that needs widgets; the workbench run shows it).
 */
class SavedDisplayManagerTest {

	@TempDir
	Path folder;

	/** A page with a list viewer field, as the manager reads it by name. */
	public static class Page {
		public Object tbvJobs;
	}

	@Test
	void saveReplaceListAndDeleteSavedDisplays() throws Exception {
		PluginRegistry.load();
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		SavedDisplayManager manager = (SavedDisplayManager) instance.getSavedDisplayManager();
		Files.writeString(folder.resolve("notes.txt"), "not a saved display");
		Map<String, String> viewers = Map.of("tbvJobs", "Jobs");
		String deserializer = DisplayListDeserializer.class.getName();

		assertEquals("", manager.save("IMS1 Jobs", "JOBS_Monday", "Active", new Page(), new String[0], viewers, null, deserializer));
		assertEquals("", manager.save("IMS2 Jobs", "JOBS_Monday", "Held", new Page(), new String[0], viewers, null, deserializer));
		assertTrue(new File(folder.toFile(), "FUN_SD_JOBS_Monday.txt").isFile());
		assertEquals(List.of("Monday"), manager.getEditorSavedDisplays("JOBS_"));

		instance.retrieveSavedDisplayComparatorSources();
		List<ComparatorSource> sources = instance.getSavedDisplayComparatorSources();
		assertEquals(1, sources.size());
		assertEquals("IMS2 Jobs/Held/Jobs", sources.get(0).getTitle());
		// A comparator page that uses the source still finds it after the sources are retrieved again.
		instance.retrieveSavedDisplayComparatorSources();
		assertEquals("IMS2 Jobs/Held/Jobs", instance.getComparatorSource(sources.get(0).getId()).getTitle());

		manager.deleteDisplay("IMS2 Jobs", "JOBS_Monday");
		assertTrue(manager.getEditorSavedDisplays("JOBS_").isEmpty());
		assertFalse(new File(folder.toFile(), "FUN_SD_JOBS_Monday.txt").exists());
	}
}
