package com.renvolor.framework.check;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The start check. Started with the framework, it closes the dialogs a first start opens (as a
 * user would) until the workbench has started. Then, as the workbench's early startup, it waits
 * until the framework's bundle is active and the page holds the Navigation view, writes the result,
 * the dialogs it closed and the text of the consoles to the file named by the system property
 * renvolor.check.result, and closes the workbench.
 */
public class WorkbenchCheck implements BundleActivator, IStartup {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static final String BUNDLE_ID = "com.renvolor.framework.eclipse"; //$NON-NLS-1$
	private static final String VIEW_ID = "com.renvolor.framework.eclipse.views.NavigationView"; //$NON-NLS-1$

	private static final StringBuffer closedDialogs = new StringBuffer();
	private static volatile boolean started = false;
	private volatile String result;

	@Override
	public void start(BundleContext context) {
		Thread thread = new Thread(WorkbenchCheck::closeDialogsUntilStarted, "workbench start check"); //$NON-NLS-1$
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void stop(BundleContext context) {
	}

	private static void closeDialogsUntilStarted() {
		while (!started) {
			pause(500);
			Display display = mainDisplay();
			if (display != null && !display.isDisposed()) {
				try {
					display.syncExec(() -> {
						for (Shell shell : display.getShells()) {
							if (shell.isVisible() && shell.getData() instanceof Dialog) {
								closedDialogs.append("closed dialog: ").append(shell.getText()).append('\n'); //$NON-NLS-1$
								((Dialog) shell.getData()).close();
							}
						}
					});
				} catch (NullPointerException e) {
					// The display is found while it is still being built and cannot take a runnable yet;
					// the next round tries again.
				}
			}
		}
	}

	/**
	 * @return the display of the thread named main (the one the application runs on), null until it exists
	 */
	private static Display mainDisplay() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("main")) { //$NON-NLS-1$
				return Display.findDisplay(thread);
			}
		}
		return null;
	}

	@Override
	public void earlyStartup() {
		started = true;
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		long deadline = System.currentTimeMillis() + 60000;
		do {
			pause(500);
			display.syncExec(() -> result = check(workbench));
		} while (!result.startsWith("OK") && System.currentTimeMillis() < deadline); //$NON-NLS-1$
		// Give the view's background work time to log what it meets before the check reads the consoles.
		pause(Long.getLong("renvolor.check.settle", 5000)); //$NON-NLS-1$
		display.syncExec(() -> result = check(workbench) + closedDialogs + consoles());
		try {
			Files.write(Paths.get(System.getProperty("renvolor.check.result")), result.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		} catch (IOException e) {
			e.printStackTrace();
		}
		display.asyncExec(workbench::close);
	}

	private static String check(IWorkbench workbench) {
		Bundle bundle = Platform.getBundle(BUNDLE_ID);
		if (bundle == null || bundle.getState() != Bundle.ACTIVE) {
			return "FAIL bundle " + BUNDLE_ID + " state " + (bundle == null ? "missing" : bundle.getState()) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null && page.findView(VIEW_ID) != null) {
				return "OK bundle ACTIVE, view created\n"; //$NON-NLS-1$
			}
		}
		return "FAIL view " + VIEW_ID + " not created\n"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String consoles() {
		StringBuilder text = new StringBuilder();
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			if (console instanceof TextConsole) {
				text.append("console ").append(console.getName()).append(":\n"); //$NON-NLS-1$ //$NON-NLS-2$
				text.append(((TextConsole) console).getDocument().get()).append('\n');
			}
		}
		return text.toString();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
