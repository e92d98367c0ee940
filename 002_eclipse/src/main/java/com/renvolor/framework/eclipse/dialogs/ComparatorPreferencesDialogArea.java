/*
 * Builds a preference panel for two comparator colors, each shown as a sample text box whose
 * background is changed through a color picker. The constructor creates an empty composite under
 * the given parent. addWidgets must then be called to fill it with two rows, each a caption, a
 * sample box and a button. A chosen color exists only as the sample box's background, which
 * callers read through the public fields; nothing here stores it.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.nl1.Messages;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ComparatorPreferencesDialogArea
{
   public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential.";
   public static final String EC_APAR = "3.1.1.00_00014";
   public static final String EC_FMID = "H30SA10";
   public static final String EC_PID  = "5655-CSL";

   /**
    * Created by the constructor and handed to callers via getArea; each call to addWidgets adds
    * another set of rows to it.
    */
   private Composite area = null;
   /**
    * These public widgets stay null until addWidgets runs.
    */
   public Text txtDiffBackground;
   public Label lblDiffColor;
   public Text txtSepBackground;
   public Label lblSepColor;
   
   public ComparatorPreferencesDialogArea(Composite parent)
   {
      area = new Composite(parent, SWT.NONE);
   }
   
   public void addWidgets()
   {
      GridLayout gridLayout = new GridLayout();
      gridLayout.marginTop = 10;
      // Each row composite and the filler label span all five columns, so the grid holds one
      // control per line.
      gridLayout.numColumns = 5;
      area.setLayout(gridLayout);
      area.setLayoutData(new GridData());
      // The fonts below belong to the area and are released with it.
      LocalResourceManager fonts = new LocalResourceManager(JFaceResources.getResources(), area);

      // Row 1
      Composite compDiffColor = new Composite(area, SWT.NONE);
      RowLayout rl_compDiffColor = new RowLayout(SWT.HORIZONTAL);
      // center set to true lines up the caption, sample and button vertically within the row.
      rl_compDiffColor.center = true;			   
      compDiffColor.setLayout(rl_compDiffColor);
      compDiffColor.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 5, 1));
      
      lblDiffColor = new Label(compDiffColor, SWT.NONE);
      lblDiffColor.setText(Messages.getString("ComparatorPreferencesDialogArea_0"));
      
      txtDiffBackground = new Text(compDiffColor, SWT.BORDER);
      // The font face comes from the bundle at 8 point, and the resource manager made above frees
      // it when the area is disposed.
      txtDiffBackground.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ComparatorPreferencesDialogArea_1"), 8, SWT.NORMAL)));
      txtDiffBackground.setText(Messages.getString("ComparatorPreferencesDialogArea_2"));
      // Dark blue on white keeps the sample text readable, and a picked color replaces only the
      // background.
      txtDiffBackground.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
      txtDiffBackground.setBackground(area.getDisplay().getSystemColor(SWT.COLOR_WHITE));
      // Input is capped at the length of the initial sample text, so a ten character sample allows
      // at most ten characters to be typed.
      txtDiffBackground.setTextLimit(txtDiffBackground.getText().length());
      txtDiffBackground.pack();
      
      Button btnDiffBackground = new Button(compDiffColor, SWT.NONE);
      btnDiffBackground.setText(Messages.getString("ComparatorPreferencesDialogArea_3"));
      btnDiffBackground.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            setDiffBackground();
         }
      });
      
      // An empty label across all five columns leaves a blank line between the two rows.
      Label lblFill2 = new Label(area, SWT.NONE);
      lblFill2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 5, 1));

      // Row 2
      Composite compSepColor = new Composite(area, SWT.NONE);
      RowLayout rl_compSepColor = new RowLayout(SWT.HORIZONTAL);
      rl_compSepColor.center = true;			   
      compSepColor.setLayout(rl_compSepColor);
      compSepColor.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 5, 1));

      lblSepColor = new Label(compSepColor, SWT.NONE);
      lblSepColor.setText(Messages.getString("ComparatorPreferencesDialogArea_4"));
      
      txtSepBackground = new Text(compSepColor, SWT.BORDER);
      txtSepBackground.setFont(fonts.createFont(FontDescriptor.createFrom(Messages.getString("ComparatorPreferencesDialogArea_5"), 8, SWT.NORMAL)));
      txtSepBackground.setText(Messages.getString("ComparatorPreferencesDialogArea_6"));
      // White on white hides the sample text, so the box reads as a plain color swatch;
      // setSepBackground keeps the two colors equal.
      txtSepBackground.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_WHITE));
      txtSepBackground.setBackground(area.getDisplay().getSystemColor(SWT.COLOR_WHITE));
      // The limit uses the first sample's text length, not this box's own.
      txtSepBackground.setTextLimit(txtDiffBackground.getText().length());
      txtSepBackground.pack();
      
      Button btnSepBackground = new Button(compSepColor, SWT.NONE);
      btnSepBackground.setText(Messages.getString("ComparatorPreferencesDialogArea_7"));
      btnSepBackground.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            setSepBackground();
         }
      });
   }
   
   public Composite getArea()
   {
      return area;
   }
   
   private void setDiffBackground()
   {
      ColorDialog dlg = new ColorDialog(area.getShell());
      dlg.setText(Messages.getString("ComparatorPreferencesDialogArea_8"));
      // open blocks until the picker closes and returns null when it is cancelled, which leaves
      // the current color in place.
      RGB rgb = dlg.open();
      if(rgb != null)
      {
         // Display.getCurrent gives the UI thread's display, which holds here because selection
         // listeners run on that thread.
         txtDiffBackground.setBackground(new Color(Display.getCurrent(), rgb));
      }
   }
   
   private void setSepBackground()
   {
      ColorDialog dlg = new ColorDialog(area.getShell());
      dlg.setText(Messages.getString("ComparatorPreferencesDialogArea_9"));
      RGB rgb = dlg.open();
      if(rgb != null)
      {
         txtSepBackground.setBackground(new Color(Display.getCurrent(), rgb));
         // The new background is copied to the foreground so the sample text stays hidden.
         txtSepBackground.setForeground(txtSepBackground.getBackground());
      }
   }

}
