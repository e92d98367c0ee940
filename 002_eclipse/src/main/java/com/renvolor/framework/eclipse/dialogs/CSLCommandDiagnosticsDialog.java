/*
 * Modal, resizable dialog that shows the diagnostic fields of one CSLResponse in read-only text
 * boxes, split between two framed groups. createDialogArea builds every caption and box, then
 * calls refresh. refresh looks each field up in the response by a key taken from the message
 * bundle and writes its value into the matching box. The only button is Close; pressing it
 * disposes the shared bold frame font and closes the dialog. With a null response the boxes stay
 * empty.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.cslcomms.CSLResponse;
import com.renvolor.framework.common.nl1.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CSLCommandDiagnosticsDialog extends TrayDialog
{
   public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Northwind Labs.  Northwind Confidential.";
   public static final String EC_APAR = "3.1.1.00_00014";
   public static final String EC_FMID = "H30SA10";
   public static final String EC_PID  = "5655-CSL";

   /**
    * May be null, in which case refresh writes nothing; it is set once by the constructor and only
    * read after that.
    */
   private CSLResponse response = null;
   /**
    * Created in createDialogArea and used for both group titles; buttonPressed and the parent's
    * dispose listener both dispose it.
    */
   private Font frameFont = null;
   
   /**
    * Boxes of the first group, in the order they appear on screen and are filled by refresh.
    */
   private Text txtOmname;
   private Text txtOmvsn;
   private Text txtXmlvsn;
   private Text txtStatime;
   private Text txtStotime;
   private Text txtStaseq;
   private Text txtStoseq;
   private Text txtRqsttkn1;
   private Text txtRc;
   private Text txtRsn;
   private Text txtRsnmsg;
   private Text txtRsntxt;
   
   /**
    * Boxes of the second group, filled by refresh after the first group's.
    */
   private Text txtMaster;
   private Text txtUserid;
   private Text txtVerb;
   private Text txtKwd;
   private Text txtInput;
   
   /**
    * Wraps the shell in a provider so both constructors share one path.
    */
   public CSLCommandDiagnosticsDialog(Shell parentShell, CSLResponse response)
   {
      this(new SameShellProvider(parentShell), response);
   }
   
   public CSLCommandDiagnosticsDialog(IShellProvider parentShell, CSLResponse response)
   {
      super(parentShell);
      this.response = response;
      // Replaces the default dialog style so the window is application modal and can be resized
      // and closed from its title bar.
      setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
   }
   
   @Override
   protected void configureShell(Shell shell)
   {
      super.configureShell(shell);
      
      // The title text is looked up in the message bundle like every other caption here.
      shell.setText(Messages.getString("CSLCommandDiagnosticsDialog_4")); //$NON-NLS-1$
   }

   @Override
   protected Control createDialogArea(Composite parent)
   {
      // The dialog owns this font and disposes it along with its controls, however it is closed.
      // The face name comes from the message bundle. It is made before either group so both frame
      // titles share it, at 8 point bold.
      frameFont = new Font(parent.getDisplay(), Messages.getString("CSLCommandDiagnosticsDialog_5"), 8, SWT.BOLD); //$NON-NLS-1$
      parent.addDisposeListener(e -> frameFont.dispose());
            
      // The superclass returns a Composite with the standard dialog margins, hence the cast; every
      // control below is added to it.
      Composite compMain = (Composite)super.createDialogArea(parent);
      
      GridLayout gridLayout = new GridLayout();
      compMain.setLayout(gridLayout);
      // A default GridData neither grabs nor fills, so the area keeps its preferred size.
      compMain.setLayoutData(new GridData());
      ((GridLayout)compMain.getLayout()).numColumns = 1;
      
      // The first group gets no layout data, unlike the second, which is centered.
      Group grpControl = new Group(compMain, SWT.NONE);
      grpControl.setText(Messages.getString("CSLCommandDiagnosticsDialog_6")); //$NON-NLS-1$
      grpControl.setFont(frameFont);
      // Two columns: each row is a right-aligned caption followed by its box, so controls must be
      // created in caption, box order or every later pair shifts by one cell.
      grpControl.setLayout(new GridLayout(2, false));
      
      Label lblOmname = new Label(grpControl, SWT.NONE);
      lblOmname.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblOmname.setAlignment(SWT.RIGHT);
      lblOmname.setText(Messages.getString("CSLCommandDiagnosticsDialog_7")); //$NON-NLS-1$
      
      // BORDER with READ_ONLY lets the user select and copy a value without editing it.
      txtOmname = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      // Only the box column grabs extra width; the caption column stays at its natural size.
      txtOmname.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblOmVsn = new Label(grpControl, SWT.NONE);
      lblOmVsn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblOmVsn.setText(Messages.getString("CSLCommandDiagnosticsDialog_8")); //$NON-NLS-1$
      lblOmVsn.setAlignment(SWT.RIGHT);
      
      txtOmvsn = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtOmvsn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblXmlvsn = new Label(grpControl, SWT.NONE);
      lblXmlvsn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblXmlvsn.setText(Messages.getString("CSLCommandDiagnosticsDialog_9")); //$NON-NLS-1$
      lblXmlvsn.setAlignment(SWT.RIGHT);
      
      txtXmlvsn = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtXmlvsn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      // The rows from here on repeat the caption, box pair. A new field needs a pair here, a Text
      // field above and a matching line in refresh.
      Label lblStatime = new Label(grpControl, SWT.NONE);
      lblStatime.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblStatime.setText(Messages.getString("CSLCommandDiagnosticsDialog_10")); //$NON-NLS-1$
      lblStatime.setAlignment(SWT.RIGHT);
      
      txtStatime = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtStatime.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblStotime = new Label(grpControl, SWT.NONE);
      lblStotime.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblStotime.setText(Messages.getString("CSLCommandDiagnosticsDialog_11")); //$NON-NLS-1$
      lblStotime.setAlignment(SWT.RIGHT);
      
      txtStotime = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtStotime.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblStaseq = new Label(grpControl, SWT.NONE);
      lblStaseq.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblStaseq.setText(Messages.getString("CSLCommandDiagnosticsDialog_12")); //$NON-NLS-1$
      lblStaseq.setAlignment(SWT.RIGHT);
      
      txtStaseq = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtStaseq.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblStoseq = new Label(grpControl, SWT.NONE);
      lblStoseq.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblStoseq.setText(Messages.getString("CSLCommandDiagnosticsDialog_13")); //$NON-NLS-1$
      lblStoseq.setAlignment(SWT.RIGHT);
      
      txtStoseq = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtStoseq.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblRqsttkn1 = new Label(grpControl, SWT.NONE);
      lblRqsttkn1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblRqsttkn1.setText(Messages.getString("CSLCommandDiagnosticsDialog_14")); //$NON-NLS-1$
      lblRqsttkn1.setAlignment(SWT.RIGHT);
      
      txtRqsttkn1 = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtRqsttkn1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblRc = new Label(grpControl, SWT.NONE);
      lblRc.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblRc.setText(Messages.getString("CSLCommandDiagnosticsDialog_15")); //$NON-NLS-1$
      lblRc.setAlignment(SWT.RIGHT);
      
      txtRc = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtRc.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblRsn = new Label(grpControl, SWT.NONE);
      lblRsn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblRsn.setText(Messages.getString("CSLCommandDiagnosticsDialog_16")); //$NON-NLS-1$
      lblRsn.setAlignment(SWT.RIGHT);
      
      txtRsn = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtRsn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblRsnmsg = new Label(grpControl, SWT.NONE);
      lblRsnmsg.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblRsnmsg.setText(Messages.getString("CSLCommandDiagnosticsDialog_17")); //$NON-NLS-1$
      lblRsnmsg.setAlignment(SWT.RIGHT);
      
      txtRsnmsg = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtRsnmsg.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblRsntxt = new Label(grpControl, SWT.NONE);
      lblRsntxt.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblRsntxt.setText(Messages.getString("CSLCommandDiagnosticsDialog_18")); //$NON-NLS-1$
      lblRsntxt.setAlignment(SWT.RIGHT);
      
      txtRsntxt = new Text(grpControl, SWT.BORDER | SWT.READ_ONLY);
      txtRsntxt.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

      // The second group is centered in compMain's single column rather than placed at the left
      // edge.
      Group grpCommand = new Group(compMain, SWT.NONE);
      grpCommand.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
      grpCommand.setText(Messages.getString("CSLCommandDiagnosticsDialog_19")); //$NON-NLS-1$
      // This is the same font object as the first group's title, so one dispose releases it for
      // both.
      grpCommand.setFont(frameFont);
      grpCommand.setLayout(new GridLayout(2, false));
      
      Label lblMaster = new Label(grpCommand, SWT.NONE);
      lblMaster.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblMaster.setAlignment(SWT.RIGHT);
      lblMaster.setText(Messages.getString("CSLCommandDiagnosticsDialog_20")); //$NON-NLS-1$
      
      txtMaster = new Text(grpCommand, SWT.BORDER | SWT.READ_ONLY);
      txtMaster.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblUserid = new Label(grpCommand, SWT.NONE);
      lblUserid.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblUserid.setAlignment(SWT.RIGHT);
      lblUserid.setText(Messages.getString("CSLCommandDiagnosticsDialog_21")); //$NON-NLS-1$
      
      txtUserid = new Text(grpCommand, SWT.BORDER | SWT.READ_ONLY);
      txtUserid.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      Label lblVerb = new Label(grpCommand, SWT.NONE);
      lblVerb.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblVerb.setAlignment(SWT.RIGHT);
      lblVerb.setText(Messages.getString("CSLCommandDiagnosticsDialog_22")); //$NON-NLS-1$
      
      txtVerb = new Text(grpCommand, SWT.BORDER | SWT.READ_ONLY);
      txtVerb.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

      Label lblKwd = new Label(grpCommand, SWT.NONE);
      lblKwd.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblKwd.setAlignment(SWT.RIGHT);
      lblKwd.setText(Messages.getString("CSLCommandDiagnosticsDialog_23")); //$NON-NLS-1$
  
      txtKwd = new Text(grpCommand, SWT.BORDER | SWT.READ_ONLY);
      txtKwd.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

      Label lblInput = new Label(grpCommand, SWT.NONE);
      lblInput.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
      lblInput.setAlignment(SWT.RIGHT);
      lblInput.setText(Messages.getString("CSLCommandDiagnosticsDialog_24")); //$NON-NLS-1$
  
      // This is the last box created; refresh writes into every box, so it must not run before
      // this point.
      txtInput = new Text(grpCommand, SWT.BORDER | SWT.READ_ONLY);
      txtInput.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
      
      // Links the dialog area to a help context, so the platform help shows that topic when help
      // is requested with focus inside it.
      PlatformUI.getWorkbench().getHelpSystem().setHelp
         (parent, "com.renvolor.framework.eclipsehelp.concepts_last_command_diag"); //$NON-NLS-1$

      // Runs only once every box exists; otherwise the writes in refresh would hit null fields.
      refresh();
      
      return compMain;
   }
   
   /**
    * Replaces the default OK and Cancel buttons with a single Close button; false keeps it from
    * being the default button.
    */
   protected void createButtonsForButtonBar(Composite parent)
   {
      createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
   }
   
   /**
    * The id is ignored and every button closes the dialog, which matches while Close is the only
    * button created.
    */
   protected void buttonPressed(int buttonId)
   {
      // The font is disposed before close. The parent's dispose listener later calls dispose
      // again, which SWT ignores for a font already disposed.
      if(frameFont != null) frameFont.dispose();
      close();
   }
   
   private void refresh()
   {
      // With no response, every box keeps its initial empty text.
      if(response != null)
      {
         // Each bundle key names a response field. Text.setText rejects null with
         // IllegalArgumentException, so getFieldValue must return a string for every key. pack
         // then resizes the box to fit its new text.
         txtOmname.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_25")));  //$NON-NLS-1$
         txtOmname.pack();

         txtOmvsn.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_26")));  //$NON-NLS-1$
         txtOmvsn.pack();

         txtXmlvsn.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_27")));  //$NON-NLS-1$
         txtXmlvsn.pack();

         txtStatime.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_28")));  //$NON-NLS-1$
         txtStatime.pack();

         txtStotime.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_29")));  //$NON-NLS-1$
         txtStotime.pack();

         txtStaseq.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_30")));  //$NON-NLS-1$
         txtStaseq.pack();

         txtStoseq.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_31")));  //$NON-NLS-1$
         txtStoseq.pack();

         txtRqsttkn1.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_32")));  //$NON-NLS-1$
         txtRqsttkn1.pack();

         txtRc.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_33")));  //$NON-NLS-1$
         txtRc.pack();

         txtRsn.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_34")));  //$NON-NLS-1$
         txtRsn.pack();

         txtRsnmsg.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_35")));  //$NON-NLS-1$
         txtRsnmsg.pack();

         txtRsntxt.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_36")));  //$NON-NLS-1$
         txtRsntxt.pack();
         
         // The second group's boxes are filled the same way, in the order they were created.
         txtMaster.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_37"))); //$NON-NLS-1$
         txtMaster.pack();
         
         txtUserid.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_38"))); //$NON-NLS-1$
         txtUserid.pack();
         
         txtVerb.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_39"))); //$NON-NLS-1$
         txtVerb.pack();
         
         txtKwd.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_40"))); //$NON-NLS-1$
         txtKwd.pack();
         
         txtInput.setText(response.getFieldValue(Messages.getString("CSLCommandDiagnosticsDialog_41"))); //$NON-NLS-1$
         txtInput.pack();
      }
   }
}
