package com.renvolor.framework.common.navigation;

import com.renvolor.framework.common.util.Collator;
import com.renvolor.framework.common.util.StringEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Comparable is raw, so compareTo accepts any object and casts it. Comparing with anything but a
 * MenuItem throws ClassCastException.
 */
@SuppressWarnings("rawtypes")
public class MenuItem implements Comparable {

	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
	public static final String EC_FMID = "H30SA10"; //$NON-NLS-1$
	public static final String EC_PID = "5655-CSL"; //$NON-NLS-1$

	public enum Style {
		CHECK, CASCADE, PUSH, RADIO, SEPARATOR
	}

	private String caption = ""; //$NON-NLS-1$
	private String category = ""; //$NON-NLS-1$
	private String tooltipText = ""; //$NON-NLS-1$
	private String imageFilePath = null;
	private String imagePluginId = null;
	private Object provider = null;
	private Object data = null;
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	private ArrayList<MenuItem> subItems = new ArrayList<MenuItem>();
	private String compareKey = ""; //$NON-NLS-1$
	private boolean placeOnToolbar = false;
	/**
	 * A null style is allowed and is the default for the no-argument constructor and for the
	 * constructors that take no style.
	 */
	private Style style = null;


	/**
	 * This form skips initialise, so compareKey stays empty and caption and category keep their
	 * empty defaults.
	 */
	public MenuItem() {
		
	}
	
	/**
	 * Create a new (generic) menu item
	 * @param caption
	 * @param category
	 * @param tooltipText
	 * @param provider
	 */
	public MenuItem(String caption, String category, String tooltipText, Object provider) {
		initialise(caption, category, tooltipText, provider, null, null);
	}
	
	/**
	 * Create a new (generic) menu item
	 * @param caption
	 * @param category
	 * @param tooltipText
	 * @param provider
	 * @param data
	 */
	public MenuItem(String caption, String category, String tooltipText, Object provider, Object data) {
		initialise(caption, category, tooltipText, provider, data, null);
	}
	
	/**
	 * Create a new (generic) menu item
	 * @param caption
	 * @param category
	 * @param tooltipText
	 * @param provider
	 * @param data
	 * @param style
	 */
	public MenuItem(String caption, String category, String tooltipText, Object provider, Object data, Style style) {
		initialise(caption, category, tooltipText, provider, data, style);
	}

	private void initialise(String caption, String category, String tooltipText, Object provider, Object data, Style style) {
		this.caption = caption;
		this.category = category;
		this.tooltipText = tooltipText;
		this.provider = provider;
		this.data = data;
		this.style = style;
		
		// Only the key sees the empty replacement; the category field keeps null.
		if (category == null) {
			category = ""; //$NON-NLS-1$
		}
		
		// Category is placed before caption, so items sort by category first. The key is built
		// only here; setCaption and setCategory leave it unchanged.
		this.compareKey = new StringEditor(category).pad(50) + new StringEditor(caption).pad(50);
		
	}
		
	/**
	 * Get the menu item caption
	 * @return caption
	 */
	public String getCaption() {
		return caption;
	}
	
	/**
	 * Set the menu item caption
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	/**
	 * Get the menu item tooltip
	 * @return
	 */
	public String getTooltipText() {
		return this.tooltipText;
	}
	
	/**
	 * Set the menu item tooltip
	 * @param tooltipText
	 */
	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}
	
	/**
	 * Get the menu item category
	 * @return category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * Set the menu item category
	 * The subMenu caption will then be shown as eg. "category | caption" 
	 * @param category
	 */
	public void setCategory(String category) {
		this.category = category;
		if (category == null) {
			category = ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Add a sub-item to the menu item
	 * If any sub-items, then just the sub-items are shown, 
	 * and the main sub-item must be (at most) a "proxy"
	 * @param subItem
	 */
	public void addSubItem(MenuItem subItem) {
		subItems.add(subItem);
	}
	
	/**
	 * Add a sub-items to the menu item
	 * If any sub-items, then just the sub-items are shown, 
	 * and the main sub-item must be (at most) a "proxy"
	 * @param items
	 */
	public void addSubItems(ArrayList<MenuItem> items) {
		// Appends in iteration order after any existing sub-items; duplicates are not removed.
		Iterator<MenuItem> itItm = items.iterator();
		while (itItm.hasNext()) {
			subItems.add(itItm.next());
		}
	}

	/**
	 * Get the set of sub-items
	 * If any sub-items, then the sub-items are expanded, 
	 * instead of the main item being expanded.
	 */
	public ArrayList<MenuItem> getSubItems() {
		return subItems;
	}

	/**
	 * Set the set of sub-items
	 */
	public void setSubItems(ArrayList<MenuItem> items) {
		// The list is cleared before copying, so passing the list returned by getSubItems() leaves
		// this item with no sub-items. The argument list itself is never kept.
		subItems.clear();
		subItems.addAll(items);
	}

	/**
	 * Tell the caller if this object should be treated as a sub-menu, instead of
	 * being the "main object"
	 */
	public boolean hasSubItems() {
		if (subItems.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Tell the caller if this is a separator or not; i.e. has no caption.
	 * 
	 * @return true if this is a separator
	 */
	public boolean isSeparator() {
		// Separator status comes from the caption alone. A null or empty caption makes this a
		// separator whatever its style, and a SEPARATOR style with a caption does not.
		if (caption == null) {
			return true;
		}  else  {
			if (caption.length() == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get the comparison key for this menu item 
	 * @return
	 */
	public String getCompareKey() {
		return compareKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// From the caption alone, as equals compares.
		result = prime * result + ((caption == null) ? 0 : caption.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses the caption only, and two null captions match; provider and data are
		// ignored.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass() rather than instanceof means a subclass never equals a plain MenuItem.
		if (getClass() != obj.getClass())
			return false;
		MenuItem other = (MenuItem) obj;
		if (caption == null) {
			if (other.caption != null)
				return false;
		} else if (!caption.equals(other.caption))
			return false;
		return true;
	}
	
	@Override
	public int compareTo(Object otherObject) {
		return new Collator().compare(this.getCompareKey(), ((MenuItem) otherObject).getCompareKey());
	}

	/**
	 * @return the provider
	 */
	public Object getProvider() {
		return provider;
	}

	/**
	 * @return the data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @return the data
	 */
	public Object getData(String key) {
		// Keyed values in dataMap are separate from the single data object; setData(Object) never
		// touches the map, and a missing key returns null.
		return dataMap.get(key);
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String key, Object data) {
		this.dataMap.put(key, data);
	}

	/**
	 * @return the imageFilePath
	 */
	public String getImageFilePath() {
		return imageFilePath;
	}

	/**
	 * @param imageFilePath the imageFilePath to set
	 */
	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}

	/**
	 * @return the imagePluginId
	 */
	public String getImagePluginId() {
		return imagePluginId;
	}

	/**
	 * @param imagePluginId the imagePluginId to set
	 */
	public void setImagePluginId(String imagePluginId) {
		this.imagePluginId = imagePluginId;
	}

	public boolean placeOnToolbar() {
		return placeOnToolbar;
	}

	public void setPlaceOnToolbar(boolean placeOnToolbar) {
		this.placeOnToolbar = placeOnToolbar;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}


}
