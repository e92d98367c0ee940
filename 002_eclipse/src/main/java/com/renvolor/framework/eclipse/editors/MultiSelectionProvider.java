/*
 * Acts as one selection provider standing in for whichever delegate provider is current, so
 * listeners register once and keep receiving events as the delegate changes. Listeners are kept in
 * a local list and are also registered on the delegate. setSelectionProvider moves each listener
 * from the old delegate to the new one, then pushes the new selection through setSelection. With
 * no delegate, the selection is held locally and listeners are notified directly.
 */
package com.renvolor.framework.eclipse.editors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class MultiSelectionProvider implements ISelectionProvider
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential."; //NON-NLS-1  
	public static final String EC_APAR = "3.1.1.00_00014"; //NON-NLS-1  
	public static final String EC_FMID = "H30SA10"; //NON-NLS-1  
	public static final String EC_PID = "5655-CSL"; //NON-NLS-1  

	/**
	 * Created on the first add, so null means no listener has ever been added; this list is what
	 * gets moved between delegates.
	 */
	private List<ISelectionChangedListener> listeners = null;
	private ISelectionProvider selectionProvider = null;
	/**
	 * Used only while no delegate is set; it starts empty and isn't updated while a delegate
	 * handles selection.
	 */
	private ISelection seln = StructuredSelection.EMPTY;
	
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		if (listeners == null)
			listeners=new ArrayList<ISelectionChangedListener>();
		
		// The listener is kept locally as well as on the delegate so setSelectionProvider can move
		// it later; adding the same listener twice stores it twice.
		listeners.add(listener);
		
		if (selectionProvider != null)
			selectionProvider.addSelectionChangedListener(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		if (listeners != null)
		{
			listeners.remove(listener);

			if (selectionProvider != null)
				selectionProvider.removeSelectionChangedListener(listener);
		}
	}

	@Override
	public ISelection getSelection()
	{
		if (selectionProvider != null)
			return selectionProvider.getSelection();
		else
			return seln;
	}

	@Override
	public void setSelection(ISelection selection)
	{
		if (selectionProvider != null)
			selectionProvider.setSelection(selection);
		else
		{
			seln = selection;
			if (listeners != null)
			{
				// With no delegate, this provider is the event source, and each listener is called
				// in the order it was added.
				SelectionChangedEvent event=new SelectionChangedEvent(this, selection);
				Iterator<ISelectionChangedListener> iterator=listeners.iterator();
				while (iterator.hasNext())
					iterator.next().selectionChanged(event);
			}
		}
	}

	public void setSelectionProvider(ISelectionProvider provider)
	{
		if (selectionProvider != provider)
		{
			int cnt = 0;
			int totalListeners = 0;
			ISelectionChangedListener listener = null;
			ISelection newSeln = null;
			
			// If no listener was ever added, newSeln stays null, so the delegate is swapped
			// without any setSelection call.
			if (listeners != null)
			{
				totalListeners = listeners.size();
				if (selectionProvider != null)
				{
					for (cnt = 0; cnt < totalListeners; cnt++)
					{
						listener = listeners.get(cnt);
						selectionProvider.removeSelectionChangedListener(listener);
					}
				}
				
				if (provider != null)
				{
					for (cnt = 0; cnt < totalListeners; cnt++)
					{
						listener = listeners.get(cnt);
						provider.addSelectionChangedListener(listener);
					}
					
					// The new delegate's own selection is passed back to it through setSelection,
					// because selectionProvider is reassigned before that call.
					newSeln = provider.getSelection();
				}
				else
					newSeln = seln;
			}

			// Assigned before setSelection so that call reaches the new delegate, or takes the
			// local path when the delegate is now null.
			selectionProvider = provider;
			
			if (newSeln != null)
				setSelection(newSeln);
		}
	}

	public ISelectionProvider getSelectionProvider()
	{
		return selectionProvider;
	}
}
