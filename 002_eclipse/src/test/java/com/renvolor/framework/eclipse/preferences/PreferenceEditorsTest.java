package com.renvolor.framework.eclipse.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.preferences.PreferenceCategory;
import com.renvolor.framework.eclipse.PluginRegistry;

/**
 * What the preferences dialog is given on a first start, from the plug-in's contributions.
 */
class PreferenceEditorsTest {

	@TempDir
	Path folder;

	@Test
	void firstStartOpensFreshEditorsOnTheProfilesPageWithItsDefaultProfile() throws Exception {
		PluginRegistry.load();
		AppInstance instance = new AppInstance(folder.toString(), "", AppInstance.instanceTypeEclipse);
		List<PreferenceCategory> categories = instance.getPreferenceCategoriesAndEditors(null);
		List<String> names = categories.stream().map(PreferenceCategory::getCategory).collect(Collectors.toList());
		assertEquals(5, names.size());
		// NavigationView opens the dialog on this root category.
		assertTrue(names.contains(Messages.getString("ConnectionProfilePreferencesEditor_0")), names.toString());
		assertNotSame(categories.get(0).getEditor(), instance.getPreferenceCategoriesAndEditors(null).get(0).getEditor());

		// The profiles page takes as default only the profile with this name.
		assertTrue(instance.defaultConnectionProfileCreated());
		assertEquals(Messages.getString("ConnectionProfilePreferencesDialogArea.16"), instance.getConnectionProfiles().get(0).getName());
	}
}
