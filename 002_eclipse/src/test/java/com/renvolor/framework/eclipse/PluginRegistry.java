package com.renvolor.framework.eclipse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;

/**
 * Loads this plug-in's plugin.xml into an extension registry outside OSGi and makes it the
 * default one, so AppInstance finds the framework's classes as it does in the workbench.
 */
public final class PluginRegistry {

	private static final Object TOKEN = new Object();
	private static IExtensionRegistry registry;
	private static final Set<String> contributed = new HashSet<>();

	private PluginRegistry() {
	}

	public static synchronized void load() throws Exception {
		if (registry != null) {
			return;
		}
		// The z/OS Explorer stand-in keeps its entries in the workspace.
		System.setProperty("osgi.instance.area", new File("target/workspace").toURI().toString());
		registry = RegistryFactory.createRegistry(null, TOKEN, null);
		try (InputStream in = new FileInputStream("plugin.xml")) {
			registry.addContribution(in, new RegistryContributor("1", "com.renvolor.framework.eclipse", null, null),
					false, "plugin.xml", null, TOKEN);
		}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	/**
	 * Adds a test's own extension, given as the body of a plugin.xml, once.
	 */
	public static synchronized void contribute(String id, String extensions) throws Exception {
		load();
		if (contributed.add(id)) {
			registry.addContribution(new ByteArrayInputStream(("<plugin>" + extensions + "</plugin>").getBytes(StandardCharsets.UTF_8)),
					new RegistryContributor(id, id, null, null), false, id, null, TOKEN);
		}
	}
}
