/*
 * Displays a DisplayList in an SWT table through JFace and rebuilds every column on each refresh.
 * When an AppInstance is set, it keeps a stored list layout in step with the user's sort clicks,
 * column moves and column resizes. refresh(DisplayList) does the main work: it merges the stored
 * layout into the list, reapplies blank, zero and same-value hiding, creates a zero-width ordering
 * column followed by one column per visible field, sets the input, packs and caps column widths,
 * and only then attaches the column listeners. Table key, mouse, traverse and scroll events
 * recompute a position string and pass it to registered listeners. Permission flags decide whether
 * create, update, delete, layout management, column ordering and refresh are allowed.
 */
package com.renvolor.framework.eclipse.widgets;

import com.renvolor.framework.common.displaylist.ColumnLayout;
import com.renvolor.framework.common.displaylist.DisplayList;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;
import com.renvolor.framework.common.displaylist.ListFilter;
import com.renvolor.framework.common.displaylist.ListLayoutV1;
import com.renvolor.framework.common.displaylist.ListPosition;
import com.renvolor.framework.common.displaylist.ListRow;
import com.renvolor.framework.common.displaylist.ResourceDefn;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.IEditContext;
import com.renvolor.framework.common.navigation.IListContext;
import com.renvolor.framework.common.navigation.IListViewer;
import com.renvolor.framework.common.nl1.Messages;
import com.renvolor.framework.common.util.NumberEditor;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.dialogs.ListLayoutConfigurationDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;

public class TableViewer extends org.eclipse.jface.viewers.TableViewer implements IListContext, IEditContext, IListViewer {
	
	public static final String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential.";
	public static final String EC_APAR = "3.1.1.00_00014";			//APAR Identifier
	public static final String EC_FMID = "H30SA10";					//Base Product FMID
	public static final String EC_PID = "5655-CSL";					//Product Identifier
	
	/**
	 * Key under which refresh stores a column's maximum width in pixels with setData, so it can
	 * read it back after packing the column to its content.
	 */
	private static final String maxWidthDataLbl = "maxWidth";
	private Table table;
	private IEditorSite site;
	private AppInstance instance = null;
	/**
	 * Listeners that setRowPosition notifies, in the order they were added, each time the position
	 * text is recomputed.
	 */
	private ArrayList<TablePositionChangedListener> positionChangedListeners = new ArrayList<TablePositionChangedListener>();
	/**
	 * Position text built by setRowPosition: the one-based top row, a separator text, then the
	 * item count. It is empty when the table has no items.
	 */
	private String rowPosition;
	/**
	 * Set only while removeAllColumns is disposing columns, so that colChangeAdapter ignores any
	 * move or resize events the disposal fires.
	 */
	private boolean removingAllColumns = false;
	private boolean allowColumnOrdering = true;
	private boolean allowHideBlankColumns = false;
	private boolean allowHideZeroColumns = false;
	private boolean allowHideSameColumns = false;
	private boolean allowResetListLayout = false;
	private boolean allowManageListLayout = false;
	protected boolean allowCreate = false;
	protected boolean allowUpdate = false;
	protected boolean allowDelete = false;
	protected boolean allowRefresh = true;
	/**
	 * Measured in refresh. It is added to the character-based maximum width when that width is
	 * turned into pixels, and subtracted again in setColumnMaxWidth when pixels are turned back
	 * into characters.
	 */
	int paddingWidthPx = 0;				//internal padding used for table
	protected IEditorPart parentEditor = null;
	
	/**
	 * Clicking a column header sorts the list by that column, but only while allowColumnOrdering
	 * is true.
	 */
	private SelectionAdapter colSelnAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent event) {
			if (allowColumnOrdering) {
				setSortColumn((TableColumn) event.getSource());
			}
		}
	};

	/**
	 * Writes a moved column's new order and a resized column's new width back to the layout,
	 * except while removeAllColumns is running.
	 */
	private ControlAdapter colChangeAdapter = new ControlAdapter() {
		public void controlMoved(ControlEvent e) {
			if (!removingAllColumns) {
				setColumnSequence(e);
			}
		}
		public void controlResized(ControlEvent e) {
			if (!removingAllColumns) {
				setColumnMaxWidth(e);
			}
		}
	};

	/**
	 * Table listeners are attached here, but instance and parentEditor are set later through
	 * setters. Until instance is set, layout changes apply only to the list itself and are not
	 * stored.
	 */
	public TableViewer(final Table table, IEditorSite site) {
		super(table);
		this.table = table;
		this.site = site;
		addTableListeners();
		
	}
	
	public void setInstance(AppInstance instance) {
		this.instance = instance;
	}
	
	/**
	 * Stores the layout before calling refresh because refresh loads the layout and copies its key
	 * fields back onto the list whenever they differ. Without this step the click would be undone.
	 */
	private void setSortColumn(TableColumn col) {
		DisplayList list = (DisplayList) this.getInput();
		list.setKeyFields(col.getText());
		if (instance != null) {
			instance.setListLayout(list);
		}
		this.refresh(list);
	}

	/**
	 * Builds the visible field order and skips model index 0, the ordering column. Example:
	 * columns [ordering, A, B, C] with C dragged in front of A gives the order [0, 3, 1, 2] and
	 * seqFields [C, A, B]. With an instance, the layout places the moved column relative to that
	 * sequence and the list takes the layout's full sequence; without one, the visible order is
	 * used as it is.
	 */
	private void setColumnSequence(ControlEvent e) {
		int[] order = table.getColumnOrder();
		ArrayList<String> seqFields = new ArrayList<String>();
		DisplayList list = (DisplayList) this.getInput();
		for (int idx = 0; idx < order.length; idx++) {
			if (order[idx] != 0) {
				seqFields.add(table.getColumn(order[idx]).getText());
			}
		}
		TableColumn tableColumn = (TableColumn) e.getSource();
		if (tableColumn != table.getColumn(order[0])) {  //ignore when moved to first sequence
			if (instance != null) {
				ListLayoutV1 listLayout = instance.getListLayoutHelper().get(((DisplayList) this.getInput()).getContext());
				listLayout.moveRelative(tableColumn.getText(), seqFields);
				list.setFieldSequence(listLayout.getFieldSequence());
				
			} else {
				list.setFieldSequence(seqFields);
				
			}
		}
	}

	/**
	 * Turns the column's new pixel width into a width in characters and rounds up. Example: 125
	 * px, 10 px padding and an 8 px average character give (125 - 10) / 8 = 14.375, stored as 15.
	 * Rounding up means the cap rebuilt by refresh, 15 * 8 + 10 = 130, is never narrower than the
	 * width the user set.
	 */
	private void setColumnMaxWidth(ControlEvent e) {
		
		GC gc = null;
		FontMetrics fontMetrics = null;
		
		TableColumn tableColumn = (TableColumn) e.getSource();
		if (tableColumn != table.getColumn(table.getColumnOrder()[0])) {  //ignore the first column in sequence
			if (instance != null) {	
				ColumnLayout columnLayout = instance.getListLayoutHelper().get(((DisplayList) this.getInput()).getContext()).getColumnLayout(tableColumn.getText());
				if (columnLayout != null) {
					
					// calculate column width in avg. characters
					gc = new GC(tableColumn.getParent());
					fontMetrics = gc.getFontMetrics();
					// Only the font metrics are needed, so the GC is released as soon as they are
					// read.
					gc.dispose();
					
					int width = tableColumn.getWidth() - paddingWidthPx;
					// A column narrower than the padding is stored as 0 characters instead of a
					// negative value.
					width = (width < 0 ? 0 : width);
					int maxWidth = (int) Math.ceil((double) width / fontMetrics.getAverageCharWidth());
					columnLayout.setMaxWidth(maxWidth);
				}
			}
		}
	}

	/**
	 * reset the list layout regardless of the reset permission and refresh list
	 */
	@Deprecated
	public void resetDefaultLayout() {
		resetListLayout(true, true);
	}

	@Override
	public void hideBlankColumns() {
		hideBlankColumns(true, null);
	}
	/**
	 * Either the viewer's current input or the list that refresh passes in while it is already
	 * rebuilding. In that case needRefresh is false so the table is not rebuilt twice.
	 */
	private void hideBlankColumns(boolean needRefresh, DisplayList newList) {
	
		DisplayList list;
		if (newList == null) {
			list = (DisplayList) this.getInput();
		} else {
			list = newList;
		}
		ArrayList<ListRow> rows = list.retrieveVisibleRows();
		ArrayList<ListFieldDefn> fields = list.getFieldDefns();
		ListFieldDefn defn;
		boolean allBlank;
		for (int idxFld = 0; idxFld < fields.size(); idxFld++) {
			defn = fields.get(idxFld);
			allBlank = true;
			for (int idxRow = 0; idxRow < rows.size() && allBlank; idxRow++) {
				// A missing field, or a value that is only whitespace, counts as blank. The first
				// row with real content ends the scan for this field through the loop condition.
				if (rows.get(idxRow).getField(defn.getLabel()) != null && !rows.get(idxRow).getField(defn.getLabel()).getValue().trim().equals("")) {
					allBlank = false;
				}
			}
			if (allBlank) {
				// This pass only sets the hidden flag and never clears one. With no visible rows,
				// every field counts as blank and is hidden.
				defn.setHiddenForBlankValue(true);
			}
		}
		// The hiding flag is set on the list and stored only when an instance exists. Without one,
		// the field flags alone change.
		if (instance != null) {
			list.setHidingBlankColumns(true);
			instance.setListLayout(list);
		}
		if (needRefresh) {
			this.refresh(list);
		}
	}

	@Override
	public void hideZeroColumns() {
		hideZeroColumns(true, null);
	}
	/**
	 * Same flow as the blank pass, used for numeric columns.
	 */
	private void hideZeroColumns(boolean needRefresh, DisplayList newList) {
		
		DisplayList list;
		if (newList == null) {
			list = (DisplayList) this.getInput();
		} else {
			list = newList;
		}
		ArrayList<ListRow> rows = list.retrieveVisibleRows();
		ArrayList<ListFieldDefn> fields = list.getFieldDefns();
		ListFieldDefn defn;
		NumberEditor edt;
		ListField field;
		boolean allZero;
		for (int idxFld = 0; idxFld < fields.size(); idxFld++) {
			defn = fields.get(idxFld);
			allZero = true;
			// A field is hidden only if every visible row has it and its value parses as a number
			// equal to zero. A missing field or a non-numeric value keeps the column. With no
			// rows, every field is hidden.
			for (int idxRow = 0; idxRow < rows.size() && allZero; idxRow++) {
				field = rows.get(idxRow).getField(defn.getLabel());
				if (field == null) {
					allZero = false;
				} else {
					edt = new NumberEditor(field.getValue());
					if (edt.isNumber()) {
						if (edt.doubleValue() != 0) {
							allZero = false;
						}
					} else {
						allZero = false;
					}
				}
			}
			if (allZero) {
				defn.setHiddenForZeroValue(true);
			}
		}
		if (instance != null) {
			list.setHidingZeroValueColumns(true);
			instance.setListLayout(list);
		}
		if (needRefresh) {
			this.refresh(list);
		}
	}

	public void hideSameValueColumns() {
		hideSameValueColumns(true, null);
	}
	/**
	 * Same flow as the blank pass, used for columns whose value never changes.
	 */
	private void hideSameValueColumns(boolean needRefresh, DisplayList newList) {
		
		DisplayList list;
		if (newList == null) {
			list = (DisplayList) this.getInput();
		} else {
			list = newList;
		}
		ArrayList<ListRow> rows = list.retrieveVisibleRows();
		ArrayList<ListFieldDefn> fields = list.getFieldDefns();
		ListFieldDefn defn;
		String prevValue = "";
		boolean allSame;
		for (int idxFld = 0; idxFld < fields.size(); idxFld++) {
			defn = fields.get(idxFld);
			allSame = true;
			for (int idxRow = 0; idxRow < rows.size() && allSame; idxRow++) {
				if (idxRow == 0) {
					// Row 0 sets the reference value for this field. Every later row is compared
					// with an exact string equals and no trimming, unlike the blank check. A list
					// with one row or none therefore hides every field.
					prevValue = rows.get(idxRow).getField(defn.getLabel()).getValue();
				} else {
					if (!rows.get(idxRow).getField(defn.getLabel()).getValue().equals(prevValue)) {
						allSame = false;
					}
				}
			}
			if (allSame) {
				defn.setHiddenForSameValue(true);
			}
		}
		if (instance != null) {
			list.setHidingSameValueColumns(true);
			instance.setListLayout(list);
		}
		if (needRefresh) {
			this.refresh(list);
		}
	}

	@Override
	public void showAllColumns() {
		showAllColumns(true);
	}
	/**
	 * Acts only on the current input, not on a list passed in. The layout is stored when an
	 * instance exists.
	 */
	private void showAllColumns(boolean needRefresh) {
		DisplayList list = (DisplayList) this.getInput();
		list.showAllColumns();
		if (instance != null) {
			instance.setListLayout(list);
		}
		if (needRefresh) {
			this.refresh(list);
		}
	}
	
	/**
	 * Runs the given update, optionally keeping the current scroll position
	 * and the current selection.
	 */
	public void refresh(Runnable runnable, boolean maintainPosition, boolean maintainSelection) {
		
		// Position is captured only when maintainPosition is set and the table has items. It is
		// reapplied after the update only if the table still has items.
		InteractiveState istate = null;
		if (this.table != null && this.table.getItemCount() > 0) {
			if (maintainPosition) {
				istate = this.getInteractiveState();
			}
		}
		if (maintainSelection) {
			preservingSelection(runnable);
		} else {
			runnable.run();
		}
		if (this.table != null && this.table.getItemCount() > 0) {
			if (maintainPosition) {
				applyInteractiveState(istate);
			}
		}
	}
	
	/**
	 * Records the top row index, that row's data, the first column whose cell starts at or right
	 * of the visible left edge, and the item count. An empty table gives a state whose fields are
	 * all -1 or null.
	 */
	protected InteractiveState getInteractiveState() {
		InteractiveState istate = new InteractiveState();
		TableItem topItem = null;
		if (this.table != null && this.table.getItemCount() > 0) {
			istate.rowIndex = this.table.getTopIndex();
			topItem = this.table.getItem(istate.rowIndex);
			istate.rowData = (ListRow) topItem.getData();
			for (int columnIndex = 0; columnIndex < this.table.getColumnCount(); columnIndex++) {
				if (topItem.getBounds(columnIndex).x >= 0) {
					istate.columnIndex = columnIndex;
					istate.columnLabel = this.table.getColumn(columnIndex).getText();
					break;
				}
			}
			istate.tableSize = this.table.getItemCount();
			return istate;
		}
		return istate;
	}
	
	/**
	 * Restores the view after a rebuild. The column is found by its label, not its index, because
	 * refresh recreates the columns and their order can change.
	 */
	protected void applyInteractiveState(InteractiveState istate) {
		if (istate != null && this.table != null && this.table.getItemCount() > 0) {
			if (istate.rowIndex == -1) {
				// no position information available
			} else {
				// Clamped to the last item. Example: a saved index of 150 with only 100 items now
				// scrolls to index 99.
				this.table.setTopIndex(Math.min(istate.rowIndex, this.table.getItemCount() - 1));
			}
			if (istate.columnLabel == null) {
				// no column name available
			} else {
				for (int columnIndex = 0; columnIndex < this.table.getColumnCount(); columnIndex++) {
					TableColumn column = this.table.getColumn(columnIndex);
					if (istate.columnLabel.equals(column.getText())) {
						// For any column after the first, the table scrolls to the last column
						// first, so that the following showColumn brings the target to the left
						// edge instead of just into view.
						if (columnIndex > 0) {
							this.table.showColumn(this.table.getColumn(this.table.getColumnCount() - 1));
						}
						this.table.showColumn(column);
					}
				}
			}
		}
	}
	
	public void refresh(DisplayList list) {

		boolean keysFixed = false;
		ListLayoutV1 layout = null;
		ColumnLayout column = null;
		GC gc = null;
		FontMetrics fontMetrics = null;
		Boolean hideBlank = null;
		Boolean hideZero = null;
		Boolean hideSame = null;

		try {
			// A null list, or refresh turned off with setAllowRefresh, returns at once and leaves
			// the table as it was.
			if (list == null || !allowRefresh) {
				return;
			}

			if (instance != null) {
				// The stored layout wins: its field sequence, key fields and sort direction are
				// copied onto the list when they differ.
				layout = instance.getListLayoutHelper().load(list);
				if (!layout.getFieldSequenceAsString().equals(list.getAllFieldsAsString())) {
					list.setFieldSequence(layout.getFieldSequence());
				}
				if (!layout.getKeyFieldsAsString().equals(list.getKeyFieldsAsString()) || (layout.isAscending() != list.isAscending())) {
					list.setKeyFields(layout.getKeyFieldsAsString());
					list.setAscending(layout.isAscending());
				}
				// Each Boolean stays null when unchanged, becomes true when hiding is newly on,
				// and false when it is newly off.
				if (layout.isHidingBlankColumns() != list.isHidingBlankColumns()) {
					list.setHidingBlankColumns(layout.isHidingBlankColumns());
					hideBlank = layout.isHidingBlankColumns();
				}
				if (layout.isHidingZeroValueColumns() != list.isHidingZeroValueColumns()) {
					list.setHidingZeroValueColumns(layout.isHidingZeroValueColumns());
					hideZero = layout.isHidingZeroValueColumns();
				}
				if (layout.isHidingSameValueColumns() != list.isHidingSameValueColumns()) {
					list.setHidingSameValueColumns(layout.isHidingSameValueColumns());
					hideSame = layout.isHidingSameValueColumns();
				}
				if (hideBlank != null || hideZero != null || hideSame != null) {
					// Re-shows only the kinds that were just turned off. Example: blank hiding
					// turned off while zero hiding is unchanged passes (true, false, false). The
					// kinds that were just turned on then rerun their hide pass with needRefresh
					// false.
					list.showSomeColumns(hideBlank == null ? false : !hideBlank, hideZero == null ? false : !hideZero, hideSame == null ? false : !hideSame);
					if (hideBlank != null && hideBlank.booleanValue()) {
						this.hideBlankColumns(false, list);
					}
					if (hideZero != null && hideZero.booleanValue()) {
						this.hideZeroColumns(false, list);
					}
					if (hideSame != null && hideSame.booleanValue()) {
						this.hideSameValueColumns(false, list);
					}
				}
			}

			// When the instance asks to keep keys at the front, key columns are created so they
			// cannot be moved.
			if (list.getInstance() != null && list.getInstance().keepListKeysAtFront()) {
				keysFixed = true;
			}

			// Redraw is turned off for the rebuild and turned on again in whichever
			// content-provider branch below runs.
			table.setRedraw(false);
			clearCurrentContent();					//removes all columns and data
	
			// First set up the column to the order-forcing column
			TableColumn col = new TableColumn(table, SWT.CENTER);
			// Measures the header padding. Packing with one copy of the text gives padding + t,
			// and two copies give padding + 2t, so 2 * w1 - w2 = padding. Example: 30 and 50 px
			// give 10 px. The column is then blanked and set to zero width, and stays as index 0.
			col.setText(Messages.getString("TableViewer.0")); //$NON-NLS-1$
			col.pack();
			int width = col.getWidth();
			col.setText(Messages.getString("TableViewer.0") + Messages.getString("TableViewer.0")); //$NON-NLS-1$ //$NON-NLS-2$
			col.pack();
			paddingWidthPx = 2 * width - col.getWidth();  //determine size of padding for using in max. width setting 2 characters have been allowed
			paddingWidthPx = (paddingWidthPx < 0 ? 0 : paddingWidthPx);   //ensure not negative
			col.setText(""); //$NON-NLS-1$
			col.setWidth(0);

			// In row-compare mode a fixed, non-movable label column comes second, and the field
			// columns use their compare labels.
			if (list.compareRows()) {
				col = new TableColumn(table, SWT.LEFT);
				col.setText(Messages.getString("TableViewer_4")); //$NON-NLS-1$
				col.setMoveable(false);
			}
			
			ListFieldDefn defn; //used for current field definition
			for (int idxDefn = 0; idxDefn < list.getFieldDefns().size(); idxDefn++) {
				defn = list.getFieldDefns().get(idxDefn);
				column = null;  //clear prior
				if (layout != null) {
					column = layout.getColumnLayout(defn.getLabel());
				}
				int align;
				// A centre or left alignment maps directly; any other value makes the column
				// right-aligned.
				if (defn.getAlignment().equals(ListFieldDefn.alignCentre)) {
					align = SWT.CENTER;
				} else if (defn.getAlignment().equals(ListFieldDefn.alignLeft)) {
					align = SWT.LEFT;
				} else {
					align = SWT.RIGHT;
				}

				// A column is created only when the field is visible and the layout has no entry
				// for it or marks it visible.
				if (defn.isVisible() && (column == null || column.isVisible())) {  //controlled from field definition and context
					col = new TableColumn(table, align);
					if (!list.compareRows()) {
						col.setText(defn.getLabel());
					} else {
						col.setText(defn.getCompareLabel());
					}
					// Key columns are fixed only when keysFixed is set; other columns can always
					// be moved.
					col.setMoveable(defn.isKey() ? !keysFixed : true);

					if (defn.isKey()) {
						// The shared resource manager hands out one image per icon, so refreshes do not
						// add images.
						if (list.isAscending()) {
							col.setImage(Activator.getRM().createImage(Activator.getImageDescriptor(Messages.getString("TableViewer_5")))); //$NON-NLS-1$
						} else {
							col.setImage(Activator.getRM().createImage(Activator.getImageDescriptor(Messages.getString("TableViewer_6")))); //$NON-NLS-1$
						}
					}
					
					// configure table column max'm widths
					if (column != null && column.getMaxWidth() != null) {
						
						// determine max'm width for this column
						if (fontMetrics == null) {
							// calculate maximum column width in pixels by multiplying max. characters by fonts width
							gc = new GC(table);
							fontMetrics = gc.getFontMetrics();
							gc.dispose();
						}
						// Font metrics are read once per refresh, and only when a column has a
						// maximum width. Example: 15 characters * 8 px + 10 px padding gives 130
						// px.
						Integer maxWidthPx = (column.getMaxWidth() * fontMetrics.getAverageCharWidth()) + paddingWidthPx;
						
						col.setData(maxWidthDataLbl, maxWidthPx);    //can later retrieve and compare to column width
					}
					// Pack must be the last statement to ensure that field label is considered during width calculation
					col.pack();
					
				}
			}

			// Column 0 is kept at zero width. Every other column is packed to fit its content and
			// label, then narrowed to its stored maximum if it came out wider.
			setInput(list);		//must be created first
			if (! ILazyContentProvider.class.isInstance(this.getContentProvider())) {
				for (int colIdx = 0; colIdx < table.getColumnCount(); colIdx++) {
					col = table.getColumn(colIdx);
					if (colIdx == 0) {   //keep zero column for ordering
						col.setWidth(0);
					} else {
						col.pack();   //recalc column width based on content and label
						Integer maxWidthPx = (Integer) col.getData(maxWidthDataLbl);
						if (maxWidthPx != null && maxWidthPx < col.getWidth()) {
							col.setWidth(maxWidthPx);
						}
					}
				}
				table.setRedraw(true);   //initially turn redraw off to save time
			}
			// The list is kept as the table's data until clearCurrentContent clears it.
			table.setData(list);
			if (ILazyContentProvider.class.isInstance(this.getContentProvider())) {
				// For a lazy content provider, the item count comes from the list's visible rows
				// before the columns are sized.
				setItemCount(list.getVisibleRowCount());
				for (int colIdx = 0; colIdx < table.getColumnCount(); colIdx++) {
					col = table.getColumn(colIdx);
					if (colIdx == 0) {   //keep zero column for ordering
						col.setWidth(0);
					} else {
						col.pack();   //recalc column width based on content and label
						Integer maxWidthPx = (Integer) col.getData(maxWidthDataLbl);
						if (maxWidthPx != null && maxWidthPx < col.getWidth()) {
							col.setWidth(maxWidthPx);
						}
					}
				}
				table.setRedraw(true);   //initially turn redraw off to save time
			}	
			//add listeners AFTER items are added and the columns packed, so packing does not change the stored widths
			int columns = table.getColumnCount();
			// Listeners go on every column, including column 0. removeAllColumns detaches them
			// before the next rebuild.
			for (int colIdx = 0; colIdx < columns; colIdx++) {
				col = table.getColumn(colIdx);
				col.addSelectionListener(colSelnAdapter);
				col.addControlListener(colChangeAdapter);
			}
			// Tells listeners the position for the rebuilt table.
			setRowPosition();
		} catch (Exception e) {
			// Any failure during the rebuild is printed and not rethrown, so callers always see a
			// normal return.
			e.printStackTrace();
		}
	}

	/**
	 * Columns are removed first, with their listeners detached and their events suppressed, then
	 * the items are disposed and the table and its data are cleared.
	 */
	public void clearCurrentContent() {
		TableItem[] items = table.getItems();
		removeAllColumns();
		for (int idx = 0; idx < items.length; idx++) {
			items[idx].dispose();
		}
		table.removeAll();
		table.setData(null);
		System.gc();
	}

	public void removeAllColumns() {
		removingAllColumns = true;
		TableColumn col;
		int columns = table.getColumnCount();
		// Disposing from the last index down keeps each remaining index valid as the loop runs.
		for (int colIdx = columns - 1; colIdx >= 0; colIdx--) {
			col = table.getColumn(colIdx);
			removeColumnListeners(col);
			col.dispose();
		}
		removingAllColumns = false;
	}

	private void removeColumnListeners(TableColumn col) {
		try {
			// An IllegalArgumentException from removing a listener is ignored, so disposal carries
			// on for every column.
			col.removeSelectionListener(colSelnAdapter);
			col.removeControlListener(colChangeAdapter);
		} catch (IllegalArgumentException e) {
			// ignore;
		}
	}

	private void addTableListeners() {
		// ensure copy to clipboard
		table.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// do nothing
			}
			public void keyReleased(KeyEvent e) {
				// Ctrl must be held, and either of two key codes on release triggers
				// copyToClipboard.
				if((e.stateMask & SWT.CTRL) == SWT.CTRL && (e.keyCode == 99 || e.keyCode == 67)){
					copyToClipboard();
				}
			}
		});
		
		table.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// do nothing
			}
		});

		// ensure position displayed is updated when rows selected using keys
		table.addTraverseListener(new TraverseListener() {
			// Keyboard traversal, scrollbar drags, key releases and mouse releases all can move
			// the top row, so each of them refreshes the position text.
			public void keyTraversed(TraverseEvent e) {
				setRowPosition();
			}
		});
		
		table.getVerticalBar().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setRowPosition();
			}
		});

		table.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				setRowPosition();
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				setRowPosition();
			}
		});

	}

	/**
	 * Locates the position for a given key value and displays
	 * that row at the top of the table, selected.
	 */
	public void locate(String keyValue) {
		// The index returned by the list is used both as the top row and as the selection.
		int locateIndex = ((DisplayList) this.getInput()).locate(keyValue, true);
		table.setTopIndex(locateIndex);
		table.setSelection(locateIndex);
		setRowPosition();
	}

	/**
	 * Find a value in the list, starting at current row and
	 * displaying the row at the top of the table if found,
	 * otherwise an error message
	 */
	public void find(String value, boolean forward) {
		DisplayList list = (DisplayList) this.getInput();
		this.find(list.new FindItem(value, null), forward);
	}
	
	/**
	 * Find a value in the list, starting at current row and
	 * displaying the row at the top of the table if found,
	 * otherwise an error message
	 */
	public void find(DisplayList.FindItem findItem, boolean forward) {
		// Does nothing on an empty table. The search starts one row past the selection, or past
		// the top row when nothing is selected. Example: selection 4 searching forward starts at
		// 5, and searching backward starts at 3.
		if (table.getItemCount() > 0) {
			int startPos;
			if (table.getSelectionIndex() >= 0) {
				startPos = table.getSelectionIndex();
			} else {
				startPos = table.getTopIndex();
			}
			if (forward) {
				startPos++;
			} else {
				startPos--;
			}
			
			DisplayList list = (DisplayList) this.getInput();
			// A viewer without an instance (the comparator's) searches every visible field.
			ListPosition findPosn = list.find(findItem, forward, startPos, true, instance == null ? null : instance.getListLayoutHelper().get(list.getContext()));
			if (findPosn != null) {
				table.setTopIndex(findPosn.getRowIndex());
				table.setSelection(findPosn.getRowIndex());
				// Every column whose label matches the found column label is scrolled into view.
				for (int idxCol = 0; idxCol < table.getColumnCount(); idxCol++) {
					TableColumn column = table.getColumn(idxCol);
					if (column.getText().equals(findPosn.getColumnLabel())) {
						table.showColumn(column);
					}
				}
				setRowPosition();
			} else { //issue not found message
				// When nothing is found, the error text differs only in its closing message, which
				// depends on the search direction.
				if (forward) {
					MessageDialog.openError(table.getShell(), Messages.getString("TableViewer_7"), Messages.getString("TableViewer_8") + findItem.toString() + Messages.getString("TableViewer_9")); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					MessageDialog.openError(table.getShell(), Messages.getString("TableViewer_7"), Messages.getString("TableViewer_8") + findItem.toString() + Messages.getString("TableViewer_1")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * Return an array of the data of the selected rows
	 */
	public Object[] getSelectedItems() {
		ArrayList<Object> selections = new ArrayList<Object>();
		TableItem[] selectedItems = table.getSelection();
		// Each selected TableItem's data is returned in the order the table gives the selection.
		for (int cnt = 0; cnt < table.getSelectionCount(); cnt++) {
			selections.add(selectedItems[cnt].getData());
		}
		return selections.toArray();
	}

	/**
	 * Return an array of ListRow for the selected rows
	 */
	public ListRow[] getSelectedListRows() {
		// Assumes every item's data is a ListRow, as set by the content this viewer displays.
		Object[] selectedRows = getSelectedItems();
		ListRow[] selections = new ListRow[selectedRows.length];
		for (int idx = 0; idx < selectedRows.length; idx++) {
			selections[idx] = (ListRow) selectedRows[idx];
		}
		return selections;
	}
	
	/**
	 * Copy the selected rows to the clipboard.
	 */
	public void copyToClipboard() {

		StringBuffer copied = new StringBuffer(""); //$NON-NLS-1$
		// With no selection, the clipboard is left untouched.
		if (table.getSelectionCount() > 0) {
			TableItem[] items = table.getSelection();
			for (int itmCnt = 0; itmCnt < items.length; itmCnt++) {
				if (itmCnt > 0) {
					// Rows are joined with CRLF. Cells start at column 1 so the ordering column is
					// skipped; each cell is wrapped in two message texts and cells are separated
					// by a third.
					copied.append("\r\n"); //$NON-NLS-1$
				}
				for (int colCnt = 1; colCnt < table.getColumnCount(); colCnt++) {  //do not use column zero in copying
					if (colCnt > 1) {
						copied.append(Messages.getString("TableViewer_12")); //$NON-NLS-1$
					}
					copied.append(Messages.getString("TableViewer_13")); //$NON-NLS-1$
					copied.append(items[itmCnt].getText(colCnt));
					copied.append(Messages.getString("TableViewer_14")); //$NON-NLS-1$
				}
			}
			// The clipboard is disposed as soon as its contents are set.
			Clipboard clipboard = new Clipboard(table.getDisplay());
			clipboard.setContents(new Object[] { copied.toString() }, new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();
		}
	}

	/**
	 * Updates the position value for the position indicator.
	 */
	public void setRowPosition() {
		if (table.getItemCount() > 0) {
			// Example: top index 10 in a table of 200 items gives "11", the separator text, then
			// "200".
			rowPosition = (table.getTopIndex() + 1) + Messages.getString("TableViewer_15") + table.getItemCount(); //$NON-NLS-1$
		} else {
			rowPosition = ""; //$NON-NLS-1$
		}
		Iterator<TablePositionChangedListener> itListener = positionChangedListeners.iterator();
		while (itListener.hasNext()) {
			itListener.next().positionChanged(this, rowPosition);
		}
	}

	public void applyFilters(ArrayList<ListFilter> filters) {
		applyFilters(filters, false);
	}

	public void applyFilters(ArrayList<ListFilter> filters, boolean highlightOnly) {
		// Existing filters are cleared without a refresh, the new filters are applied with the
		// context's layout, and the table is rebuilt once at the end.
		clearFilters(false); //clear existing filters without refreshing
		if (getInput() != null) {
			DisplayList list = (DisplayList) this.getInput();
			list.applyFilters(filters, highlightOnly, instance.getListLayoutHelper().get(list.getContext()));
		}
		refresh((DisplayList) this.getInput());
	}

	public void clearFilters() {
		clearFilters(true);
	}

	/**
	 * Does nothing when there is no input. Passing false lets applyFilters avoid a second rebuild.
	 */
	public void clearFilters(boolean refresh) {
		DisplayList list = null;
		if (getInput() != null) {
			list = (DisplayList) this.getInput();
			list.clearFilters();
			if (refresh) {
				refresh(list);
			}
		}
	}

	public synchronized void addPositionChangedListener(TablePositionChangedListener listener) {
		positionChangedListeners.add(listener);
	}

	public synchronized void removePositionChangedListener(TablePositionChangedListener listener) {
		positionChangedListeners.remove(listener);
	}
	
	/**
	 * Returns whether the user may order/sort by columns
	 */
    public boolean allowColumnOrdering() {
    	return this.allowColumnOrdering;
    }
    
    public void setAllowColumnOrdering(boolean allowColumnOrdering) {
    	this.allowColumnOrdering = allowColumnOrdering;
    }
    
	/**
	 * Returns whether the user may hide blank columns
	 */
    @Override
    public boolean allowHideBlankColumns() {
    	return this.allowHideBlankColumns;
    }
	/**
	 * Returns whether the user may hide zero columns
	 */
    @Override
    public boolean allowHideZeroColumns() {
    	return this.allowHideZeroColumns;
    }
    /**
	 * Returns whether the user may hide columns with same values
	 */
    @Override
    public boolean allowHideSameColumns() {
    	return this.allowHideSameColumns;
    }
	/**
	 * Returns whether the user may access panel to reset list layout
	 */
    @Override
    public boolean allowResetListLayout() {
    	return this.allowResetListLayout;
    }

	/**
	 * Sets whether the user may hide blank columns
	 */
    public void setAllowHideBlankColumns(boolean allowHideBlankColumns) {
    	this.allowHideBlankColumns = allowHideBlankColumns;
    }
	/**
	 * Sets whether the user may hide zero columns
	 */
    public void setAllowHideZeroColumns(boolean allowHideZeroColumns) {
    	this.allowHideZeroColumns = allowHideZeroColumns;
    }
    /**
	 * Sets whether the user may hide columns with same values
	 */
    public void setAllowHideSameColumns(boolean allowHideSameColumns) {
    	this.allowHideSameColumns = allowHideSameColumns;
    }
	/**
	 * Sets whether the user may reset list layout
	 */
    public void setAllowResetListLayout(boolean allowResetListLayout) {
    	this.allowResetListLayout = allowResetListLayout;
    }

	/**
	 * Returns whether the user may access panel to manage list layout
	 */
    @Override
    public boolean allowManageListLayout() {
    	return this.allowManageListLayout;
    }

	/**
	 * Sets whether the user may manage list layout; also applies to column
	 * ordering, hiding blank and zero columns and resetting the layout
	 */
    public void setAllowManageListLayout(boolean allowManageListLayout) {
    	// Also overwrites the column-ordering, hide-blank, hide-zero and reset permissions, but
    	// not hide-same. Calling the individual setters before this one has no lasting effect.
    	this.allowManageListLayout = allowManageListLayout;
    	this.allowColumnOrdering = allowManageListLayout;
    	this.allowHideBlankColumns = allowManageListLayout;
    	this.allowHideZeroColumns = allowManageListLayout;
    	this.allowResetListLayout = allowManageListLayout;
    }

	public String getListContext() {
		String result = null;
		// Returns null when there is no input.
		if (this.getInput() != null) {
			result = ((DisplayList) this.getInput()).getContext();
		}
		return result;
	}

	@Override
	public void manageListLayout() {
		try {
	    	// Only works when an instance is set. Any dialog result other than CANCEL rebuilds the
	    	// table from the edited layout. Exceptions are printed and not rethrown.
	    	if (this.instance != null) {
	    		ListLayoutConfigurationDialog dialog = new ListLayoutConfigurationDialog(this.getTable().getShell(), this.instance, instance.getListLayoutHelper(), this, this.getListContext());
	    		int rc = dialog.open();
	  	    	if (rc != Dialog.CANCEL) {
	  	    		DisplayList list = (DisplayList) this.getInput();
	  	    		if (list != null) {
	  	    			this.refresh(list);
	  	    		}
	  	    	}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resetListLayout() {
		resetListLayout(true, false);
	}
	private void resetListLayout(boolean needRefresh, boolean overrideAllowResetListLayout) {
		DisplayList list = (DisplayList) this.getInput();
		// Needs the reset permission unless the override is passed. With an instance, the helper
		// resets the stored layout for the list's context; otherwise the list restores its own
		// default.
		if (allowResetListLayout || overrideAllowResetListLayout) {
			if (instance != null) {
		    	instance.getListLayoutHelper().resetLayout(list.getContext(), list);
			} else {
				list.restoreDefaultLayout();
			}
	    	if (needRefresh) {
	    		this.refresh(list);
	    	}
		}
	}

    public DisplayList getList() {
    	return (DisplayList) this.getInput();
    }

	public boolean isAllowRefresh() {
		return allowRefresh;
	}

	public void setAllowRefresh(boolean allowRefresh) {
		this.allowRefresh = allowRefresh;
	}

	@Override
	public List<?> getSelectionFromWidget() {
		return super.getSelectionFromWidget();
	}

	public boolean allowCreate() {
		// Create needs the flag and at most one selected row, so it is also allowed when nothing
		// is selected.
		if (this.allowCreate && getSelectionFromWidget().size() <= 1) {   //cannot create against more than one row
			return true;
		} else {
			return false;
		}
	}

	public boolean allowUpdate() {
		// Update and delete both need their flag and at least one selected row.
		if (this.allowUpdate && !getSelectionFromWidget().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean allowDelete() {
		if (this.allowDelete && !getSelectionFromWidget().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public void setAllowCreate(boolean allowCreate) {
		this.allowCreate = allowCreate;
	}

	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	@Override
	public String getEditResourceType() {
		String result = null;
		// Delegates to parentEditor only when it implements IEditContext; otherwise returns null.
		if (IEditContext.class.isInstance(this.parentEditor)) {
			result = ((IEditContext) this.parentEditor).getEditResourceType();
		}
		return result;
	}

	public Object getEditUI() {
		// table viewers have no primary UI
		return null;
	}

	protected void preservingSelection(Runnable updateCode) {
		// Runs the update without saving or restoring the selection, so refresh gives the same
		// result whether maintainSelection is true or false.
		updateCode.run();
	}

	@Override
	public ResourceDefn getResourceDefn() {
		ResourceDefn result = null;
		if (IEditContext.class.isInstance(this.parentEditor)) {
			result = ((IEditContext) this.parentEditor).getResourceDefn();
		}
		return result;
	}
	
	/**
	 * Saved view position. A value of -1 or null means nothing was recorded for that field.
	 */
	class InteractiveState {
		
		int rowIndex = -1;
		int columnIndex = -1;
		int tableSize = -1;
		ListRow rowData = null;
		String columnLabel = null;
		
		public void clearPositioning() {
			
			// Clears the position fields but leaves tableSize unchanged.
			rowIndex = -1;
			columnIndex = -1;
			rowData = null;
			columnLabel = null;
		}
	}

	public IEditorPart getParentEditor() {
		return parentEditor;
	}

	public void setParentEditor(IEditorPart parentEditor) {
		// The editor set here supplies getEditResourceType and getResourceDefn.
		this.parentEditor = parentEditor;
	}

}
