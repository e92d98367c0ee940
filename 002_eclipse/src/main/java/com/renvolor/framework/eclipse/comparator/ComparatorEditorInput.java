/*
 * Editor input for one comparator page inside the framework multi-page editor. It carries the app
 * instance and the comparator source. Both are fixed at construction, while the owning editor is
 * attached later through setParentEditor. ComparatorMultipageEditor builds one of these on each
 * open request, both to look up an existing page and to create a new one.
 */
package com.renvolor.framework.eclipse.comparator;

import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.editors.FrameworkEditorPageInput;
import com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class ComparatorEditorInput extends FrameworkEditorPageInput
{
   public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential.";
   public static final String EC_APAR = "3.1.1.00_00014";
   public static final String EC_FMID = "H30SA10";
   public static final String EC_PID  = "5655-CSL";

   private AppInstance instance;
   private ComparatorSource origSource;
   private FrameworkMultiPageEditor parentEditor;
   
   /**
    * Both arguments reach the superclass constructor first, as Java requires, so a null is passed
    * on before Assert.isNotNull throws AssertionFailedException here.
    */
   public ComparatorEditorInput(AppInstance instance, ComparatorSource origSource)
   {
      super(instance, origSource);
      Assert.isNotNull(instance);
      Assert.isNotNull(origSource);
      
      this.instance = instance;
      this.origSource = origSource;
   }

   @Override
   public boolean exists()
   {
	   // False tells the workbench this input cannot be reopened later.
	   return false;
   }

   @Override
   public ImageDescriptor getImageDescriptor()
   {
	   return null;
   }

   @Override
   public IPersistableElement getPersistable()
   {
	   return null;
   }

   @Override
   public Object getAdapter(Class adapter)
   {
	   return null;
   }

   public AppInstance getAppInstance()
   {
      return instance;
   }

   public ComparatorSource getOrigSource()
   {
      return origSource;
   }
   
   @Override
   public String getName()
   {
      return null;
   }

   @Override
   public boolean equals(Object obj)
   {
      // Defers to FrameworkEditorPageInput, so a freshly built input matches an open page only as
      // that class decides; hashCode is inherited too.
      return super.equals(obj);
   }

   @Override
   public String getToolTipText()
   {
      return null;
   }
   
   public FrameworkMultiPageEditor getParentEditor()
   {
      return parentEditor;
   }

   /**
    * The constructor does not set this, so getParentEditor returns null until a caller does.
    */
   public void setParentEditor(FrameworkMultiPageEditor parentEditor)
   {
      this.parentEditor = parentEditor;
   }
}
