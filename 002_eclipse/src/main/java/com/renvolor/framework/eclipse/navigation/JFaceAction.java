package com.renvolor.framework.eclipse.navigation;

import com.renvolor.framework.common.navigation.MenuItem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * JFaceAction bridges between the framework
 * MenuItem and the Eclipse Action classes.
 * JFaceAction is also an Eclipse Action.
 *
 * It represents a menu item or toolbar item in
 * the Eclipse context menu.
 */
public abstract class JFaceAction extends Action {

	/** The Framework copyright notice. */
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Labs.  Acme Labs Confidential."; //$NON-NLS-1$
	/** The Framework APAR level. */
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	/** The Framework FMID level as a 7-byte string. */
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	/** The Framework product identification. */
	public static final String EC_PID = "5655-CSL";				//$NON-NLS-1$
	
	MenuItem item;			// Generic MenuItem that this
	// class represents

	/** Creates a new JFaceAction object.
	 *
	 * @param item  The menu item that this
	 *   object represents.
	 */
	public JFaceAction(MenuItem item) {
		// The style goes to the superclass constructor because an Action's style is fixed once the
		// Action is constructed.
		super(item.getCaption(), getStyle(item));

		this.item = item;
		setText(item.getCaption());
		// The caption doubles as the id, so items with equal captions share an id.
		setId(item.getCaption());
		setToolTipText(item.getTooltipText());
		if (item.getStyle() == MenuItem.Style.CHECK) {
			// Check items must carry Boolean data, because unboxing null throws
			// NullPointerException.
			this.setChecked((Boolean) item.getData());
		}
	}

	/**
	 * Returns the MenuItem this object represents.
	 *
	 * @return The base MenuItem
	 */
	public MenuItem getItem() {
		return item;
	}

	/**
	 * Returns the style of the menu item passed in.
	 *
	 * @param item The menu item that this
	 *   object represents.
	 *
	 * @return The style of the menu item passed in.
	 */
	public static int getStyle(MenuItem item) {

		int result = 0;
		// Items with sub-items always become drop-down menus, whatever their own style. A null
		// style yields 0.
		if (item.hasSubItems()) return IAction.AS_DROP_DOWN_MENU;

		if (item.getStyle() != null) {
			switch (item.getStyle()) {
			case CHECK:
				result = IAction.AS_CHECK_BOX;
				break;
			case CASCADE:
				result = IAction.AS_DROP_DOWN_MENU;
				break;
			case PUSH:
				result = IAction.AS_PUSH_BUTTON;
				break;
			case RADIO:
				result = IAction.AS_RADIO_BUTTON;
				break;
			}
		}
		return result;
	}

}
