/*
 * Lets the user edit comparator settings for each field (label, key sequence, ignore flag, hide
 * flag, and the field it maps to in each data source) and choose the data sources from a checked
 * tree. createDialogArea builds the labels, the three show-mode radio buttons tied to the helper,
 * and a table with four fixed columns; buildConfigTable fills one row per helper label and adds
 * one column per source; changeFieldSelection moves the in-place editors onto the selected row.
 * manageDataSources replaces the helper's sources and rebuilds the table. On OK, buttonPressed
 * reads every row back into ComparatorField objects and hands them to helper.editAndSet, closing
 * the dialog only when it returns an empty message.
 */
package com.renvolor.framework.eclipse.dialogs;

import com.renvolor.framework.common.comparator.ComparatorField;
import com.renvolor.framework.common.comparator.ComparatorHelper;
import com.renvolor.framework.common.comparator.ComparatorSource;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.eclipse.widgets.ExtendedTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

/**
 * Dialog for configuring the comparator fields and data sources
 */
public class ComparatorConfigurationDialog extends TrayDialog {

    //Enhancement Certification Data
    public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
    public static final String EC_APAR = "3.1.1.00_00014";
    public static final String EC_FMID = "H30SA10";
    public static final String EC_PID = "5655-CSL";

    // Result Button Handlers
    private Button cancelButton = null;

    // Dialog box layout
    private Label lblKeySequence;
    private Label lblIgnore;
    private Label lblHide;
    private Button btnSources;
    private Composite compositeMatch;
    private Button btnShowAll;
    private Button btnShowMatching;
    private Button btnShowUnmatched;

    // Dialog box contents
    private AppInstance instance;
    /**
     * Columns 0 to 3 hold the label, key sequence, ignore flag and hide flag; each column from
     * index 4 on holds one data source's field name. buttonPressed reads its values back by these
     * fixed indexes.
     */
    private Table tblConfig;
    private ComparatorHelper helper;
    /**
     * These editors sit on the row at currentFieldSelection. changeFieldSelection disposes their
     * controls and creates new ones each time the editing row changes.
     */
    private TableEditor editorLabel;
    private TableEditor editorKey;
    private TableEditor editorIgnore;
    private TableEditor editorHide;
    /**
     * Holds one editor per data source, sized from helper.getSourceCount() when the editors were
     * last placed. buttonPressed uses its length as the number of source columns to read.
     */
    private TableEditor[] editorSceField;
    /**
     * Set in configureShell, and used by buildConfigTable to lay out the shell again, or to
     * re-pack it, after the columns change.
     */
    private Shell dialogShell;
    private Composite composite;

    /**
     * Index of the row holding the editors; it is -1 until a row of the (re)built table is edited.
     */
    private int currentFieldSelection = -1;
    /**
     * These are keys for TableItem.setData and Control.setData: a row's ignore and hide flags, and
     * the table column index that each source combo writes to.
     */
    private static String ignoreDataLbl = "ignore";
    private static String hideDataLbl = "hide";
    private static String columnDataLbl = "column";

    /**
     * Constructor 1
     * 
     * @param parentShell The parent shell
     */
    public ComparatorConfigurationDialog (Shell parentShell, AppInstance instance, ComparatorHelper helper) {
        // Wraps the parent shell in a provider and passes on to the provider-based constructor, so
        // both constructors share one setup path.
        this(new SameShellProvider(parentShell), instance, helper);
    }

    /**
     * Constructor 2
     * 
     * @param parentShell The parent shell
     */
    public ComparatorConfigurationDialog (IShellProvider parentShell, AppInstance instance, ComparatorHelper helper) {
        super(parentShell);
        this.instance = instance;
        this.helper = helper;
        // The dialog is application modal and resizable, so the table of fields can be enlarged.
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    }

    /**
     * Configure the dialog box and shell
     * 
     * @param shell The new shell
     */
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.getString("ComparatorConfigurationDialog_0")); //$NON-NLS-1$
        // Keeps the shell so the table can later re-pack it after a rebuild.
        dialogShell = shell;
    }

    /**
     * Create the dialog box controls
     * 
     * @param parent The parent composite
     * @return Control
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        // The composite from TrayDialog is reused and given a one-column grid, so each control
        // below takes its own row.
        composite = (Composite)super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginTop = 5;
        composite.setLayout(gridLayout);
        GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        // Sets a preferred height of 400 pixels for the dialog area; the table below fills
        // whatever space is left.
        gd_composite.heightHint = 400;
        composite.setLayoutData(gd_composite);

        // Key sequence label
        lblKeySequence = new Label(composite, SWT.NONE);
        lblKeySequence.setText(Messages.getString("ComparatorConfigurationDialog_1")); //$NON-NLS-1$

        // Ignore field label
        lblIgnore = new Label(composite, SWT.NONE);
        lblIgnore.setText(Messages.getString("ComparatorConfigurationDialog_2")); //$NON-NLS-1$

        // Hide row label
        lblHide = new Label(composite, SWT.NONE);
        lblHide.setText(Messages.getString("ComparatorConfigurationDialog_3")); //$NON-NLS-1$

        // Data Sources button
        btnSources = new Button(composite, SWT.FLAT | SWT.CENTER);
        btnSources.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
        btnSources.setText(Messages.getString("ComparatorConfigurationDialog_4")); //$NON-NLS-1$
        btnSources.setToolTipText(Messages.getString("ComparatorConfigurationDialog_5")); //$NON-NLS-1$
        // The font is released with the button.
        btnSources.setFont(new LocalResourceManager(JFaceResources.getResources(), btnSources).createFont(
                FontDescriptor.createFrom(Messages.getString("ComparatorConfigurationDialog_6"), 8, SWT.NORMAL))); //$NON-NLS-1$
        // Screen readers get the tooltip text as both the button's name and its description.
        btnSources.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(AccessibleEvent e) {
                e.result = btnSources.getToolTipText();
            }
            @Override
            public void getDescription(AccessibleEvent e) {
                e.result = btnSources.getToolTipText();
            }
        });
        // Opens the source chooser. A changed selection of sources rebuilds the table.
        btnSources.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                manageDataSources();
            }
        });

        // Composite holding matching radio buttons
        compositeMatch = new Composite(composite, SWT.NONE);
        compositeMatch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout gridLayout_2 = new GridLayout();
        gridLayout_2.marginTop = 2;
        gridLayout_2.marginHeight = 0;
        gridLayout_2.horizontalSpacing = 0;
        gridLayout_2.marginLeft = 2;
        gridLayout_2.marginWidth = 2;
        // Uses four columns: the three radio buttons, plus the empty label added after the third
        // one.
        gridLayout_2.numColumns = 4;
        compositeMatch.setLayout(gridLayout_2);

        // Show All button
        btnShowAll = new Button(compositeMatch, SWT.RADIO | SWT.FLAT | SWT.LEFT);
        btnShowAll.setToolTipText(Messages.getString("ComparatorConfigurationDialog_7")); //$NON-NLS-1$
        btnShowAll.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        btnShowAll.setAlignment(SWT.LEFT);
        btnShowAll.setText(Messages.getString("ComparatorConfigurationDialog_8")); //$NON-NLS-1$
        // Each radio button starts from the matching show flag held by the helper.
        btnShowAll.setSelection(helper.showingAllKeys());
        // Each of the three radio listeners writes all three selections to the helper. A click
        // that changes the group therefore leaves the helper's flags matching the buttons,
        // whichever button fired.
        btnShowAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                helper.setShowAllKeys(btnShowAll.getSelection());
                helper.setShowMatchedKeys(btnShowMatching.getSelection());
                helper.setShowUnmatchedKeys(btnShowUnmatched.getSelection());
            }
        });

        // Show matching button
        btnShowMatching = new Button(compositeMatch, SWT.RADIO | SWT.FLAT | SWT.LEFT);
        btnShowMatching.setToolTipText(Messages.getString("ComparatorConfigurationDialog_9")); //$NON-NLS-1$
        btnShowMatching.setAlignment(SWT.LEFT);
        btnShowMatching.setText(Messages.getString("ComparatorConfigurationDialog_10")); //$NON-NLS-1$
        btnShowMatching.setSelection(helper.showingMatchedKeys());
        btnShowMatching.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                helper.setShowAllKeys(btnShowAll.getSelection());
                helper.setShowMatchedKeys(btnShowMatching.getSelection());
                helper.setShowUnmatchedKeys(btnShowUnmatched.getSelection());
            }
        });

        // Show unmatched button
        btnShowUnmatched = new Button(compositeMatch, SWT.RADIO | SWT.FLAT | SWT.LEFT);
        btnShowUnmatched.setToolTipText(Messages.getString("ComparatorConfigurationDialog_11")); //$NON-NLS-1$
        btnShowUnmatched.setAlignment(SWT.LEFT);
        btnShowUnmatched.setText(Messages.getString("ComparatorConfigurationDialog_12")); //$NON-NLS-1$
        btnShowUnmatched.setSelection(helper.showingUnmatchedKeys());
        // This empty label fills the fourth grid cell of the radio row.
        new Label(compositeMatch, SWT.NONE);
        btnShowUnmatched.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                helper.setShowAllKeys(btnShowAll.getSelection());
                helper.setShowMatchedKeys(btnShowMatching.getSelection());
                helper.setShowUnmatchedKeys(btnShowUnmatched.getSelection());
            }
        });

        // Build the table contents
        tblConfig = new Table(composite, SWT.FULL_SELECTION);
        tblConfig.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
        tblConfig.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
        tblConfig.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        tblConfig.setHeaderVisible(true);
        tblConfig.setLinesVisible(true);
        // The tooltip lists the current sources. manageDataSources sets it again after the sources
        // change.
        tblConfig.setToolTipText(helper.getSourcesAsTooltipText());
        tblConfig.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getDescription(AccessibleEvent e) {
                e.result = tblConfig.getToolTipText();
            }
        });
        // Editors are rebuilt only when the selected row differs from the row that already holds
        // them. Selecting the same row again keeps its live controls.
        tblConfig.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (tblConfig.getSelectionIndex() != currentFieldSelection)
                    changeFieldSelection();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                if (tblConfig.getSelectionIndex() != currentFieldSelection)
                    changeFieldSelection();

            }
        });

        // Field name column
        TableColumn colField = new TableColumn(tblConfig, SWT.CENTER);
        colField.setText(Messages.getString("ComparatorConfigurationDialog_13")); //$NON-NLS-1$
        colField.setWidth(185);
        colField.setMoveable(false);
        colField.setResizable(false);

        // Key sequence column
        colField = new TableColumn(tblConfig, SWT.CENTER);
        colField.setText(Messages.getString("ComparatorConfigurationDialog_14")); //$NON-NLS-1$
        colField.setMoveable(false);
        colField.setResizable(false);
        // pack sizes each of these columns to fit its header text, because the column cannot be
        // resized.
        colField.pack();

        // Ignore field column
        colField = new TableColumn(tblConfig, SWT.CENTER | SWT.CHECK);
        colField.setText(Messages.getString("ComparatorConfigurationDialog_15")); //$NON-NLS-1$
        colField.setMoveable(false);
        colField.setResizable(false);
        colField.pack();

        // Hide row column
        colField = new TableColumn(tblConfig, SWT.CENTER | SWT.CHECK);
        colField.setText(Messages.getString("ComparatorConfigurationDialog_16")); //$NON-NLS-1$
        colField.setMoveable(false);
        colField.setResizable(false);
        colField.pack();

        // Help context
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.renvolor.framework.eclipsehelp.concepts_comparator"); //$NON-NLS-1$

        // Build the tables rows
        if (helper.getCurrentSources().size() > 0) {
            // The comparison mode is read from the first current source. An instant comparison
            // disables the Sources button, which sends manageDataSources down its instant branch.
            if (helper.getCurrentSources().get(0).isInstantComparison())
                btnSources.setEnabled(false);
            // When the first source carries instant sources, manageDataSources registers them and
            // builds the table. Otherwise the table is built from the existing sources without
            // re-packing the shell.
            if (helper.getCurrentSources().get(0).getInstantSources().size() > 0) {
                // Manage data sources to connect to and use instantly without adding to predefined set
                manageDataSources();
            }
            else {
                buildConfigTable(false);
            }
        }

        return composite;
    }

    /**
     * Create the push buttons for dialog
     * 
     * @param parent The parent composite
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button, so Enter on the dialog triggers the save path in
        // buttonPressed.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        // The cancel button uses DETAILS_ID rather than CANCEL_ID, so its presses reach the else
        // branch of buttonPressed.
        cancelButton = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * React to button press
     * 
     * @param buttonId The button id
     */
    @Override
    protected void buttonPressed(int buttonId) {

        ArrayList<ComparatorField> fields = new ArrayList<ComparatorField>();
        boolean sourcesChanged = false;
        TableItem[] items = tblConfig.getItems();
        boolean keyFieldSelected = false;
        // Every id other than OK, including the cancel button's DETAILS_ID, takes the else branch
        // and closes without saving.
        if (buttonId == IDialogConstants.OK_ID) {

            // Build the field information
            for (int idxLbl = 0; idxLbl < items.length; idxLbl++) {
                TableItem item = items[idxLbl];
                ArrayList<ComparatorSource> sources = new ArrayList<ComparatorSource>();
                ArrayList<String> sourceFields = new ArrayList<String>();
                // Source column idxSce is table column 4 + idxSce. A non-empty cell pairs
                // helper.getSource(idxSce) with that field name. Example: with two sources and
                // cells "A" and "", the row gets sources [source 0] and sourceFields ["A"].
                for (int idxSce = 0; idxSce < editorSceField.length; idxSce++) {
                    String fldName = item.getText(4 + idxSce);
                    if (fldName.length() > 0) {
                        // If the helper cannot supply the source, a warning is shown and
                        // sourcesChanged is set. The field is still saved, but the dialog does not
                        // close after editAndSet.
                        try {
                            sources.add(helper.getSource(idxSce));
                            sourceFields.add(fldName);
                        }
                        catch (Throwable e) {
                            sourcesChanged = true;
                            MessageDialog.openWarning(getShell(), Messages.getString("ComparatorConfigurationDialog_17"), //$NON-NLS-1$
                                    Messages.getString("ComparatorConfigurationDialog_18") //$NON-NLS-1$
                                            + Messages.getString("ComparatorConfigurationDialog_19")); //$NON-NLS-1$
                            break;
                        }
                    }
                    if (sourcesChanged)
                        break;
                }
                // A flag is true only when the row's stored data equals the marker message text
                // (key 25). The checkboxes store that text, or an empty string, through setData.
                fields.add(new ComparatorField(item.getText(0), item.getText(1), item.getData(ignoreDataLbl).equals(Messages.getString("ComparatorConfigurationDialog_25")), //$NON-NLS-1$
                        item.getData(hideDataLbl).equals(Messages.getString("ComparatorConfigurationDialog_25")), sources, sourceFields)); //$NON-NLS-1$
            }
            // Instant comparisons skip the key check. The mode is read from the first current
            // source, as in createDialogArea, and with no current source it is not instant.
            if (helper.getCurrentSources().isEmpty() || !helper.getCurrentSources().get(0).isInstantComparison()) {
                // See if key fields specified
                keyFieldSelected = false;
                // One non-empty key sequence on any row is enough to skip the confirmation
                // question.
                for (int idxLbl = 0; idxLbl < fields.size(); idxLbl++) {
                    if (fields.get(idxLbl).getKeySequence().length() > 0) {
                        keyFieldSelected = true;
                        break;
                    }
                }
                // The user is asked before saving without a key field. Answering no returns and
                // leaves the dialog open with its edits.
                if (!keyFieldSelected) {
                    if (!MessageDialog.openQuestion(getShell(), Messages.getString("ComparatorConfigurationDialog_26"), Messages.getString("ComparatorConfigurationDialog_27"))) //$NON-NLS-1$ //$NON-NLS-2$
                        return;
                }
            }

            // Edit the field information now
            String msg = helper.editAndSet(fields);
            // On an error message the dialog stays open so the user can correct the rows. On
            // success it closes unless a source lookup failed above.
            if (msg.length() > 0)
                MessageDialog.openError(getShell(), Messages.getString("ComparatorConfigurationDialog_20"), msg); //$NON-NLS-1$
            else if (!sourcesChanged)
                close();
        }
        else {
            // cancelPressed sets the cancel return code. The close call that follows is harmless
            // if the dialog has already closed.
            cancelPressed();
            close();
        }
    }

    /**
     * Build (or rebuild) the fields table
     */
    private void buildConfigTable(boolean refreshing) {

        ArrayList<ArrayList<String>> sourceLabels = new ArrayList<ArrayList<String>>();

        // Remove all rows; none holds the editors now
        tblConfig.removeAll();
        // Resetting the index means the next changeFieldSelection has no prior row whose ignore
        // and hide text it must restore.
        currentFieldSelection = -1;

        // Remove columns not for labels, key sequences, ignore field sequence and hide row sequence - data sources
        int columns = tblConfig.getColumnCount();
        // Source columns are disposed from the highest index down, so the indexes still to visit
        // do not shift. Example: with 6 columns, columns 5 and 4 are removed and columns 0 to 3
        // are kept.
        for (int idxSce = columns - 1; idxSce >= 0; idxSce--) {
            if (idxSce > 3)
                tblConfig.getColumn(idxSce).dispose();
        }

        // Create the row consisting of the field names (labels) and add to table
        String[] arrLabels = helper.getLabels();
        for (int idxLbl = 0; idxLbl < arrLabels.length; idxLbl++) {
            TableItem item = new TableItem(tblConfig, SWT.NONE);
            item.setBackground(tblConfig.getBackground());
        }
        TableItem[] items = tblConfig.getItems();

        // Isolate each data source and create column field header
        for (int idxSce = 0; idxSce < helper.getSourceCount(); idxSce++) {
            sourceLabels.add(helper.getSourceLabels(idxSce));

            // Data source column field update - used for labeling
            TableColumn colField = new TableColumn(tblConfig, SWT.CENTER);
            colField.setText(Messages.getString("ComparatorConfigurationDialog_21") + (idxSce + 1)); //$NON-NLS-1$
            colField.setAlignment(SWT.LEFT);
            colField.setWidth(185);
            colField.setMoveable(false);
            colField.setResizable(false);
        }

        // Column 4 + idxSce can be written only now, because the source columns were just added
        // above.
        for (int idxLbl = 0; idxLbl < arrLabels.length; idxLbl++) {
            items[idxLbl].setText(0, arrLabels[idxLbl]);
            items[idxLbl].setText(1, helper.getKeySequence(arrLabels[idxLbl]));
            // A field shows as ignored only if it has no key sequence. A key field's ignore data
            // is cleared here, so a later OK saves it as not ignored. Example: key "1" with ignore
            // set gives an empty cell and empty data.
            if (helper.isIgnoreField(arrLabels[idxLbl]) && (helper.getKeySequence(arrLabels[idxLbl]).length() == 0)) {
                items[idxLbl].setText(2, Messages.getString("ComparatorConfigurationDialog_25")); //$NON-NLS-1$
                items[idxLbl].setData(ignoreDataLbl, Messages.getString("ComparatorConfigurationDialog_25")); //$NON-NLS-1$
            }
            else {
                items[idxLbl].setText(2, ""); //$NON-NLS-1$
                items[idxLbl].setData(ignoreDataLbl, ""); //$NON-NLS-1$
            }
            // The hide flag follows the same rule: a field with a key sequence is stored as not
            // hidden.
            if (helper.isHideField(arrLabels[idxLbl]) && (helper.getKeySequence(arrLabels[idxLbl]).length() == 0)) {
                items[idxLbl].setText(3, Messages.getString("ComparatorConfigurationDialog_25")); //$NON-NLS-1$
                items[idxLbl].setData(hideDataLbl, Messages.getString("ComparatorConfigurationDialog_25")); //$NON-NLS-1$
            }
            else {
                items[idxLbl].setText(3, ""); //$NON-NLS-1$
                items[idxLbl].setData(hideDataLbl, ""); //$NON-NLS-1$
            }
            // helper.getSourceFields() is indexed by row, then by source.
            for (int idxSce = 0; idxSce < helper.getSourceCount(); idxSce++)
                items[idxLbl].setText(4 + idxSce, helper.getSourceFields()[idxLbl][idxSce]);
        }

        // Selects the first row and places the editors on it. With no labels there is no row to
        // select, so changeFieldSelection does nothing.
        tblConfig.select(0);
        changeFieldSelection();
        // Re-packing is done only on a refresh, when the number of source columns may have
        // changed. The first build keeps the dialog's initial size.
        if (refreshing)
            dialogShell.pack(true);
        dialogShell.layout(true, true);

    }

    /**
     * Change the field selection
     */
    private void changeFieldSelection() {

        // A selection index of -1 means no row is selected, and the method then does nothing.
        int seln = tblConfig.getSelectionIndex();
        ArrayList<ArrayList<String>> sourceLabels = new ArrayList<ArrayList<String>>();

        TableItem priorItem = null;
        // One listener is shared by every editor on the row. It moves the editing row with the
        // arrow keys, bounded by the first and last row.
        KeyListener arrowListener = new KeyListener() {
            @Override
            public void keyReleased(KeyEvent event) {
                // Navigation works from currentFieldSelection, not the table selection, because
                // focus is in an editor control rather than the table.
                if (event.keyCode == SWT.ARROW_DOWN) {
                    if (currentFieldSelection < (tblConfig.getItemCount() - 1)) {
                        tblConfig.setSelection(currentFieldSelection + 1);
                        changeFieldSelection();
                    }
                }
                else if (event.keyCode == SWT.ARROW_UP) {
                    if (currentFieldSelection > 0) {
                        tblConfig.setSelection(currentFieldSelection - 1);
                        changeFieldSelection();
                    }
                }
            }

            @Override
            public void keyPressed(KeyEvent event) {
                // The arrows only move between rows, so a source combo does not also step to
                // another field.
                if (event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP)
                    event.doit = false;
            }
        };

        if (seln >= 0) {
            TableItem item = tblConfig.getItem(seln);
            // The prior row is captured before the editors move, so its ignore and hide cell text
            // can be restored from its data.
            if (currentFieldSelection >= 0)
                priorItem = tblConfig.getItem(currentFieldSelection);
            // editorLabel is null only before the first placement. The old controls are disposed
            // using the old editorSceField array, before that array is reallocated for the current
            // source count.
            if (editorLabel != null) {
                editorLabel.getEditor().dispose();
                editorKey.getEditor().dispose();
                editorIgnore.getEditor().dispose();
                editorHide.getEditor().dispose();
                for (int idxSce = 0; idxSce < editorSceField.length; idxSce++)
                    editorSceField[idxSce].getEditor().dispose();
            }

            // Create label and editor
            for (int idxSce = 0; idxSce < helper.getSourceCount(); idxSce++)
                sourceLabels.add(helper.getSourceLabels(idxSce));
            editorSceField = new TableEditor[helper.getSourceCount()];

            // Create the field name editor
            editorLabel = new TableEditor(tblConfig);
            // The Text starts with the row's label. Its width is the label column width less 3
            // pixels, which is also the editor's minimum width.
            Text text = new Text(tblConfig, SWT.BORDER);
            text.setText(item.getText(0));
            text.setSize(tblConfig.getColumn(0).getWidth() - 3, text.getSize().y);
            editorLabel.minimumWidth = text.getSize().x;
            editorLabel.horizontalAlignment = SWT.LEFT;
            editorLabel.setEditor(text, item, 0);
            text.addKeyListener(arrowListener);
            // Typing copies the text into the selected row's cell, which is where buttonPressed
            // later reads it.
            text.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    tblConfig.getSelection()[0].setText(0, ((Text)e.getSource()).getText());
                }
            });

            // Create the key sequence editor
            editorKey = new TableEditor(tblConfig);
            // The key editor writes into column 1. A non-empty key also decides, on the next
            // rebuild, whether the ignore and hide flags are kept.
            text = new Text(tblConfig, SWT.BORDER | SWT.CENTER);
            text.setText(item.getText(1));
            text.setSize(tblConfig.getColumn(1).getWidth(), text.getSize().y);
            editorKey.minimumWidth = text.getSize().x;
            editorKey.horizontalAlignment = SWT.LEFT;
            editorKey.setEditor(text, item, 1);
            text.addKeyListener(arrowListener);
            text.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    tblConfig.getSelection()[0].setText(1, ((Text)e.getSource()).getText());
                }
            });

            // Create the ignore field editor
            editorIgnore = new TableEditor(tblConfig);
            // The checkbox starts from the row's stored ignore data, not the cell text, because
            // the cell is blanked while the editor covers it.
            Button check = new Button(tblConfig, SWT.CHECK);
            check.setSelection(item.getData(ignoreDataLbl).equals(Messages.getString("ComparatorConfigurationDialog_25"))); //$NON-NLS-1$
            check.setSize(tblConfig.getColumn(2).getWidth(), check.getSize().y);
            check.pack();
            editorIgnore.minimumWidth = check.getSize().x;
            editorIgnore.horizontalAlignment = SWT.CENTER;
            editorIgnore.setEditor(check, item, 2);
            check.addKeyListener(arrowListener);
            check.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Toggling stores the marker text or an empty string as the row's ignore data.
                    // buttonPressed and later rebuilds compare against that marker.
                    if (((Button)e.getSource()).getSelection())
                        tblConfig.getSelection()[0].setData(ignoreDataLbl, Messages.getString("ComparatorConfigurationDialog_25")); //$NON-NLS-1$
                    else
                        tblConfig.getSelection()[0].setData(ignoreDataLbl, ""); //$NON-NLS-1$
                }
                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
            // The cell under the checkbox is blanked. The row being left gets its ignore text back
            // from its data, so rows without editors show their flag as text.
            item.setText(2, ""); //$NON-NLS-1$
            if (priorItem != null)
                priorItem.setText(2, (String)priorItem.getData(ignoreDataLbl));

            // Create the hide row editor
            editorHide = new TableEditor(tblConfig);
            // The hide checkbox repeats the ignore pattern for column 3, using the hide data key.
            check = new Button(tblConfig, SWT.CHECK);
            check.setSelection(item.getData(hideDataLbl).equals(Messages.getString("ComparatorConfigurationDialog_25"))); //$NON-NLS-1$
            check.setSize(tblConfig.getColumn(3).getWidth(), check.getSize().y);
            check.pack();
            editorHide.minimumWidth = check.getSize().x;
            editorHide.horizontalAlignment = SWT.CENTER;
            editorHide.setEditor(check, item, 3);
            check.addKeyListener(arrowListener);
            check.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    if (((Button)e.getSource()).getSelection())
                        tblConfig.getSelection()[0].setData(hideDataLbl, Messages.getString("ComparatorConfigurationDialog_25")); //$NON-NLS-1$
                    else
                        tblConfig.getSelection()[0].setData(hideDataLbl, ""); //$NON-NLS-1$
                }
                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
            // The hide cell is blanked and restored on the prior row the same way as the ignore
            // cell.
            item.setText(3, ""); //$NON-NLS-1$
            if (priorItem != null)
                priorItem.setText(3, (String)priorItem.getData(hideDataLbl));

            // Create the field values editors
            for (int idxSce = 0; idxSce < helper.getSourceCount(); idxSce++) {
                // One read-only combo is placed per source, in column 4 + idxSce, and stretched to
                // the column width.
                editorSceField[idxSce] = new TableEditor(tblConfig);
                CCombo combo = new CCombo(tblConfig, SWT.CENTER | SWT.READ_ONLY);
                combo.setBackground(tblConfig.getBackground());
                combo.setVisibleItemCount(15);
                // The empty first entry lets a field be left unmapped. buttonPressed skips empty
                // source cells.
                combo.add(""); //$NON-NLS-1$
                for (int idxSceLbl = 0; idxSceLbl < sourceLabels.get(idxSce).size(); idxSceLbl++)
                    combo.add(sourceLabels.get(idxSce).get(idxSceLbl));
                combo.setText(item.getText(4 + idxSce));
                // The column index is stored on the combo, so the shared modify handler knows
                // which cell of the selected row to update.
                combo.setData(columnDataLbl, new Integer(4 + idxSce));
                combo.pack();
                editorSceField[idxSce].grabHorizontal = true;
                editorSceField[idxSce].setEditor(combo, item, 4 + idxSce);
                combo.addKeyListener(arrowListener);
                combo.addModifyListener(new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        tblConfig.getSelection()[0].setText((Integer)((CCombo)e.getSource()).getData(columnDataLbl), ((CCombo)e.getSource()).getText());
                    }
                });
            }
            tblConfig.layout(true, true);
            // The row is recorded only after its editors exist. The selection listener and the
            // arrow keys compare against this value.
            currentFieldSelection = seln;
        }
    }

    /**
     * Manage the data sources and set within the helper
     */
    private void manageDataSources() {
        ArrayList<ComparatorSource> openSources = new ArrayList<ComparatorSource>();
        ArrayList<ComparatorSource> currentSources = helper.getCurrentSources();
        ArrayList<ComparatorSource> savedSources = new ArrayList<ComparatorSource>();
        ArrayList<ComparatorSource> newSourcesList = new ArrayList<ComparatorSource>();
        // Two root nodes group the open sources and the saved sources in the chooser tree.
        ExtendedTreeNode openSourcesNode = new ExtendedTreeNode(Messages.getString("ComparatorConfigurationDialog_28"), Messages.getString("ComparatorConfigurationDialog_28")); //$NON-NLS-1$ //$NON-NLS-2$
        ExtendedTreeNode savedSourcesNode = new ExtendedTreeNode(Messages.getString("ComparatorConfigurationDialog_29"), Messages.getString("ComparatorConfigurationDialog_29")); //$NON-NLS-1$ //$NON-NLS-2$
        ArrayList<ExtendedTreeNode> allNodes = new ArrayList<ExtendedTreeNode>();
        ArrayList<ExtendedTreeNode> currentSourcesNodes = new ArrayList<ExtendedTreeNode>();
        ArrayList<TreeNode> expandNodesList = new ArrayList<TreeNode>();
        TreeNode[] expandNodes;
        // These two roots are the tree's top-level elements, returned by getElements.
        Object[] nodes = {
                openSourcesNode, savedSourcesNode
        };

        // Clear the node list and the current selected source nodes
        allNodes.clear();
        currentSourcesNodes.clear();

        // An enabled Sources button opens the chooser. A disabled one, set for an instant
        // comparison, builds the sources directly from the first current source.
        if (btnSources.getEnabled()) {
            // Get all currently opened data sources
            openSources.addAll(instance.getOpenComparatorSources());
            // Sources are sorted, using their natural ordering, before tree building, so folders
            // and leaves appear in that order.
            Collections.sort(openSources);
            createTreeNodes(openSourcesNode, openSources, allNodes);

            // Get all currently saved data sources
            savedSources.addAll(instance.getSavedDisplayComparatorSources());
            Collections.sort(savedSources);
            createTreeNodes(savedSourcesNode, savedSources, allNodes);

            // Match all the current source data to the list of all tree nodes
            Collections.sort(currentSources);
            // Each current source is matched to the first node whose value equals it. Those nodes
            // become the chooser's initial checked elements.
            for (int idx = 0; idx < currentSources.size(); idx++) {
                for (int idxAll = 0; idxAll < allNodes.size(); idxAll++) {
                    if (allNodes.get(idxAll).getValue().equals(currentSources.get(idx))) {
                        currentSourcesNodes.add(allNodes.get(idxAll));
                        break;
                    }
                }
            }

            // Expand all nodes down to each of the current sources selected
            for (int idx = 0; idx < currentSourcesNodes.size(); idx++) {
                expandNodesList.add(0, currentSourcesNodes.get(idx));
                TreeNode parent = currentSourcesNodes.get(idx).getParent();
                while (parent != null) {
                    expandNodesList.add(0, parent);
                    parent = parent.getParent();
                }
            }
            expandNodes = new TreeNode[expandNodesList.size()];
            expandNodes = expandNodesList.toArray(expandNodes);

            // Label provider for tree nodes
            class DialogTreeLabelProvider implements ILabelProvider {
                @Override
                public void addListener(ILabelProviderListener listener) {
                }
                @Override
                public void dispose() {
                }
                @Override
                public boolean isLabelProperty(Object element, String property) {
                    return false;
                }
                @Override
                public void removeListener(ILabelProviderListener listener) {
                }
                @Override
                public Image getImage(Object element) {
                    return null;
                }
                @Override
                public String getText(Object element) {
                    return ((ExtendedTreeNode)element).getCaption();
                }
            }

            // Content provider for tree nodes
            class DialogTreeContentProvider implements IStructuredContentProvider, ITreeContentProvider {

                @Override
                public void dispose() {
                }
                @Override
                public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                }
                @Override
                public Object[] getChildren(Object parentElement) {
                    return ((ExtendedTreeNode)parentElement).getChildren();
                }
                /**
                 * Looks up a parent by scanning allNodes. A ComparatorSource matches by node value
                 * and a node matches by equality. The two roots are not in allNodes, so they have
                 * no parent.
                 */
                @Override
                public Object getParent(Object element) {
                    for (int idx = 0; idx < allNodes.size(); idx++) {
                        if (ComparatorSource.class.isInstance(element)) {
                            if (allNodes.get(idx).getValue().equals(element))
                                return allNodes.get(idx).getParent();
                        }
                        else if (ExtendedTreeNode.class.isInstance(element)) {
                            if (allNodes.get(idx).equals(element))
                                return allNodes.get(idx).getParent();
                        }
                    }
                    return null;
                }

                @Override
                public boolean hasChildren(Object element) {
                    return ((ExtendedTreeNode)element).hasChildren();
                }
                @Override
                public Object[] getElements(Object inputElement) {
                    // The two roots are returned whatever input is given.
                    return nodes;
                }
            }

            CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(getShell(), new DialogTreeLabelProvider(), new DialogTreeContentProvider());
            // Container mode checks a folder's children along with the folder. The result can
            // therefore hold folder nodes, which the loop below drops.
            dialog.setContainerMode(true);
            dialog.setInput(nodes);
            dialog.setHelpAvailable(false);
            dialog.setTitle(Messages.getString("ComparatorConfigurationDialog_24")); //$NON-NLS-1$
            dialog.setInitialElementSelections(currentSourcesNodes);
            dialog.setExpandedElements(expandNodes);
            // Only OK with at least one checked node replaces the helper's sources. Cancel, or an
            // empty check, leaves the sources and the table unchanged.
            if ((dialog.open() == CheckedTreeSelectionDialog.OK) && (dialog.getResult().length > 0)) {
                for (int idx = 0; idx < dialog.getResult().length; idx++) {
                    // Only leaves carry a ComparatorSource value, because folder nodes hold their
                    // path segment as value.
                    if (ComparatorSource.class.isInstance(((ExtendedTreeNode)dialog.getResult()[idx]).getValue()))
                        newSourcesList.add((ComparatorSource)((ExtendedTreeNode)dialog.getResult()[idx]).getValue());
                }
                ComparatorSource[] newSources = new ComparatorSource[newSourcesList.size()];
                newSources = newSourcesList.toArray(newSources);
                helper.setSources(newSources);
                // The table is rebuilt with re-packing, because the number of source columns may
                // have changed.
                buildConfigTable(true);
            }
            dialog.close();
        }
        else {
            // For an instant comparison the sources are the first current source followed by its
            // instant sources, each registered with the instance. Example: two instant sources
            // give an array of three.
            ArrayList<ComparatorSource> instantSources = helper.getCurrentSources().get(0).getInstantSources();
            ComparatorSource[] newSources = new ComparatorSource[instantSources.size() + 1];
            newSources[0] = helper.getCurrentSources().get(0);
            for (int idx = 0; idx < instantSources.size(); idx++) {
                instance.registerComparatorSource(instantSources.get(idx));
                newSources[idx + 1] = instantSources.get(idx);
            }
            helper.setSources(newSources);
            buildConfigTable(false);
        }
        // The tooltip is refreshed on both paths, so it lists the sources just set.
        tblConfig.setToolTipText(helper.getSourcesAsTooltipText());
    }

    /**
     * Create tree nodes from list of sources
     */
    private void createTreeNodes(ExtendedTreeNode parentNode, ArrayList<ComparatorSource> sources, ArrayList<ExtendedTreeNode> allNodes) {
        // A source's toString is split on "/". Every token but the last becomes a folder level,
        // and the last becomes the leaf caption.
        String delim = "/"; //$NON-NLS-1$
        TreeNode lastParent = parentNode;
        ExtendedTreeNode node;
        for (int idxSce = 0; idxSce < sources.size(); idxSce++) {
            ComparatorSource sce = sources.get(idxSce);
            StringTokenizer parser = new StringTokenizer(sce.toString(), delim);
            // Each source starts again at the root, so paths from different sources share only
            // folders that match by name level by level.
            lastParent = parentNode;
            // Example: "x/y/z" gives two folder levels, x and y, and the leaf z. A name with no
            // "/" goes straight under the root.
            int sourceLevels = parser.countTokens() - 1;
            for (int idxLvl = 0; idxLvl < sourceLevels; idxLvl++) {
                String level = parser.nextToken();
                TreeNode[] levels = lastParent.getChildren();
                boolean fnd = false;
                // An existing child whose value text equals the token is reused as the next
                // parent, so sources with a common prefix share folders.
                if (levels != null) {
                    for (int idxSrch = 0; idxSrch < levels.length; idxSrch++) {
                        if (levels[idxSrch].getValue().toString().equals(level)) {
                            fnd = true;
                            lastParent = levels[idxSrch];
                            break;
                        }
                    }
                }
                // When no child matches, a folder node is created with the token as both value and
                // caption, and added to allNodes for parent lookup.
                if (!fnd) {
                    node = new ExtendedTreeNode(level, level);
                    node.setParent(lastParent);
                    lastParent = node;
                    allNodes.add(node);
                }
            }
            // The leaf holds the source itself as its value. The chooser's result maps back to
            // sources through this value.
            node = new ExtendedTreeNode(sce, parser.nextToken());
            node.setParent(lastParent);
            allNodes.add(node);
        }
    }
}
