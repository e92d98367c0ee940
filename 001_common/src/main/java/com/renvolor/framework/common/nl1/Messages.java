/*
 * Looks up framework text by key from one resource bundle, loaded once for the default locale when
 * the class is first used. An unknown key returns a marked string rather than throwing.
 */
package com.renvolor.framework.common.nl1;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalised strings of the framework, read from messages.properties in this package.
 */
public class Messages {
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	private static final String BUNDLE_NAME = "com.renvolor.framework.common.nl1.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// An unknown key comes back wrapped in exclamation marks, so "Foo" gives "!Foo!" and
			// shows up plainly on screen.
			return '!' + key + '!';
		}
	}
}
