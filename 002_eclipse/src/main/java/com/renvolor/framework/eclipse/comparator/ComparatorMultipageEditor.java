/*
 * Opens a source object in the framework multi-page editor and, when the object is a
 * ComparatorSource, shows it on a comparator page there. openEditor asks the active workbench page
 * to open a FrameworkMultiPageEditorInput for the instance and object under a fixed editor id.
 * That call returns the open editor or a new one. It then builds a ComparatorEditorInput tied to
 * that editor and either adds a titled ComparatorEditor page or activates the page already showing
 * that source. A PartInitException is reported to the instance's console.
 */
package com.renvolor.framework.eclipse.comparator;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.editor.ObjectEditor;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.OpenItem;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditorInput;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ComparatorMultipageEditor extends ObjectEditor
{
   public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential.";
   public static final String EC_APAR = "3.1.1.00_00014";
   public static final String EC_FMID = "H30SA10";
   public static final String EC_PID  = "5655-CSL";

   public ComparatorMultipageEditor()
   {
   }

   public ComparatorMultipageEditor(AppInstance instance, Object sourceObject)
   {
      super(instance, sourceObject, null);
   }

   public boolean canProvideEditor()
   {
      // isInstance is false for null, so a missing source object is refused.
      if(ComparatorSource.class.isInstance(sourceObject)) return true;
      else return false;
   }
   
   public void openEditor()
   {
      openEditor(null);
   }

   public void openEditor(OpenItem priorItem)
   {
      FrameworkMultiPageEditor editor = null;
      // Assumes the UI thread and an active window, since getActiveWorkbenchWindow returns null
      // otherwise.
      IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      boolean editorAlreadyOpen = false;
      
      try
      {
         FrameworkMultiPageEditorInput multiInput = new FrameworkMultiPageEditorInput(instance, sourceObject);
         editorAlreadyOpen = (FrameworkMultiPageEditor)activePage.findEditor(multiInput) != null;
         // With activate set to true, an editor already open on an equal input is brought forward
         // rather than opened twice.
         editor = (FrameworkMultiPageEditor)activePage.openEditor(multiInput, 
            "com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor", true);
         
         if(ComparatorSource.class.isInstance(sourceObject))
         {
            // Built afresh on every call, so finding an existing page relies on the equals this
            // input inherits.
            ComparatorEditorInput editorInput = new ComparatorEditorInput(instance, (ComparatorSource)sourceObject);
            editorInput.setParentEditor(editor);
            // Only add a comparator page if one isn't already open for this source
            if(editor.findEditors(editorInput).length == 0)
            {             
	            ComparatorEditor comparatorEditor = new ComparatorEditor();
	            comparatorEditor.setPageTitle(((ComparatorSource)sourceObject).getTitle());
	            // addPage returns the new page's index, which is then used to give its tab the
	            // source title and bring it to the front.
	            int pageIndex = editor.addPage(comparatorEditor, editorInput);
	            editor.setPageText(pageIndex, ((ComparatorSource)sourceObject).getTitle());
	            editor.setActivePage(pageIndex);
            }
            else editor.setActiveEditor(editor.findEditors(editorInput)[0]);
         }
      }
      catch(PartInitException e)
      {
         // openEditor failed, so no comparator page is added or activated.
         instance.addConsoleMessage(e);
      }
   }

}
