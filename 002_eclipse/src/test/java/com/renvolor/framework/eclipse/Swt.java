package com.renvolor.framework.eclipse;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.internal.SharedImages;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.WorkbenchPart;

/**
 * Finds and presses the widgets of a dialog on the test's display, and puts a workbench in place
 * for dialogs that register their help context through PlatformUI.
 */
public final class Swt {

	private Swt() {
	}

	/** The controls of the given type under the composite, in creation order. */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** The button a dialog made with the id. */
	public static Button button(Composite parent, int dialogButtonId) {
		return all(parent, Button.class).stream().filter(b -> Integer.valueOf(dialogButtonId).equals(b.getData())).findFirst().orElseThrow();
	}

	/** Presses the button as a click would. */
	public static void press(Button button) {
		button.notifyListeners(SWT.Selection, null);
	}

	/**
	 * Puts a running workbench in place for PlatformUI, made without starting one: its help system
	 * is the real one, and its shared images serve the plug-in's icons from this module's folder, as
	 * the bundle does. False takes it away again.
	 */
	public static void workbench(boolean running) throws Exception {
		Workbench workbench = null;
		WorkbenchPlugin plugin = null;
		if (running) {
			Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			Object allocator = unsafe.get(null);
			Method allocate = allocator.getClass().getMethod("allocateInstance", Class.class);
			workbench = (Workbench) allocate.invoke(allocator, Workbench.class);
			set(Workbench.class, workbench, "runEventLoop", true);
			plugin = (WorkbenchPlugin) allocate.invoke(allocator, WorkbenchPlugin.class);
			set(WorkbenchPlugin.class, plugin, "sharedImages", new SharedImages() {
				@Override
				public ImageDescriptor getImageDescriptor(String path) {
					File icon = new File("." + path);
					return icon.isFile() ? ImageDescriptor.createFromFile(null, icon.getPath()) : null;
				}
			});
		}
		set(Workbench.class, null, "instance", workbench);
		set(WorkbenchPlugin.class, null, "inst", plugin);
	}

	/**
	 * Gives the part a site of the given type that keeps the context menus registered with it and
	 * answers everything else with null; returns the list the menus go into.
	 */
	public static List<Object> site(WorkbenchPart part, Class<? extends IWorkbenchPartSite> type) throws Exception {
		List<Object> registered = new ArrayList<Object>();
		Object site = Proxy.newProxyInstance(Swt.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("registerContextMenu")) {
				registered.add(args[0]);
			}
			return null;
		});
		Method setSite = WorkbenchPart.class.getDeclaredMethod("setSite", IWorkbenchPartSite.class);
		setSite.setAccessible(true);
		setSite.invoke(part, site);
		return registered;
	}

	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
