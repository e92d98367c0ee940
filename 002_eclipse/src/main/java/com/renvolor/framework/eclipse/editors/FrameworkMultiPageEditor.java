package com.renvolor.framework.eclipse.editors;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.NavigationFocusListener;
import com.renvolor.framework.common.navigation.NavigationItem;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.navigation.ENavigationItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * This class represents a multi-page editor.
 */
public class FrameworkMultiPageEditor extends MultiPageEditorPart implements ISaveablePart2, NavigationFocusListener {

	// Constants
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";
	public static final String EC_FMID = "H30SA10";
	public static final String EC_PID = "5655-CSL";

    public static final String ID = "com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor"; //$NON-NLS-1$

    private AppInstance instance = null;
    // If this editor has a dummy page added to it, its index will be stored in this member 
    private int dummyPageIndex = -1; 
	private MultiSelectionProvider selectionProvider;
	private boolean currentlyDirty = false;
	private int createdPage;
	private boolean gotFocusViaUserAction = false;
	
	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
	    setSite(site);
	    setInput(input);
		setPartName(input.getName());
		// The input must be a FrameworkMultiPageEditorInput; the listener registered here is
		// removed in dispose().
		instance = ((FrameworkMultiPageEditorInput)input).getAppInstance();
		instance.addNavigationFocusListener(this);
	}

    @Override
    protected void createPages() {
        // MultiPageEditorPart is given a placeholder page when no page exists yet; addPage removes
        // it.
        if (getPageCount() == 0) {
            dummyPageIndex = addPage(null);
        }
        selectionProvider = new MultiSelectionProvider();
        getSite().setSelectionProvider(selectionProvider);
    }

    /**
     * Returns the number of pages in this multi-page editor.
     * 
     * @return the number of pages
     */
    public int getPageCount() {
        return super.getPageCount();
    }

	/**
	 * Adds an editor page to the multi-page editor
	 * @param editor the editor to add
	 * @param input the input to pass to the editor
	 * @return the page number of the added editor
	 */
	public final int superAddPage(IEditorPart editor, IEditorInput input) {
		// PartInitException is absorbed, and -1 is returned.
		try {
			return super.addPage(editor, input);
		} catch (PartInitException e) {
			return -1;
		}
	}
	
	/**
	 * Adds an editor page to the multi-page editor
	 * @param editor the editor to add
	 * @param input the input to pass to the editor
	 * @return the page number of the added editor
	 */
	public int addPage(final IEditorPart editor, final IEditorInput input) {
		final FrameworkMultiPageEditor thisEditor = this;
		createdPage = -1;
		// Display.getCurrent() is non-null only on the UI thread, so addPage must be called there;
		// syncExec then runs the block at once. The result returns through createdPage.
		Display.getCurrent().syncExec(new Runnable() {
			public void run() {
				int pageIdx = 0;
				// Make sure we don't duplicate pages
				boolean addIt = true;
				for (int cnt = 0; cnt < getPageCount(); cnt++) {
					// A page counts as a duplicate when its tab text exactly matches the input
					// name; that page is activated and its index returned instead.
					if (getPageText(cnt).equals(input.getName())) {
						addIt = false;
						setActivePage(cnt);
						pageIdx = cnt;
						break;
					}
				}
				if (addIt) {
					((FrameworkEditorPage)editor).setParentEditor(thisEditor);
					pageIdx = superAddPage(editor, input);
					// The placeholder page goes once a real page exists. E.g. placeholder at 0,
					// new page at 1: after removal the new page is at 0, hence the decrement.
					if (dummyPageIndex > -1) {
						removePage(dummyPageIndex);
						dummyPageIndex = -1;
						pageIdx--;
					}
				}
				setFocus();
				createdPage = pageIdx;
			}
		});
		return createdPage;
	}

    /**
     * Sets the current dirty (save needed) state.
     * @param dirty the dirty state
     */
	public void setDirty(boolean dirty) {
		// The argument is replaced by a recount over all pages; PROP_DIRTY fires only when the
		// combined state changes.
		dirty = isDirty();
		if (dirty != currentlyDirty) {
			currentlyDirty = dirty;
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}
	
    @Override
	public boolean isDirty() {
		boolean dirty = false;
		for (int idx = 0; idx < getPageCount(); idx++) {
			FrameworkEditorPage part = (FrameworkEditorPage)getEditor(idx);
			if (part != null) {
				if (part.isDirty()) {
					dirty = true;
					break;
				}
			}
		}
		return dirty;
	}

    @Override
    public int promptToSaveOnClose() {
        // Answering no skips the pages and returns NO, so the editor closes unsaved. Answering yes
        // asks each dirty page; the first false from saveOnClose() returns CANCEL.
        boolean allOK = true;
        // Prompt the user if they want to save the change.
        if (MessageDialog.openQuestion(getSite().getShell(), Messages.getString("FrameworkMultiPageEditor_1"), //$NON-NLS-1$
            Messages.getString("FrameworkMultiPageEditor_2") + getTitle() + "?")) { //$NON-NLS-1$ //$NON-NLS-2$
        	for (int idx = 0; idx < getPageCount(); idx++) {
    			FrameworkEditorPage part = (FrameworkEditorPage)getEditor(idx);
    			if (part != null) {
    				if (part.isDirty()) {
    					allOK = part.saveOnClose();
    					if (!allOK) {
    						break;
    					}
    				}
    			}
    		}
        }
        if (allOK) {
        	return ISaveablePart2.NO;
        } else {
        	return CANCEL;
        }
    }
    
    @Override
    public boolean isSaveOnCloseNeeded() {
    	// This is the cached value, which changes only through setDirty().
    	return currentlyDirty;
    }

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Save each page that has unsaved changes.
		for (int idx = 0; idx < getPageCount(); idx++) {
			FrameworkEditorPage part = (FrameworkEditorPage)getEditor(idx);
			if (part != null) {
				if (part.isSaveOnCloseNeeded()) {
					part.doSave(monitor);
				}
			}
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Switch the page of this multi-page editor
	 * @param pageIndex the page number to switch to
	 */
    public void setActivePage(int pageIndex) {
		// With no pages nothing switches. The selection provider follows the new active page's
		// provider.
		if (getPageCount() > 0) {
			super.setActivePage(pageIndex);
			if (getEditor(getActivePage()) != null) {
				selectionProvider.setSelectionProvider(((FrameworkEditorPage)getEditor(getActivePage())).getSelectionProvider());
			}
		}
    }
    
    /**
     * Switch the page of this multi-page editor
     * @param page the page name of the page to switch to
     */
    public void setActivePage(String page) {
        for (int cnt = 0; cnt < getPageCount(); cnt++) {
            // Matching here ignores case and takes the first hit, while addPage's duplicate check
            // is case-sensitive.
            if (getPageText(cnt).equalsIgnoreCase(page)) {
                setActivePage(cnt);
                break;
            }
        }
    }
    
    /**
     * Returns the index of the page with the specified name
     * @param page the page name
     * @return the index, otherwise -1
     */
    public int getPage(String page) {
        for (int cnt = 0; cnt < getPageCount(); cnt++) {
            if (getPageText(cnt).equalsIgnoreCase(page)) {
                return cnt;
            }
        }
        return -1;
    }

    /**
     * Gets the editor associated with a page
     * @param pageNo the page number
     * @return the editor associated with the page
     */
	public IEditorPart getEditorOnPage(int pageNo) {
		return getEditor(pageNo);
	}

	/**
	 * Sets the focus to the active editor
	 * @param selectionProvider the selection provider
	 */
	public void setFocus(MultiSelectionProvider selectionProvider) {
		if (getEditor(getActivePage()) != null) {
			getEditor(getActivePage()).setFocus();
		}
	}
	
	@Override
	public void setFocus() {
		// The flag is true only while this method notifies listeners, so setFocus(Object) ignores
		// the echo of this editor's own notification.
		gotFocusViaUserAction = true;
		super.setFocus();
		// Notify the Navigation Frame
		instance.notifyNavigationFocusListeners(((FrameworkMultiPageEditorInput)getEditorInput()).getSource());
		// Notify the Main Navigator
		// Don't do this if the workbench is closing
		if (!getEditorSite().getWorkbenchWindow().getWorkbench().isClosing()) {
    		// Skipped while the workbench is closing.
    		instance.setFocusedItem(((FrameworkMultiPageEditorInput)getEditorInput()).getToolTipText());
		}
		gotFocusViaUserAction = false;
	}

	public void setPageText(int pageIndex, String text) {
        super.setPageText(pageIndex, text);
	}

	public MultiSelectionProvider getSelectionProvider() {
		return selectionProvider;
	}
	
	@Override
	public void dispose() {
		// An editor closed by the user, not by the closing workbench, is not reopened at the next
		// start.
		if (!getEditorSite().getWorkbenchWindow().getWorkbench().isClosing()) {
			instance.closeOpenItem(((FrameworkMultiPageEditorInput)getEditorInput()).getToolTipText());
		}
		super.dispose();
		instance.removeNavigationFocusListener(this);
	}

	@Override
	public void setFocus(Object source) {
		boolean match = false;
		if (gotFocusViaUserAction) {
			return;
		}
		Object mySource = ((FrameworkMultiPageEditorInput)getEditorInput()).getSource();
		if (mySource.equals(source)) {
			match = true;
		} else {
			// A navigation item that wraps this editor's NavigationItem source also counts as a
			// match.
			if (ENavigationItem.class.isInstance(source)) {
				if (NavigationItem.class.isInstance(mySource)) {
					if (((ENavigationItem)source).getSourceItem().equals(mySource)) {
						match = true;
					}
				}
			}
		}
		if (match) {
			IWorkbenchPage activePage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
			try {
				// Opening with an equal input brings this editor to the front; a PartInitException
				// is ignored.
				activePage.openEditor(getEditorInput(), ID, true);
			} catch (PartInitException e) {
			}
		}
	}
}
