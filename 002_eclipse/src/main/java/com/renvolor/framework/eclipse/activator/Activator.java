/*
 * Starts and stops the plug-in. start finds or creates a named message console and builds the
 * shared AppInstance in the bundle's state location. When the instance uses Explorer connection
 * definitions, start also loads connection profiles and hooks change listeners. It then registers
 * itself so the instance's messages print to that console. The console, instance and resource
 * manager live in static fields read through static getters, so most of them depend on start
 * having run.
 */
package com.renvolor.framework.eclipse.activator;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleListener;
import com.renvolor.framework.common.instance.ConsoleMessage;
import com.renvolor.framework.common.nl1.Messages;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin implements
		ConsoleListener {
	
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Widgets.  Acme Confidential.";

	public static final String EC_APAR = "3.1.1.00_00014";

	public static final String EC_FMID = "H30SA10";

	public static final String EC_PID = "5655-CSL";


	public static String PLUGIN_ID = "com.renvolor.framework.eclipse";

	/**
	 * Set by the constructor and cleared in stop; getDefault returns it and getFile dereferences
	 * it, so getFile needs a live plug-in.
	 */
	public static Activator plugin;

	public final static String START_IMG = Messages.getString("Activator_5");
	public final static String STOP_IMG = Messages.getString("Activator_6");

	protected static String CONSOLE_VIEW_ID = Messages.getString("Activator_7");

	/**
	 * Shared by all instances; start reuses an existing console with the same name before creating
	 * one, and every consoleMessageAdded variant writes to it.
	 */
	protected static MessageConsole console = null;

	/**
	 * Null until createAppInstance runs during start, so getAppInstance returns null before then.
	 */
	private static AppInstance instance = null;

	private BundleContext context;

	private Object ibmExplorerRegistration = null;

	private static ResourceManager rm = null;

	public Activator() {

		super();
		plugin = this;

	}

	public void start(BundleContext context) throws Exception {
		super.start(context);

		// Stored before createAppInstance, which reads this context's bundle to find the state
		// directory.
		this.context = context;

		// Get the console manager
		ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
		IConsoleManager consoleManager = consolePlugin.getConsoleManager();
		// Every registered console is scanned; if several share the name, the last match is kept.
		IConsole[] currentConsoles = consoleManager.getConsoles();

		// Find existing view based on its ID
		for (int cnt = 0; cnt < currentConsoles.length; cnt++)
			if (currentConsoles[cnt].getName().equals(CONSOLE_VIEW_ID))
				console = (MessageConsole) currentConsoles[cnt];

		// Didn't find it, so create it
		if (console == null) {

			// Created only when no console with that name exists, and added to the manager so a
			// later start finds it by name.
			console = new MessageConsole(CONSOLE_VIEW_ID, null);
			consoleManager.addConsoles(new IConsole[] { console });

		}

		// Cleared on every start before the instance is built.
		AppInstance.setRunningWithIBMExplorer(false);

		createAppInstance();

		// The flag is checked again below, so a failed profile load does not stop the listener
		// registration.
		if (instance.useIBMExplorerConnectionDefns()) {

			//
			// Load the connection definitions from the
			// built-in z/OS Connection Profiles
			//
			try {
				
				// Any failure while loading profiles goes to the console, and startup continues
				// without them.
				instance.retrieveConnectionProfiles();
				
			} catch (Throwable e) {
				instance.addConsoleMessage(e);
			}
		}

		if (instance.useIBMExplorerConnectionDefns()) {

			// Subscribes to credential and connection changes so the instance reloads profiles and
			// rebuilds navigation when they change.
			ibmExplorerRegistration = new ConnectionServerCategoryRegistration();
			((ConnectionServerCategoryRegistration) ibmExplorerRegistration)
					.addChangeListeners(instance);
		}

		// Paired with removeConsoleListener in stop, which therefore needs start to have set
		// instance.
		instance.addConsoleListener(this);

	}

	protected void createAppInstance() {

		instance = new AppInstance(Platform
				.getStateLocation(
						Platform.getBundle(context.getBundle()
								.getSymbolicName())).toString(), "",
				AppInstance.instanceTypeEclipse);

	}

	public static AppInstance getAppInstance() {

		return instance;
	}

	public void stop(BundleContext context) throws Exception {
		
		instance.removeConsoleListener(this);
		
		plugin = null;
		super.stop(context);
		
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String pluginId,
			String path) {
		return imageDescriptorFromPlugin(pluginId, path);
	}

	public static ImageDescriptor getImageDescriptor(String path) {

		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static ImageDescriptor getImageDescriptor(String path,
			boolean fromFileSystem) {

		// With fromFileSystem false, no descriptor is built and null is returned.
		if (fromFileSystem)
			try {
				// The prefix comes from the message bundle and path is appended unchanged; a
				// malformed result is logged to the instance and the method falls through to
				// return null.
				return ImageDescriptor.createFromURL(new URL(Messages.getString("Activator_10") + path));
			} catch (MalformedURLException e) {
				instance.addConsoleMessage(e);
			}

		return null;

	}

	public void writeAnyError(String source, String retCode, String rsnCode,
			String rsnMsg) {

		return;
	}

	/**
	 * Resolves fileName under this bundle's state location, the same directory createAppInstance
	 * hands to the instance.
	 */
	public static File getFile(String fileName) {
		return Platform.getStateLocation(
				Platform.getBundle(plugin.getBundle().getSymbolicName()))
				.append(fileName).toFile();
	}

	@Override
	public void consoleMessageAdded(String newMessage) {
		MessageConsoleStream out = null;

		// Each call opens a fresh stream on the shared console, prints once, then flushes and
		// closes it; errors while closing go only to standard error.
		out = console.newMessageStream();
		out.print(newMessage);

		try {
			out.flush();
			out.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void consoleMessageAdded(ConsoleMessage newMessage) {
		MessageConsoleStream out = null;

		out = console.newMessageStream();
		out.print(newMessage.format());

		try {
			out.flush();
			out.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void consoleMessageAdded(ArrayList<ConsoleMessage> messages) {
		MessageConsoleStream out = null;
		// The messages are joined into one buffer so the whole batch goes out through one stream;
		// an empty list prints an empty string.
		StringBuffer newMessage = new StringBuffer("");

		for (int idx = 0; idx < messages.size(); idx++) {
			newMessage.append(messages.get(idx).format());
		}

		out = console.newMessageStream();
		out.print(newMessage.toString());

		try {
			out.flush();
			out.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static ResourceManager getRM() {
		// Created on first call over the JFace global resources and reused afterwards.
		if (rm == null) {
			rm = new LocalResourceManager(JFaceResources.getResources());
		}
		return rm;
	}

}
