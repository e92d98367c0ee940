/*
 * Builds SWT dialog content on grid layouts and tracks the composites it makes. createControl or
 * createScrollableControl creates the root composite and, through createDialogArea, starts a new
 * group list and frame font. createComposite, createScrolledComposite, createGroup and
 * addComposite then append to that list and make the newest entry current. Helpers without a
 * parent argument add labels, texts, combos, buttons and decorations to the current composite. The
 * Row variants first fill out the current grid row with blank read-only texts. Several input
 * helpers attach one shared adapter that reports a control's tool tip as its accessible name and
 * description.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.ListXWrapper;
import com.renvolor.framework.eclipse.activator.Activator;

import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DialogControlManager {

	public static final String
		EC_COPYRIGHT = "(C) Copyright 2011, 2016 Acme Corp.  Acme Confidential.", //$NON-NLS-1$
		EC_APAR = "3.1.1.00_00014", //$NON-NLS-1$
		EC_FMID = "H30SA10", //$NON-NLS-1$
		EC_PID = "5655-CSL"; //$NON-NLS-1$

	/**
	 * Root composite from the latest createDialogArea call. createControl and
	 * createScrollableControl return it, and destroyGroups makes it current again.
	 */
	protected Control control;

	/**
	 * Bold 8-point font applied to each composite and group the manager creates. A new one is made
	 * on every createDialogArea call.
	 */
	protected Font frameFont = null;

	/**
	 * Composites created or registered since the last createDialogArea, in creation order. This is
	 * null until createDialogArea runs, and its last entry is what setCurrent(null) falls back to.
	 */
	protected ListXWrapper<Composite> groups;

	/**
	 * Target of every helper that takes no parent argument. It is null until a composite or group
	 * is created or registered, or destroyGroups runs.
	 */
	protected Composite current;

	/**
	 * Style bits ORed into each composite, scrolled composite and group the manager creates. While
	 * this stays SWT.NONE, getDebugToolTipText returns null.
	 */
	protected int compositeDebugStyle = SWT.NONE;

	/**
	 * The error and required decorations turn these overlay images into images. They are resolved
	 * through message keys when the manager is constructed.
	 */
	private final ImageDescriptor errorOverlay = Activator.getImageDescriptor(Messages.getString("DialogControlManager_0")); //$NON-NLS-1$

	private final ImageDescriptor requiredOverlay = Activator.getImageDescriptor(Messages.getString("DialogControlManager_1")); //$NON-NLS-1$

	private String getDebugToolTipText(Composite composite) {
		// Returns null, meaning no tool tip, unless a debug style is set. Otherwise it names the
		// composite and its parent together with their hash codes.
		if (compositeDebugStyle != SWT.NONE) {
			return composite.toString() + "@" + composite.hashCode() + ",  parent: " + composite.getParent() + "@" + composite.getParent().hashCode(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	public Composite getCurrent() {
		return current;
	}

	public void setCurrent(Composite current) {
		// A null argument falls back to the newest group, which needs createDialogArea to have
		// created the list first.
		if (current == null) {
			this.current = groups.last();
		} else {
			this.current = current;
		}
	}

	public Control createControl(Composite parent) {
		return createControl(parent, 1);
	}

	public Control createControl(Composite parent, final int numColumns) {
		Composite composite = new Composite(parent, compositeDebugStyle);
		composite.setToolTipText(getDebugToolTipText(composite));
		// createDialogArea stores this new composite in control, so the return value is the
		// composite created here.
		createDialogArea(composite, numColumns);
		return control;
	}

	public Control createScrollableControl(Composite parent) {
		return createScrollableControl(parent, 1);
	}

	public Control createScrollableControl(Composite parent, final int numColumns) {
		// Creates both scroll bars. expandHorizontal lets the content widen to the viewport, while
		// vertical expansion stays off.
		ScrolledComposite sComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | compositeDebugStyle);
		sComposite.setExpandHorizontal(true);
		sComposite.setToolTipText(getDebugToolTipText(sComposite));
		sComposite.setContent(createControl(sComposite, numColumns));
		// Returns the inner grid composite, not the ScrolledComposite, so callers reach the
		// scroller through getParent().
		return control;
	}

	public Control createDialogArea(Composite composite) {
		return createDialogArea(composite, 1);
	}

	/**
	 * Gives the composite a grid of numColumns unequal-width columns and makes it fill and grab
	 * space both ways in its parent.
	 */
	public Control createDialogArea(Composite composite, int numColumns) {
		final GridLayout gridLayout = new GridLayout(numColumns, false);
		composite.setLayout(gridLayout);
		GridData gridData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);
		// Replaces the group list with a fresh, empty one.
		groups = new ListXWrapper<Composite>();
		frameFont = new Font(composite.getDisplay(), "", 8, SWT.BOLD); //$NON-NLS-1$
		return (control = composite);
	}

	/**
	 * Resizes each tracked group to its preferred size.
	 */
	public void packControl() {
		for (Composite group : groups) {
			group.pack();
		}
	}

	/**
	 * Registers a composite built elsewhere so getGroups, packControl and destroyGroups include
	 * it, and makes it current.
	 */
	public void addComposite(Composite composite) {
		groups.add(composite);
		setCurrent(groups.last());
	}

	public Composite createComposite(Composite parent, final int numColumns) {
		return createComposite(parent, numColumns, SWT.NONE);
	}

	public Composite createComposite(Composite parent, final int numColumns, int style) {
		// The composite is added and made current before it is configured, so getCurrent() below
		// refers to it.
		groups.add(new Composite(parent, style | compositeDebugStyle));
		groups.last().setToolTipText(getDebugToolTipText(groups.last()));
		setCurrent(groups.last());
		getCurrent().setFont(frameFont);
		final GridLayout gridLayout = new GridLayout(numColumns, false);
		getCurrent().setLayout(gridLayout);

		// It fills horizontally, sits at the top, and grabs extra space in both directions.
		final GridData gridData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.TOP | style, true, true);
		getCurrent().setLayoutData(gridData);
		return getCurrent();
	}

	public Composite createScrolledComposite(Composite parent, final int numColumns) {
		return createScrolledComposite(parent, numColumns, SWT.NONE);
	}

	/**
	 * Takes the same steps as createComposite, but the tracked and returned widget is a
	 * ScrolledComposite.
	 */
	public Composite createScrolledComposite(Composite parent, final int numColumns, int style) {
		groups.add(new ScrolledComposite(parent, style | compositeDebugStyle));
		groups.last().setToolTipText(getDebugToolTipText(groups.last()));
		setCurrent(groups.last());
		getCurrent().setFont(frameFont);
		final GridLayout gridLayout = new GridLayout(numColumns, false);
		getCurrent().setLayout(gridLayout);

		final GridData gridData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.TOP | style, true, true);
		getCurrent().setLayoutData(gridData);
		return getCurrent();
	}

	public Group createGroup(Composite parent, String text, final int numColumns) {
		groups.add(new Group(parent, compositeDebugStyle));
		groups.last().setToolTipText(getDebugToolTipText(groups.last()));
		setCurrent(groups.last());
		// A null text leaves the group without a title.
		if (text != null) {
			((Group)getCurrent()).setText(text);
		}
		((Group)getCurrent()).setFont(frameFont);

		final GridLayout gridLayout = new GridLayout(numColumns, false);
		((Group)getCurrent()).setLayout(gridLayout);

		// Unlike a composite, a group grabs only extra horizontal space, so it keeps its preferred
		// height.
		final GridData gridData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.TOP, true, false);
		((Group)getCurrent()).setLayoutData(gridData);
		return ((Group)getCurrent());
	}

	/**
	 * A numeric value is right-aligned, while the string overload below left-aligns. Both give a
	 * read-only text on a new row.
	 */
	public void createPropertyValueRow(String labelText, String tooltipText, long value) {
		createPropertyValueRow(getCurrent(), labelText, tooltipText, String.valueOf(value), SWT.RIGHT);
	}

	public void createPropertyValueRow(String labelText, String tooltipText, String valueText) {
		createPropertyValueRow(getCurrent(), labelText, tooltipText, valueText, SWT.LEFT);
	}

	/**
	 * The value is shown in a read-only Text, so it cannot be edited.
	 */
	public void createPropertyValueRow(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign) {
		createPropertyRow(parent, labelText, tooltipText, valueText, SWT.READ_ONLY | valueAlign, Text.class);
	}

	public Control createPropertyText(String labelText, String tooltipText, long value) {
		return createPropertyText(getCurrent(), labelText, tooltipText, String.valueOf(value), SWT.RIGHT);
	}

	public Control createPropertyText(String labelText, String tooltipText, String value) {
		return createPropertyText(getCurrent(), labelText, tooltipText, value, SWT.LEFT);
	}

	/**
	 * Gives a bordered, editable text next to its label. There is no row padding, so it continues
	 * the current row.
	 */
	public Control createPropertyText(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign) {
		return createProperty(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, Text.class);
	}

	public Control createPropertyTextRow(String labelText, String tooltipText, long value) {
		return createPropertyTextRow(getCurrent(), labelText, tooltipText, String.valueOf(value), SWT.RIGHT);
	}

	public Control createPropertyTextRow(String labelText, String tooltipText, String value) {
		return createPropertyTextRow(getCurrent(), labelText, tooltipText, value, SWT.LEFT);
	}

	/**
	 * Same as createPropertyText, but padded first so the label begins a new grid row.
	 */
	public Control createPropertyTextRow(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign) {
		return createPropertyRow(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, Text.class);
	}

	public Control createPropertyComboRow(String labelText, String tooltipText, String valueText, List<String> values) {
		return createPropertyComboRow(getCurrent(), labelText, tooltipText, valueText, SWT.LEFT, values);
	}

	public Control createPropertyCombo(String labelText, String tooltipText, String valueText, List<String> values) {
		return createPropertyCombo(getCurrent(), labelText, tooltipText, valueText, SWT.LEFT, values);
	}

	/**
	 * The boolean is passed as the text "true" or "false" and parsed back in createProperty, where
	 * the CHECK bit selects the checkbox branch.
	 */
	public Control createPropertyCheckBoxRow(String labelText, String tooltipText, boolean value) {
		return createPropertyRow(getCurrent(), labelText, tooltipText, Boolean.toString(value), SWT.LEFT | SWT.CHECK, Button.class);
	}

	public Control createRadioButtonRow(String labelText, String tooltipText, boolean selected, Object data) {
		// Padding first puts the radio button at the start of a new row.
		padRow(getCurrent());
		return createRadioButton(labelText, tooltipText, selected, data);
	}

	public Control createRadioButton(String labelText, String tooltipText, boolean selected, Object data) {
		// Radio buttons that share the current composite as parent act as one SWT radio group.
		Button button = new Button(getCurrent(), SWT.RADIO);

		button.setLayoutData(new org.eclipse.swt.layout.GridData(70, SWT.TOP, true, false, 1, 1));

		button.setText(labelText);
		button.setToolTipText(tooltipText);
		button.setSelection(selected);
		button.setData(data);

		// The shared adapter reports the tool tip as the accessible name and description.
		button.getAccessible().addAccessibleListener(accessibleAdapter);

		return button;
	}

	public Control createTextArea(String content) {
		return createTextArea(content, 1);
	}

	/**
	 * Gives editable, wrapping, multi-line text that fills and grabs space both ways across
	 * colSpan columns.
	 */
	public Control createTextArea(String content, int colSpan) {
		Text text = new Text(getCurrent(), SWT.MULTI | SWT.BORDER | SWT.WRAP);
		text.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.TOP, true, true, colSpan, 1));
		text.setText(content);
		return text;
	}

	public Control createFixedTextArea(String content) {
		Text text = new Text(getCurrent(), SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		org.eclipse.swt.layout.GridData layoutData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		// A preferred width of 350 makes long content wrap at that width instead of widening the
		// layout.
		layoutData.widthHint = 350;
		text.setLayoutData(layoutData);
		text.setText(content);
		return text;
	}

	public Control createPropertyCombo(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign, List<String> values) {
		Combo input = (Combo)createProperty(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, Combo.class);
		// Items are added and the initial text is set only for a non-null list; with null values
		// the combo stays empty.
		if (values != null) {
			for (String item : values) {
				input.add(item);
			}
			// The combo is read-only, so setText only takes effect when valueText matches one of
			// the items just added.
			input.setText(valueText);
			return input;
		}
		return input;
	}

	public Control createPropertyComboRow(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign, List<String> values) {
		// Pads first so the label starts a new row.
		padRow(parent);
		return createPropertyCombo(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, values);
	}

	public Control createCombo(Composite parent, String labelText, String tooltipText, String valueText, int style) {
		// The combo is always read-only, so the user can only pick listed items.
		final Combo combo = new Combo(parent, style | SWT.READ_ONLY);
		org.eclipse.swt.layout.GridData layoutData = new org.eclipse.swt.layout.GridData(SWT.FILL | style, SWT.TOP, true, false, 1, 1);

		// The minimum width is twelve average characters: 7-pixel characters give 84 pixels.
		layoutData.minimumWidth = getFontMetrics(combo).getAverageCharWidth() * 12;

		combo.setLayoutData(layoutData);
		combo.setToolTipText(tooltipText);

		// The drop-down shows up to 15 items before scrolling.
		combo.setVisibleItemCount(15);
		combo.getAccessible().addAccessibleListener(accessibleAdapter);

		return combo;
	}

	/**
	 * Add accessibility listener to specified control.
	 *
	 * @param target
	 * @param text
	 */
	public void addAccessibility(Control target, final String text) {
		// Unlike the shared tool-tip adapter, this reports a fixed text as both the accessible
		// name and the description. Each call adds another listener to the control.
		target.getAccessible().addAccessibleListener(new AccessibleAdapter() {

			@Override
			public void getName(AccessibleEvent e) {
				e.result = text;
			}

			@Override
			public void getDescription(AccessibleEvent e) {
				e.result = text;
			}
		});
	}

	public Control createNarrowCombo(Composite parent, String labelText, String tooltipText, String valueText, int style) {
		final Combo combo = new Combo(parent, style | SWT.READ_ONLY);
		// The caller's style alone sets the horizontal alignment and no minimum width is set, so
		// the combo stretches only if style includes SWT.FILL.
		org.eclipse.swt.layout.GridData layoutData = new org.eclipse.swt.layout.GridData(style, SWT.TOP, true, false, 1, 1);
		combo.setLayoutData(layoutData);
		combo.setToolTipText(tooltipText);

		combo.setVisibleItemCount(15);
		combo.getAccessible().addAccessibleListener(accessibleAdapter);

		return combo;
	}

	public FontMetrics getFontMetrics(final Control control) {
			// A GC is opened on the control to read its current font's metrics, then disposed at
			// once because it holds a native resource.
			final GC gc = new GC(control);
			final FontMetrics fm = gc.getFontMetrics();
			gc.dispose();
			return fm;
	}

	public Control createPropertyRow(Composite parent, String labelText, String tooltipText, String valueText, int style, Class<? extends Control> type) {
		// Padding before the label makes the label and input pair start a new grid row.
		padRow(parent);
		return createProperty(parent, labelText, tooltipText, valueText, style, type);
	}

	/**
	 * Adds a right-aligned label cell and then an input cell, so each property takes two grid
	 * columns. type picks the input: Button only when style carries SWT.CHECK, otherwise Combo or
	 * Text. For any other type, the label is still added and null is returned.
	 */
	public Control createProperty(Composite parent, String labelText, String tooltipText, String valueText, int style, Class<? extends Control> type) {
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label.setAlignment(SWT.RIGHT);
		label.setText("".replace("", labelText)); //$NON-NLS-1$ //$NON-NLS-2$

		Control input = null;

		if (Button.class == type && (style & SWT.CHECK) == SWT.CHECK) {
			Button button = new Button(parent, style);
			// Masking off the CHECK bit leaves the alignment bits: SWT.LEFT | SWT.CHECK becomes
			// SWT.LEFT as the horizontal alignment.
			button.setLayoutData(new org.eclipse.swt.layout.GridData(style & ~SWT.CHECK, SWT.TOP, true, false, 1, 1));
			// parseBoolean is true only for "true", ignoring case; anything else, null included,
			// leaves the box unchecked.
			button.setSelection(Boolean.parseBoolean(valueText));
			button.setToolTipText(tooltipText);
			button.getAccessible().addAccessibleListener(accessibleAdapter);
			input = button;
		}
		if (Combo.class == type) {
			// Combo styling and sizing are delegated, and callers add items and set the text
			// afterwards.
			input = createCombo(parent, labelText, tooltipText, valueText, style);
		}
		if (Text.class == type) {
			Text text = new Text(parent, style);
			org.eclipse.swt.layout.GridData layoutData = new org.eclipse.swt.layout.GridData(SWT.RIGHT | style, SWT.CENTER, true, false, 1, 1);

			// Uses the same twelve-character minimum width as createCombo.
			layoutData.minimumWidth = getFontMetrics(text).getAverageCharWidth() * 12;

			text.setLayoutData(layoutData);
			text.setText(valueText);
			text.setToolTipText(tooltipText);
			text.getAccessible().addAccessibleListener(accessibleAdapter);
			input = text;
		}
		return input;
	}

	/**
	 * Create an update {@link Button} using the specified data.
	 *
	 * @param text
	 *            the button text.
	 * @param dataKey
	 *            the key under which the button is stored in the parent's data.
	 * @param listener
	 *            the selection listener to add.
	 * @return the Button instance created.
	 */
	public Button createUpdateButton(String text, String dataKey, SelectionListener listener) {
		return createUpdateButton(getCurrent(), text, dataKey, listener);
	}

	/**
	 * Create an update {@link Button} using the specified data.
	 *
	 * @param parent
	 *            the parent to use.
	 * @param text
	 *            the button text.
	 * @param dataKey
	 *            the key under which the button is stored in the parent's data.
	 * @param listener
	 *            the selection listener to add.
	 * @return the Button instance created.
	 */
	public Button createUpdateButton(final Composite parent, String text, String dataKey, SelectionListener listener) {
		Button button = new Button(parent, SWT.PUSH);
		button.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		button.setText(text);
		button.addSelectionListener(listener);
		// Stores the button in the parent's data under dataKey so it can be found later with
		// parent.getData(dataKey). Reusing a key on the same parent replaces the earlier entry.
		parent.setData(dataKey, button);
		return button;
	}

	/**
	 * Fills the rest of the current grid row with blank read-only texts so the next control starts
	 * a new row. An empty parent is left alone.
	 */
	public void padRow(Composite parent) {
		if (parent.getChildren().length > 0) {
			// The parent's layout must be a GridLayout. For n columns this adds (n - children % n)
			// % n blanks: with 3 columns and 4 children it adds 2, and with 6 children it adds 0
			// because the row is already full.
			for (int blankCount = (((GridLayout)parent.getLayout()).numColumns - parent.getChildren().length % ((GridLayout)parent.getLayout()).numColumns)
				% ((GridLayout)parent.getLayout()).numColumns; blankCount > 0; blankCount--) {
				Text blank = new Text(parent, SWT.READ_ONLY);
				blank.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
				blank.setText(""); //$NON-NLS-1$
			}
		}
	}

	@SuppressWarnings("unused")
	private int getColumnIndex(Composite parent) {
		return parent.getChildren().length % ((GridLayout)parent.getLayout()).numColumns;
	}

	/**
	 * Returns the manager's own list, so changes made through it affect packControl and
	 * destroyGroups.
	 */
	public ListXWrapper<Composite> getGroups() {
		return groups;
	}

	public Button createCheckbox(String text, String tooltipText, boolean selected) {
		return createCheckbox(getCurrent(), text, tooltipText, selected, SWT.CHECK);
	}

	public Button createCheckbox(Composite parent, String text, String tooltipText, boolean selected, int style) {
		Button button = new Button(parent, style);
		// The CHECK bit is masked off and the remaining style bits become the horizontal
		// alignment. Unlike createPropertyCheckBoxRow, no label cell is added; the button's own
		// text labels it.
		button.setLayoutData(new org.eclipse.swt.layout.GridData(style & ~SWT.CHECK, SWT.CENTER, false, false, 1, 1));

		button.setText(text);
		button.setSelection(selected);
		button.setToolTipText(tooltipText);
		button.getAccessible().addAccessibleListener(accessibleAdapter);
		return button;
	}

	public Label createLabel(String text) {
		return createLabel(getCurrent(), text, null, SWT.NONE);
	}

	public Label createLabel(String text, String tooltipText) {
		return createLabel(getCurrent(), text, tooltipText, SWT.NONE);
	}

	public Label createLabel(Composite parent, String text, String tooltipText, int style) {
		final Label label = new Label(parent, style);
		label.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label.setAlignment(SWT.RIGHT);
		// Null or empty text leaves the label blank; otherwise a colon is appended, so "Name"
		// becomes "Name:".
		if (text != null && !text.isEmpty()) {
			label.setText("{{label}}:".replace("{{label}}", text)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		label.setToolTipText(tooltipText);
		return label;
	}

	public Label createDescriptiveLabel(String text) {
		return createDescriptiveLabel(getCurrent(), text, SWT.NONE);
	}

	public Label createDescriptiveLabel(Composite parent, String text, int style) {
		final Label label = new Label(parent, style);
		// The label is left-aligned, with no colon and no extra space grabbed.
		label.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		label.setText(text);
		return label;
	}

	public Label createTextLabel(Composite parent, String text, int style) {
		final Label label = new Label(parent, style);
		// Unlike createDescriptiveLabel, this label grabs extra space in both directions.
		label.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
		label.setText(text);
		return label;
	}

	public Text createText(String text, String tooltipText) {
		return createText(getCurrent(), text, tooltipText, SWT.BORDER);
	}

	public Text createText(String text, String tooltipText, boolean readonly) {
		// Read-only texts get SWT.NO_FOCUS instead of a border.
		return createText(getCurrent(), text, tooltipText, readonly ? SWT.NO_FOCUS | SWT.READ_ONLY : SWT.BORDER);
	}

	public Text createText(Composite parent, String text, String tooltipText, int style) {
		final Text textControl = new Text(parent, style);
		// Fills the cell horizontally and grabs extra width, so it stretches with its parent.
		textControl.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textControl.setText(text);
		textControl.setToolTipText(tooltipText);
		textControl.getAccessible().addAccessibleListener(accessibleAdapter);
		return textControl;
	}

	public ControlDecoration createErrorDecoration(Control control) {
		// The error marker starts hidden at the left middle of the control; show() reveals it.
		return createDecoration(control, SWT.CENTER | SWT.LEFT, Activator.getRM().createImage(errorOverlay), false);
	}

	public ControlDecoration createRequiredDecoration(Control control) {
		// The required marker is visible from the start at the top-left, with its description
		// taken from the message bundle.
		ControlDecoration decoration = createDecoration(control, SWT.TOP | SWT.LEFT, Activator.getRM().createImage(requiredOverlay), true);
		decoration.setDescriptionText(Messages.getString("DialogControlManager_7")); //$NON-NLS-1$
		return decoration;
	}

	public ControlDecoration createDecoration(Control control, int position, Image image, boolean visible) {
		ControlDecoration decoration;
		decoration = new ControlDecoration(control, position);
		decoration.setImage(image);
		if (visible) {
			decoration.show();
		} else {
			decoration.hide();
		}

		// A decoration is drawn beside the control, so the parent's grid column spacing is widened
		// by the image width unless it is already larger. Spacing 5 with a 7-pixel image gives 12,
		// and this applies to every column of that parent. A later decoration adds again only if
		// the spacing is still not larger than its image.
		if (GridLayout.class.isInstance(control.getParent().getLayout())) {
			GridLayout gridLayout = (GridLayout)control.getParent().getLayout();
			if (gridLayout.horizontalSpacing <= decoration.getImage().getBounds().width) {
				gridLayout.horizontalSpacing += decoration.getImage().getBounds().width;
			}
		}
		return decoration;
	}

	public void destroyGroups() {
		// Disposing a group also disposes the controls inside it.
		for (Composite group : groups) {
			group.dispose();
		}
		groups.clear();
		// Makes the root composite current again, so helpers without a parent still have a target.
		current = (Composite)control;
	}

	/**
	 * One adapter is shared by many controls. It answers with the tool tip of whichever control
	 * raised the event, read at query time, so changing a tool tip changes what is reported.
	 */
	protected AccessibleAdapter accessibleAdapter = new AccessibleAdapter() {

		@Override
		public void getName(AccessibleEvent e) {
			// The event source may be the Accessible or the control itself; both paths end at the
			// control's tool tip.
			if (Accessible.class.isInstance(e.getSource())) {
				e.result = ((Accessible)e.getSource()).getControl().getToolTipText();
			} else {
				e.result = ((Control)e.getSource()).getToolTipText();
			}
		}

		@Override
		public void getDescription(AccessibleEvent e) {
			if (Accessible.class.isInstance(e.getSource())) {
				e.result = ((Accessible)e.getSource()).getControl().getToolTipText();
			} else {
				e.result = ((Control)e.getSource()).getToolTipText();
			}
		}
	};

	protected MouseTrackAdapter mouseTrackAdapter = new MouseTrackAdapter() {

		@Override
		public void mouseEnter(MouseEvent e) {
			super.mouseEnter(e);
		}

		@Override
		public void mouseExit(MouseEvent e) {
			super.mouseExit(e);
		}

		@Override
		public void mouseHover(MouseEvent e) {
			super.mouseHover(e);
		}
	};
}
