/*
 * Describes one kind of resource: its name, display and plural names, and an insertion-ordered map
 * of property definitions keyed by each definition's props name. The nested enum pairs each
 * resource type name with a name-validation strategy from PropDefn. getResourceType turns a string
 * into one of those types. PropDefn.edit looks up its own props name this way, and when its
 * command literal is NAME and a type matches, it returns that type's name check in place of its
 * format checks.
 */
package com.renvolor.framework.common.displaylist;

import com.renvolor.framework.common.nl1.Messages;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the definition for a type of resource
 *
 */
public class ResourceDefn {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	/**
	 * DB and PGM types and their DESC forms require an alphabetic first character, while RTC and
	 * TRAN types use the default name rule; each typeName equals its constant's identifier.
	 */
	public enum ResourceType {
		DB("DB", PropDefn.ValidationStrategy.NAME_ALPHA_START), //$NON-NLS-1$
		DBDESC("DBDESC", PropDefn.ValidationStrategy.NAME_ALPHA_START),   //$NON-NLS-1$
		PGM("PGM", PropDefn.ValidationStrategy.NAME_ALPHA_START),   //$NON-NLS-1$
		PGMDESC("PGMDESC", PropDefn.ValidationStrategy.NAME_ALPHA_START),   //$NON-NLS-1$
		RTC("RTC", PropDefn.ValidationStrategy.NAME),   //$NON-NLS-1$
		RTCDESC("RTCDESC", PropDefn.ValidationStrategy.NAME),   //$NON-NLS-1$
		TRAN("TRAN", PropDefn.ValidationStrategy.NAME),   //$NON-NLS-1$
		TRANDESC("TRANDESC", PropDefn.ValidationStrategy.NAME); //$NON-NLS-1$
		
		private final String typeName;
		private final PropDefn.ValidationStrategy vs;
		
		ResourceType(String name, PropDefn.ValidationStrategy vs) {
			this.typeName = name;
			this.vs = vs;
		}

		public PropDefn.EditResult validateName(String name) {
			return this.vs.validateName(name);
		}
		
		public String getTypeName() {
			return this.typeName;
		}
		
		@Override
		public String toString() {
			return this.typeName;
		}
	}
	
	/**
	 * Case-sensitive linear match on typeName, returning null for unknown or null input, so
	 * callers must check for null as PropDefn.edit does.
	 */
	public static ResourceType getResourceType(String typeName) {
		for (ResourceType type : ResourceType.values()) {
			if (type.typeName.equals(typeName)) {
				return type;
			}
		}
		return null;
	}
	
	/**
	 * The only constructor overwrites all three, so these message defaults never survive
	 * construction.
	 */
	private String name = Messages.getString("ResourceDefn.0"); //$NON-NLS-1$
	private String displayName = Messages.getString("ResourceDefn.1"); //$NON-NLS-1$
	private String pluralName = Messages.getString("ResourceDefn.2"); //$NON-NLS-1$
	private Map<String, PropDefn> props = new LinkedHashMap<String, PropDefn>();
	
	public ResourceDefn(String name, String displayName, String pluralName) {
		this.name = name;
		this.displayName = displayName;
		this.pluralName = pluralName;
	}
	
	/**
	 * Compares key labels, not map keys, and returns the first matching definition in the map's
	 * iteration order, or null.
	 */
	public PropDefn getPropDefnFor(ListFieldDefn fieldDefn) {
		PropDefn result = null;
		for (PropDefn pdefn : this.props.values()) {
			if (pdefn.getKeyLabel().equals(fieldDefn.getKeyLabel())) {
				result = pdefn;
				break;
			}
		}
		return result;
	}

	public String toString() {
		return super.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Map<String, PropDefn> getProps() {
		return this.props;
	}
	
	/**
	 * Replaces the map wholesale, so the given map's own iteration order then decides key-label
	 * lookups.
	 */
	public void setProps(Map<String, PropDefn> props) {
		this.props = props;
	}
	
	public PropDefn getPropDefn(String propsName) {
		return props.get(propsName);
	}
	
	/**
	 * A second definition with the same props name replaces the first and keeps the first one's
	 * position in the LinkedHashMap.
	 */
	public void setPropDefn(PropDefn pdefn) {
		this.props.put(pdefn.getPropsName(), pdefn);
	}

	public String getPluralName() {
		return this.pluralName;
	}

	public void setPluralName(String pluralName) {
		this.pluralName = pluralName;
	}

	/**
	 * Returns true at the first editable property; an empty map gives false.
	 */
	public boolean isEditable() {
		for (PropDefn prop : props.values()) {
			if (prop.isEditable()) {
				return true;
			}
		}
		return false;
	}
}
