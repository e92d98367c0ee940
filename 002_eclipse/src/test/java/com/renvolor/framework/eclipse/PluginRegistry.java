package com.renvolor.framework.eclipse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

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
}
