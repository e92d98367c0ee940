/*
 * Packages a navigation object and its application instance as an Eclipse editor input so an
 * editor can be opened on it. The name is read once from the source's display name or caption when
 * the input is built. The tool tip and toString text are read from the source on every call, so
 * they follow later changes to it. Equality and hashing both go through that toString text. The
 * input reports that it doesn't exist and has no image, no adapters and no persistable form.
 */
package com.renvolor.framework.eclipse.editors;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.navigation.NavigationItem;

import java.util.Objects;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class FrameworkMultiPageEditorInput implements IEditorInput
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential."; //NON-NLS-1
	public static final String EC_APAR = "3.1.1.00_00014"; //NON-NLS-1
	public static final String EC_FMID = "H30SA10"; //NON-NLS-1
	public static final String EC_PID = "5655-CSL"; //NON-NLS-1

	private Object sourceObject = null;
	private AppInstance instance = null;
	private String title = null;
	
	/**
	 * The source must not be null, or Assert.isNotNull throws, while the instance is stored
	 * unchecked. INavigationType is tested first, so a source that is both types takes its display
	 * name. A source of neither type leaves the title null, and getName then returns null.
	 */
	public FrameworkMultiPageEditorInput(AppInstance instance, Object sourceObject)
	{
		super();
		Assert.isNotNull(sourceObject);
		this.instance = instance;
		this.sourceObject = sourceObject;
		if (INavigationType.class.isInstance(sourceObject))
			this.title=((INavigationType)sourceObject).getDisplayName();
		else if (NavigationItem.class.isInstance(sourceObject))
			this.title=((NavigationItem)sourceObject).getDisplayCaption();
	}

	@Override
	public boolean exists()
	{
		// Returning false tells the workbench this input has no lasting backing, which keeps it
		// out of the list of recently opened editors.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	public Object getSource()
	{
		return this.sourceObject;
	}

	@Override
	public String getName()
	{
		return this.title;
	}

	@Override
	public IPersistableElement getPersistable()
	{
		// With no persistable element the workbench can't save this input, so an editor opened on
		// it isn't restored on the next start.
		return null;
	}

	@Override
	public String getToolTipText()
	{
		// A navigation type shows its full title and an item shows its caption; any other source
		// gives no tool tip. toString uses the same two branches.
		if (INavigationType.class.isInstance(sourceObject))
			return ((INavigationType)sourceObject).getFullTitle();
		else if (NavigationItem.class.isInstance(sourceObject))
			return ((NavigationItem)sourceObject).getDisplayCaption();
		
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter)
	{
		return null;
	}

	@Override
	public String toString()
	{
		if (INavigationType.class.isInstance(sourceObject))
			return ((INavigationType)sourceObject).getFullTitle();
		else if (NavigationItem.class.isInstance(sourceObject))
			return ((NavigationItem)sourceObject).getDisplayCaption();

		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality compares toString text, so inputs with the same full title or caption are equal
		// whatever their source object or instance. An input without that text equals only itself.
		if (obj != null)
			return this.toString() != null ? this.toString().equals(obj.toString()) : obj == this;
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		// Objects.hashCode gives 0 for null text, so inputs without a title or caption all share
		// hash 0, which still agrees with equals.
		return Objects.hashCode(this.toString());
	}

	public AppInstance getAppInstance()
	{
		return instance;
	}

	public String getTitle()
	{
		return this.title;
	}
}
