/*
 * Shows and edits a list of IEC101TableRowInformation rows (IEC 60870-5-101/104 points) in a Swing
 * JTable, one model row per list index and one column per ColumnEnum constant. setTableValues
 * stores the list and copies each row into the DefaultTableModel through setTableValuesFromRow,
 * which then calls renderRow to colour, blank and tooltip cells. User edits reach tableChanged,
 * which reads every column back into the row object; changes fired by a row object come back
 * through rowPropertyChangeListener. pushTableEdit and popTableEdit detach the model listener
 * during these writes so they never loop back into tableChanged. initialise must run after
 * construction and before setTableValues, because it sets mainModel, isClient, the editors and the
 * hidden columns.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.generic.AutoWideningComboBox;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.ENodeTableAdapter;
import enode.common.generic.ENodeTableCellEditor;
import enode.common.generic.ENodeTableCellRenderer;
import enode.common.generic.ENodeToolTipGenerator;
import enode.common.generic.TableColumnHeaderToolTips;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class IEC101TableManager extends JPanel
{

  /**
   * Resource bundle for this panel's text; ColumnEnum.getToolTip and renderRow fetch their own
   * bundle instead of reading this field.
   */
  private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();

  /**
   * Column names. An enum is used for ease of code readability. Note that the enum ordinals are used as column indices.
   */
  private static enum ColumnEnum
  {
    /**
     * The order of these constants must match the thirteen column names in initComponents, the
     * widths in ShowColumns and the column++ sequences in setTableValuesFromRow and tableChanged.
     * Reordering one of them shifts every column index.
     */
    TAG, DESCRIPTION, DATA_TYPE, TIME_STAMP, IOA, RANGE, COT, CYCLIC_TRANSMISSION_TIME, SCALED_FACTOR, OFFSET, CLASS,OPERATE_MODE, SBO_TIMEOUT;

    public int getColumnNumber()
    {
      return ordinal();
    }

    public static ColumnEnum fromColumnNumber(int column)
    {
      // values() holds the thirteen constants, so any column outside 0..12 throws
      // ArrayIndexOutOfBoundsException.
      return ColumnEnum.values()[column];
    }

    /**
     * This method generates the text for the table header information.
     */
    public String getToolTip(IEC101MainModel mainModel)
    {
      // The generator joins a leading message, an optional min/max range and an optional trailing
      // message. Columns with no case below add nothing, so their tooltip comes out empty.
      ENodeToolTipGenerator tip = new ENodeToolTipGenerator();
      // Only the IOA case reads limits from the model's settings object; every other range comes
      // from static IECCommon methods.
      IECCommon common = mainModel.getSettingsCommon();
      ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
      switch (this)
      {
        case CYCLIC_TRANSMISSION_TIME:
          tip.setMessageBefore(bundle_101_104.getString("Tooltip CYCLIC TRANMISSION TIME"));
          tip.setRange(IECCommon.getMinCyclicTransmissionTime(), IECCommon.getMaxCyclicTransmissionTime());
          break;
        case SCALED_FACTOR:
          tip.setMessageBefore(bundle_101_104.getString("Tooltip Scaled Factor"));
          tip.setRange(IECCommon.getMinScaledFactor(), IECCommon.getMaxScaledFactor());
          break;
        case OFFSET:
          tip.setMessageBefore(bundle_101_104.getString("Tooltip Offset"));
          tip.setRange(IECCommon.getMinOffSet(), IECCommon.getMaxOffSet());
          break;
        case SBO_TIMEOUT:
          tip.setMessageBefore(bundle_101_104.getString("Tooltip SELECT BEFORE OPERATE TIMEOUT"));
          tip.setRange(IECCommon.getMinSBOTimeout(), IECCommon.getMaxSBOTimeout());
          break;
        case RANGE:
          tip.setMessageBefore(bundle_101_104.getString("TooltipPointsNumber"));
          // The points-count column shows fixed text after the message instead of a generated
          // range.
          String dataTypeRange = "Range {   Data:[1, 1000],   Command:[1, 500]   }";
          tip.setMessageAfter(dataTypeRange);
          break;
        case IOA:
          tip.setMessageBefore(bundle_101_104.getString("INFORMATION OBJECT ADDRESS"));
          tip.setRange(common.getMinInformationObjectAddress(), common.getMaxInformationObjectAddress());
          break;
        case COT:
          tip.setMessageBefore(bundle_101_104.getString("Tooltip CAUSE OF TRANSMISSION"));
          break;
        default:
          break;
      }
      String tipString = tip.generateTooltipString();
      // An empty string becomes null, so columns without tooltip content get null rather than
      // blank text.
      return tipString.isEmpty() ? null : tipString;
    }
  }

  private static final Color CELL_COLOUR_NULL_VALUE = new Color(255, 120, 120);
  private static final Color CELL_COLOUR_CONFLICTING = new Color(255, 155, 155);

  /**
   * Captured once in the constructor, after initComponents has built the column model.
   */
  final TableColumn classColumn;

  /**
   * Defaults to true. It gates the empty/conflict checks in renderRow, the reaction in
   * rowPropertyChangeListener and the rewriting of model cells at the end of each tableChanged
   * row.
   */
  private boolean enforceValidContents = true;
  
  private IEC101MainModel mainModel;
  /**
   * Both are set in initialise. isClient picks colours and editor choices; isForData picks which
   * columns are hidden and feeds the time-stamp check in isEditable.
   */
  private boolean isClient, isForData;
  private boolean liveUpdate;
  private final DefaultTableModel tableModel;
  /**
   * Model row i always shows element i of this list. The field stays null until setTableValues
   * runs, so refresh, getSelectedRows and renderRow need that call first.
   */
  private ArrayList<IEC101TableRowInformation> tableRowInformationList;
  
  /**
   * Holds per-cell colours, tooltips and display overrides by model row and column; renderRow and
   * setTableValuesFromRow fill it.
   */
  ENodeTableCellRenderer eNodeTableCellRenderer;
  
  /**
   * Creates new form IEC101TableManager
   */
  public IEC101TableManager()
  {
    // Must run first: jTable and its model do not exist until initComponents creates them.
    initComponents();
    // Row height follows the font: a 12-point font gives 17-pixel rows.
    jTable.setRowHeight(jTable.getFont().getSize() + 5);
    classColumn = getColumn(ColumnEnum.CLASS);
    // The cast holds because initComponents installs a DefaultTableModel subclass. No model
    // listener is added here; the first outermost popTableEdit, inside setTableValues, attaches
    // it.
    tableModel = (DefaultTableModel)jTable.getModel();
    
    // Commits or ends an open cell edit when the table loses focus, so a typed value is not left
    // sitting in the editor.
    jTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    new ENodeTableAdapter(jTable).setAllowPaste(true).install();
    
    eNodeTableCellRenderer = new ENodeTableCellRenderer(Object.class);
    // JTable looks up default renderers by walking superclasses, so the String-typed TAG and
    // DESCRIPTION columns also fall back to this Object renderer.
    jTable.setDefaultRenderer(Object.class, eNodeTableCellRenderer);

    tableInputHandle(jTable);
  }

  /**
   * This method is used to handle the tab, enter, left and right keys so that hidden columns are skipped.
   */
  @SuppressWarnings("serial")
  private void tableInputHandle(JTable jTable)
  {
    // JTable's navigation keys are bound in this map, so the replacement actions must be installed
    // under the same action keys.
    InputMap im = jTable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    // Right direction key
    KeyStroke right = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
    KeyStroke left = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);

    // Get old actions
    Action oldTabAction = jTable.getActionMap().get(im.get(tab));
    Action oldEnterAction = jTable.getActionMap().get(im.get(enter));

    Action oldRightAction = jTable.getActionMap().get(im.get(right));
    Action oldLeftAction = jTable.getActionMap().get(im.get(left));

    // Update Tab action
    jTable.getActionMap().put(im.get(tab), new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The standard tab moves one cell; the loop below then steps past any column whose width
        // is 0, which is how HideColumn_Table hides columns.
        oldTabAction.actionPerformed(e);

        int selectColumn = jTable.getSelectedColumn();
        int selectRow = jTable.getSelectedRow();

        // Each pass moves one column right, wrapping to column 0 of the next row, and from the
        // last row back to row 0. With DESCRIPTION (1) hidden, a tab from TAG lands on column 1
        // and is moved on to DATA_TYPE (2). The loop only ends on a visible column, so at least
        // one column must have nonzero width.
        while (jTable.getColumnModel().getColumn(selectColumn).getWidth() == 0)
        {
          int nextColumn = selectColumn + 1;
          int nextRow = selectRow;
          if (nextColumn > jTable.getColumnCount() - 1)
          {
            nextColumn = 0;
            nextRow = selectRow + 1;
          }
          if (nextRow > jTable.getRowCount() - 1)
          {
            nextRow = 0;
          }
          jTable.changeSelection(nextRow, nextColumn, false, false);
          selectColumn = jTable.getSelectedColumn();
          selectRow = jTable.getSelectedRow();
        }
      }
    });
    // Update Enter action
    jTable.getActionMap().put(im.get(enter), new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Enter normally moves down one row. The loop keeps moving down through a hidden column;
        // past the last row it goes to row 0 of the next column, and past the last column back to
        // column 0.
        oldEnterAction.actionPerformed(e);

        int selectColumn = jTable.getSelectedColumn();
        int selectRow = jTable.getSelectedRow();

        while (jTable.getColumnModel().getColumn(selectColumn).getWidth() == 0)
        {
          int nextRow = selectRow + 1;
          int nextColumn = selectColumn;
          if (nextRow > jTable.getRowCount() - 1)
          {
            nextRow = 0;
            nextColumn = selectColumn + 1;
          }
          if (nextColumn > jTable.getColumnCount() - 1)
          {
            nextColumn = 0;
          }

          jTable.changeSelection(nextRow, nextColumn, false, false);
          selectColumn = jTable.getSelectedColumn();
          selectRow = jTable.getSelectedRow();
        }
      }

    });

    // Update Right action
    jTable.getActionMap().put(im.get(right), new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        oldRightAction.actionPerformed(e);

        int selectColumn = jTable.getSelectedColumn();
        int selectRow = jTable.getSelectedRow();

        // preColumn is the visible cell the move started from, used as a fallback when hidden
        // columns run up to the right edge.
        int preColumn = selectColumn - 1;

        // Example for a data table where OPERATE_MODE (11) and SBO_TIMEOUT (12) are hidden: right
        // from column 10 lands on 11, and preColumn is 10. The loop then selects 12, and since 13
        // is past the end it goes back to 10, so the selection stays put.
        while (jTable.getColumnModel().getColumn(selectColumn).getWidth() == 0)
        {
          int nextColumn = selectColumn + 1;

          if (nextColumn > jTable.getColumnCount() - 1)
          {
            nextColumn = preColumn;
          }
          jTable.changeSelection(selectRow, nextColumn, false, false);
          selectColumn = jTable.getSelectedColumn();
        }
      }

    });
    // Update Left action
    jTable.getActionMap().put(im.get(left), new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        oldLeftAction.actionPerformed(e);

        int selectColumn = jTable.getSelectedColumn();
        int selectRow = jTable.getSelectedRow();

        // preColumn is the visible cell the move started from; the loop returns to it when hidden
        // columns reach the left edge.
        int preColumn = selectColumn + 1;

        // Example: with DESCRIPTION (1) hidden, left from DATA_TYPE (2) lands on 1 and the loop
        // moves on to TAG (0).
        while (jTable.getColumnModel().getColumn(selectColumn).getWidth() == 0)
        {
          int nextColumn = selectColumn - 1;
          if (nextColumn < 0)
          {
            nextColumn = preColumn;
          }
          jTable.changeSelection(selectRow, nextColumn, false, false);
          selectColumn = jTable.getSelectedColumn();
        }
      }

    });

  }
  
  /**
   * Call once after construction and before setTableValues. It records the model and the
   * client/data flags, sets widths and tooltips, installs the per-column editors, hides the
   * columns that do not apply, and listens for protocol changes.
   */
  public void initialise(IEC101MainModel mainModel, boolean isForData)
  {
    this.mainModel = mainModel;
    isClient = mainModel.isClient();
    this.isForData = isForData;
    // Pressing backspace in a selected cell starts editing it
    jTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "startEditing");
    
    // Widths must be set before any hiding, because ShowColumns sets minimum widths that
    // HideColumn_Table then reduces to 0.
    ShowColumns();
    // Customise column tooltips
    TableColumnHeaderToolTips columnHeaderToolTips = new TableColumnHeaderToolTips(jTable);
    // Tooltips are computed once here. Only the IOA tooltip is rebuilt later, by refreshTooltip.
    for (ColumnEnum columnEnum : ColumnEnum.values())
    {
      columnHeaderToolTips.setToolTip(getColumn(columnEnum), columnEnum.getToolTip(mainModel));
    }

    // On a server, TAG and DESCRIPTION are read-only. Both columns share the single
    // UneditableCellEditor instance.
    if (!isClient)
    {
      getColumn(ColumnEnum.TAG).setCellEditor(UneditableCellEditor.instance);
      getColumn(ColumnEnum.DESCRIPTION).setCellEditor(UneditableCellEditor.instance);
    }

    // A client offers data types based only on the row's data/command flag; a server passes the
    // whole row to choose the available types.
    getColumn(ColumnEnum.DATA_TYPE).setCellEditor(
        new ArrayListCellEditor(rowInformation -> mainModel.isClient() ?
            IEC101DataType.getAvailable(null, rowInformation.getIsData())
            : IEC101DataType.getAvailable(rowInformation)
        ));
    getColumn(ColumnEnum.TIME_STAMP).setCellEditor(
        new ArrayListCellEditor(rowInformation -> IEC101TimeType.getAvailable(rowInformation)));
    getColumn(ColumnEnum.COT).setCellEditor(
        new ArrayListCellEditor(rowInformation -> IEC101CauseOfTransmission.getAvailable(rowInformation)));

    // CLASS offers every IEC101DataClassType value through a plain combo editor. allowEditorValue
    // inserts extra values at the top of this combo's model.
    JComboBox editorComponent = new AutoWideningComboBox(IEC101DataClassType.values());
    getColumn(ColumnEnum.CLASS).setCellEditor(new DefaultCellEditor(editorComponent));

    // ArrayListCellEditor narrows these choices further for server command rows; see
    // getTableCellEditorComponent below.
    getColumn(ColumnEnum.OPERATE_MODE).setCellEditor(
        new ArrayListCellEditor(rowInformation -> IEC101OperateMode.getAvailable(rowInformation, isClient)));

    //Default hidden column
    HideColumn_Table(ColumnEnum.DESCRIPTION.getColumnNumber());
    
    // Data tables hide the command-only columns. IEC104 also hides CLASS, IEC101 also hides
    // scaling and offset, and clients also hide the server-side settings columns.
    if (isForData)
    {
      HideColumn_Table(ColumnEnum.SBO_TIMEOUT.getColumnNumber());
      HideColumn_Table(ColumnEnum.OPERATE_MODE.getColumnNumber());
      if(mainModel.getProtocolType() == IECProtocolType.IEC104)
      {
        HideColumn_Table(ColumnEnum.CLASS.getColumnNumber());
      }
      
      if(mainModel.getProtocolType() == IECProtocolType.IEC101)
      {
        HideColumn_Table(ColumnEnum.SCALED_FACTOR.getColumnNumber());
        HideColumn_Table(ColumnEnum.OFFSET.getColumnNumber());
      }

      if (mainModel.isClient())
      {
        HideColumn_Table(ColumnEnum.TIME_STAMP.getColumnNumber());
        HideColumn_Table(ColumnEnum.CLASS.getColumnNumber());
        HideColumn_Table(ColumnEnum.COT.getColumnNumber());
        HideColumn_Table(ColumnEnum.CYCLIC_TRANSMISSION_TIME.getColumnNumber());
        HideColumn_Table(ColumnEnum.SCALED_FACTOR.getColumnNumber());
        HideColumn_Table(ColumnEnum.OFFSET.getColumnNumber());
      }

    } else
    {
      // Command tables hide the data-only columns; a client also hides SBO_TIMEOUT.
      if (mainModel.isClient())
      {
        HideColumn_Table(ColumnEnum.SBO_TIMEOUT.getColumnNumber());
      }
      HideColumn_Table(ColumnEnum.CLASS.getColumnNumber());
      HideColumn_Table(ColumnEnum.CYCLIC_TRANSMISSION_TIME.getColumnNumber());
      HideColumn_Table(ColumnEnum.SCALED_FACTOR.getColumnNumber());
      HideColumn_Table(ColumnEnum.OFFSET.getColumnNumber());
      HideColumn_Table(ColumnEnum.COT.getColumnNumber());
      if (mainModel.isClient())
      {
      }
    }
    
    // The listener only hides CLASS when the protocol changes away from IEC101; nothing here
    // widens it again.
    mainModel.addPropertyChangeListener(pce ->
    {
      if (pce.getPropertyName().equals("protocolType"))
      {
          if(pce.getNewValue() != IECProtocolType.IEC101)
          {
            HideColumn_Table(ColumnEnum.CLASS.getColumnNumber());
          }
      }      
    });
  }

  public JTable getTable()
  {
    return jTable;
  }

  /**
   * Rebuilds only the IOA header tooltip, the one tooltip whose limits come from the model's
   * settings object rather than static values.
   */
  public void refreshTooltip()
  {
    TableColumnHeaderToolTips columnHeaderToolTips = new TableColumnHeaderToolTips(jTable);
    columnHeaderToolTips.setToolTip(getColumn(ColumnEnum.IOA), ColumnEnum.IOA.getToolTip(mainModel));
    
  }

  /**
   * Removes every column editor and the String, Object and Integer default editors. With no editor
   * found, JTable.editCellAt returns false, so no cell can be opened for editing.
   */
  public void disableUserInput(boolean changeBackgroundColour)
  {
    for (int column = 0; column < getTable().getColumnModel().getColumnCount(); column++)
    {
      getTable().getColumnModel().getColumn(column).setCellEditor(null);
    }
    jTable.setDefaultEditor(String.class, null);
    jTable.setDefaultEditor(Object.class, null);
    jTable.setDefaultEditor(Integer.class, null);

    if (changeBackgroundColour)
    {
      // Paints the table background in the disabled colour and sets the current renderer's row
      // colour to match after clearing its per-cell colours.
      getTable().setBackground(ENodeTableCellRenderer.CELL_DISABLED);
      eNodeTableCellRenderer.clearAllColours();
      eNodeTableCellRenderer.setRowColour(ENodeTableCellRenderer.CELL_DISABLED);
      eNodeTableCellRenderer = new ENodeTableCellRenderer(Object.class);
    }
  }

  public boolean isEnforceValidContents()
  {
    return enforceValidContents;
  }

  /**
   * When false, cell contents are not checked and coloured, and row changes are not pushed back into the table.
   * @param enforceValidContents
   */
  public void setEnforceValidContents(boolean enforceValidContents)
  {
    this.enforceValidContents = enforceValidContents;
  }

  public boolean isLiveUpdate()
  {
    return liveUpdate;
  }

  /**
   * Enables the live updating of changes made to table cells even when the cell editor is open.
   * @param liveUpdate
   */
  public void setLiveUpdate(boolean liveUpdate)
  {
    // Passing false only records the flag; any editors installed by an earlier true call stay in
    // place.
    this.liveUpdate = liveUpdate;
    if (liveUpdate)
    {
      jTable.setDefaultEditor(String.class, new ENodeTableCellEditor(JTextField.LEFT));
      jTable.setDefaultEditor(Object.class, new ENodeTableCellEditor(JTextField.LEFT));
    }
  }

  /**
   * Adds one extra choice to every drop-down editor on the table. seenEditors makes sure an editor
   * shared by several columns, such as the uneditable one on TAG and DESCRIPTION, is handled only
   * once. Each call adds another entry, so calling twice with the same value lists it twice.
   */
  public void allowEditorValue(Object value)
  {
    ArrayList<CellEditor> seenEditors = new ArrayList();
    for (int column = 0; column < getTable().getColumnModel().getColumnCount(); column++)
    {
      TableCellEditor cellEditor = getTable().getColumnModel().getColumn(column).getCellEditor();
      if (!seenEditors.contains(cellEditor))
      {
        seenEditors.add(cellEditor);
        if (cellEditor instanceof ValueAllowingCellEditor)
        {
          ((ValueAllowingCellEditor) cellEditor).allowEditorValue(value);
        }
        else if (cellEditor instanceof DefaultCellEditor)
        {
          DefaultCellEditor defaultCellEditor = (DefaultCellEditor) cellEditor;
          if (defaultCellEditor.getComponent() instanceof JComboBox)
          {
            DefaultComboBoxModel model = (DefaultComboBoxModel)((JComboBox) defaultCellEditor.getComponent()).getModel();
            model.insertElementAt(value, 0);
          }
        }
      }
    }
  }

  /**
   * Selected view rows are turned into model indices before ENodeHelper.moveUpDown is given the
   * row list. It returns the rows' new model indices, which are turned back into view rows to
   * restore the selection, and refresh then rewrites the table model from the list.
   */
  public void moveUpDown(boolean moveUp)
  {
    int[] selectedRows = getTable().getSelectedRows();
    ArrayList<Integer> selectedRowsList = new ArrayList();
    for (int selectedRow : selectedRows)
    {
      selectedRowsList.add(getTable().convertRowIndexToModel(selectedRow));
    }
    ArrayList<Integer> newIndices = ENodeHelper.moveUpDown(getTableValues(), selectedRowsList, moveUp);
    // Clears every selected index from 0 through the row count before the moved rows are
    // reselected.
    getTable().getSelectionModel().removeIndexInterval(0, getTable().getRowCount());
    for (Integer selectedRow : newIndices)
    {
      int viewRow = getTable().convertRowIndexToView(selectedRow);
      getTable().getSelectionModel().addSelectionInterval(viewRow, viewRow);
    }
    refresh();
  }

  /**
   * index is a view row added to the current selection. With nothing selected, the method returns
   * without selecting index at all. The selection is rebuilt by clearing it and adding each row
   * back as a one-row interval.
   */
  public void addSelectedRows(Integer index)
  {
    int[] selectedRowNumbers = jTable.getSelectedRows();
    if (selectedRowNumbers.length == 0)
    {
      return;
    }
    // Convert int[] to Integer[] so that the autoboxing happens on rowNum
    ArrayList<Integer> rowNums = new ArrayList<>();
    for (int rowNumber : selectedRowNumbers)
    {
      rowNums.add(rowNumber);
    }
    rowNums.add(index);
    jTable.clearSelection();
    rowNums.forEach(rowNum ->
    {
      jTable.addRowSelectionInterval(rowNum, rowNum);
    });
  }

  public ArrayList<IEC101TableRowInformation> getSelectedRows()
  {
    ArrayList<IEC101TableRowInformation> returnList = new ArrayList<>();
    int[] selectedRowNumbers = jTable.getSelectedRows();
    for (int rowNumber : selectedRowNumbers)
    {
      // Converts each view row to a model row, so the right objects are returned even when the
      // table is sorted.
      returnList.add(tableRowInformationList.get(jTable.convertRowIndexToModel(rowNumber)));
    }
    return returnList;
  }

  public void refresh()
  {
    setTableValues(tableRowInformationList);
  }

  /**
   * Keeps the caller's list itself rather than a copy, so later changes to that list appear after
   * refresh. The row count is changed inside push/pop so the new blank rows do not reach
   * tableChanged and overwrite row objects with nulls. Example: a three-element list turns the
   * single empty row from initComponents into rows 0..2, which are then filled one by one.
   */
  public void setTableValues(ArrayList<IEC101TableRowInformation> tableRowInformationList)
  {
    this.tableRowInformationList = tableRowInformationList;

    pushTableEdit();
    tableModel.setRowCount(tableRowInformationList.size());
    popTableEdit();

    for (int row = 0; row < tableRowInformationList.size(); row++)
    {
      setTableValuesFromRow(row);
    }
  }

  public ArrayList<IEC101TableRowInformation> getTableValues()
  {
    return tableRowInformationList;
  }

  /**
   * Only its size matters: each pushTableEdit adds a null and each popTableEdit removes one.
   */
  private final ArrayList stackIsTableEditing = new ArrayList();

  /**
   * pushTableEdit() and popTableEdit() should be called around any place that the underlying data model for the table
   * needs to be updated, to avoid the model changes causing a callback to 'tableChanged()' method below. The calls
   * can be nested, so stackIsTableEditing is used as a stack and the listener is only re-added once the outermost
   * popTableEdit() is reached.
   */
  private void pushTableEdit()
  {
    // Removing a listener that is not registered does nothing in DefaultTableModel, so nested
    // pushes are harmless.
    tableModel.removeTableModelListener(tableModelListener);
    stackIsTableEditing.add(null);
  }

  private void popTableEdit()
  {
    // Each pop must match an earlier push: popping an empty list throws IndexOutOfBoundsException.
    // The listener returns only when the outermost pop empties the stack.
    stackIsTableEditing.remove(stackIsTableEditing.size() - 1);
    if (stackIsTableEditing.isEmpty())
    {
      tableModel.addTableModelListener(tableModelListener);
    }
  }

  /**
   * There is some cost to changing a value inside the table's model so we keep this code in a special method that
   * only modifies the underlying model when it needs to, to save time.
   * @param value
   * @param row
   * @param column
   */
  private void setTableModelValue(Object value, int row, int column)
  {
    // Objects.equals treats null and null as equal, so an empty cell given another null is left
    // alone, and Integer 0 given 0 causes no model event.
    if (!Objects.equals(value, tableModel.getValueAt(row, column)))
    {
      pushTableEdit();
      tableModel.setValueAt(value, row, column);
      popTableEdit();
    }
  }

  /**
   * Recomputes colour, tooltip and displayed value for every column of one model row, using
   * enforceValidContents, the three restriction lists and isEditable. With enforcement off, each
   * cell's colour and tooltip are just cleared. Columns run left to right, which matters because
   * the RANGE column (5) also recolours IOA (4) and DATA_TYPE (2): those later writes are not
   * wiped by the reset at the start of those columns' own earlier passes.
   */
  private void renderRow(int row)
  {
    // Returning null as the editor component makes JTable.editCellAt give up, so this editor
    // allows editing only for rows whose data type accepts a cyclic transmission time.
    DefaultCellEditor CTTCellEditor = new DefaultCellEditor(new JTextField())
    {

      @Override
      public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column)
      {
        IEC101TableRowInformation rowInfo = getPointListForTable(jTable.getModel()).get(row);
        if (rowInfo.getDataType().isCyclicTransmissionTimeValid())
        {
          return super.getTableCellEditorComponent(jTable, value, isSelected, row, column);
        } else
        {
          return null;
        }

      }

    };

    // Same approach for the SBO timeout: editing is refused while the row's operate mode is
    // DIRECT_OPERATE.
    DefaultCellEditor SBOCellEditor = new DefaultCellEditor(new JTextField())
    {

      @Override
      public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column)
      {
        IEC101TableRowInformation rowInfo = getPointListForTable(jTable.getModel()).get(row);
        if (rowInfo.getOperateMode() != IEC101OperateMode.DIRECT_OPERATE)
        {
          return super.getTableCellEditorComponent(jTable, value, isSelected, row, column);
        } else
        {
          return null;
        }
      }

    };

    // Set while the IOA column (4) is processed and read when RANGE (5) comes up, so RANGE gets no
    // conflict colour if IOA already carries an alert for this row.
    boolean existAlertIOA = false;
    ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    for (int column = 0; column < tableModel.getColumnCount(); column++)
    {
      eNodeTableCellRenderer.setCellColour(row, column, null);
      eNodeTableCellRenderer.setCellTooltip(row, column, null);

      Object value = tableModel.getValueAt(row, column);

      // Warn the user if a field is empty or contains an invalid value
      if (enforceValidContents)
      {
        // Only null and the empty string count as empty; a numeric 0 passes this check.
        if ((value == null) || ("".equals(value)))
        {
          eNodeTableCellRenderer.setCellColour(row, column, ENodeTableCellRenderer.CELL_EMPTY);
          eNodeTableCellRenderer.setCellTooltip(row, column, bundle_101_104.getString("Tooltip.Cell_Empty"));
          if (ColumnEnum.fromColumnNumber(column) == ColumnEnum.IOA)
          {
            existAlertIOA = true;
          }

          // Cells that cannot be edited for this row are shown as disabled
        } else
        {
          if (isEditable(row, column))
          {
            // The three lists are checked with contains, which uses equals on the row objects. An
            // IOA conflict takes the range-overlap colour on a client and the conflicting colour
            // on a server.
            if ((ColumnEnum.fromColumnNumber(column) == ColumnEnum.IOA) && (conflictingRowInformationList.contains(tableRowInformationList.get(row))))
            {
              existAlertIOA = true;
              if (isClient)
              {
                eNodeTableCellRenderer.setCellColour(row, column, ENodeTableCellRenderer.CELL_RANGE_OVERLAP);
              } else
              {
                eNodeTableCellRenderer.setCellColour(row, column, ENodeTableCellRenderer.CELL_CONFLICTING);
              }
              eNodeTableCellRenderer.setCellTooltip(row, ColumnEnum.IOA.ordinal(), bundle_101_104.getString("Tooltip.IOA_Conflict"));
            } else if ((ColumnEnum.fromColumnNumber(column) == ColumnEnum.RANGE) && (restrictPointsNumberRowInformationList.contains(tableRowInformationList.get(row))))
            {
              eNodeTableCellRenderer.setCellColour(row, column, ENodeTableCellRenderer.CELL_RESTRICT);
              eNodeTableCellRenderer.setCellColour(row, ColumnEnum.DATA_TYPE.ordinal(), ENodeTableCellRenderer.CELL_RESTRICT);
              eNodeTableCellRenderer.setCellTooltip(row, column, bundle_101_104.getString("DataPointRestrict"));
              eNodeTableCellRenderer.setCellTooltip(row, ColumnEnum.DATA_TYPE.ordinal(), bundle_101_104.getString("DataPointRestrict"));
            } else if ((ColumnEnum.fromColumnNumber(column) == ColumnEnum.RANGE) && (restrictRangeOverlapRowInformationList.contains(tableRowInformationList.get(row))))
            {
              if (isClient)
              {
                eNodeTableCellRenderer.setCellColour(row, ColumnEnum.IOA.ordinal(), ENodeTableCellRenderer.CELL_RANGE_OVERLAP);
                eNodeTableCellRenderer.setCellColour(row, ColumnEnum.RANGE.ordinal(), ENodeTableCellRenderer.CELL_RANGE_OVERLAP);
                eNodeTableCellRenderer.setCellTooltip(row, ColumnEnum.RANGE.ordinal(), bundle_101_104.getString("Tooltip.RangeOverlap.Client"));
              } else
              {
                eNodeTableCellRenderer.setCellColour(row, ColumnEnum.IOA.ordinal(), ENodeTableCellRenderer.CELL_CONFLICTING);
                eNodeTableCellRenderer.setCellColour(row, ColumnEnum.RANGE.ordinal(), ENodeTableCellRenderer.CELL_CONFLICTING);
                eNodeTableCellRenderer.setCellTooltip(row, ColumnEnum.RANGE.ordinal(), bundle_101_104.getString("Tooltip.RangeOverlap.Server"));
              }
            } else
            {
              eNodeTableCellRenderer.setCellColour(row, column, null);
              eNodeTableCellRenderer.setCellTooltip(row, column, null);
            }
            if ((ColumnEnum.fromColumnNumber(column) == ColumnEnum.RANGE) && (!existAlertIOA))
            {
              if (conflictingRowInformationList.contains(tableRowInformationList.get(row)))
              {
                if (isClient)
                {
                  eNodeTableCellRenderer.setCellColour(row, column, ENodeTableCellRenderer.CELL_RANGE_OVERLAP); //IOA OVERLAP by Range
                } else
                {
                  eNodeTableCellRenderer.setCellColour(row, column, ENodeTableCellRenderer.CELL_CONFLICTING);
                }
              }
            }
            // Clears any display override left from an earlier render in which this cell was
            // disabled.
            eNodeTableCellRenderer.setCellValueToShow(row, column, null);
          } else
          {
            // A cell that cannot be edited for this row shows blank text in the disabled colour.
            // Its column gets the row-aware editor, which is installed for the whole column and
            // decides per row whether editing may start.
            eNodeTableCellRenderer.setCellColour(row, column, ENodeTableCellRenderer.CELL_DISABLED);
            eNodeTableCellRenderer.setCellValueToShow(row, column, "");
            if (ColumnEnum.fromColumnNumber(column) == ColumnEnum.CYCLIC_TRANSMISSION_TIME)
            {
              jTable.getColumnModel().getColumn(column).setCellEditor(CTTCellEditor);
            }

            if (ColumnEnum.fromColumnNumber(column) == ColumnEnum.SCALED_FACTOR)
            {
              jTable.getColumnModel().getColumn(column).setCellEditor(CTTCellEditor);
            }

            if (ColumnEnum.fromColumnNumber(column) == ColumnEnum.OFFSET)
            {
              jTable.getColumnModel().getColumn(column).setCellEditor(CTTCellEditor);
            }

            if (ColumnEnum.fromColumnNumber(column) == ColumnEnum.SBO_TIMEOUT)
            {
              jTable.getColumnModel().getColumn(column).setCellEditor(SBOCellEditor);
            }

          }
        }
      }
    }
  }

  /**
   * Returns the row list only for this panel's own model and null for any other table model.
   */
  public ArrayList<IEC101TableRowInformation> getPointListForTable(TableModel table)
  {
    if (table == jTable.getModel())
    {
      return tableRowInformationList;
    }
    return null;
  }
  
  private void refresh_setupTableEditing(final JTable table, final boolean input)
  {
    table.getSelectionModel().removeListSelectionListener(ioTableListSelectionListener);
    
    new DefaultCellEditor (new JTextField())
    {
      @Override
      public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column)
      {
        ArrayList<IEC101TableRowInformation> pointList = getPointListForTable(jTable.getModel());
        mainModel.getENodeModule().requestMapPoint(pointList.get(row).getAssociatedPoint());
        return null;
      }
    };
    
    table.getSelectionModel().addListSelectionListener(ioTableListSelectionListener);
  }
  
  private ListSelectionListener ioTableListSelectionListener = new ListSelectionListener ()
  {
    @Override
    public void valueChanged(ListSelectionEvent lse)
    {
      jTable.getSelectionModel().removeListSelectionListener(ioTableListSelectionListener);
      jTable.getSelectionModel().addListSelectionListener(ioTableListSelectionListener);
    }
  };
  
  /**
   * TIME_STAMP is editable only when more than one time type is available for the row: a single
   * option leaves nothing to choose. The cyclic time, scaling and offset columns share the
   * data-type check, and a null data type allows editing. Every other column is always editable.
   */
  private boolean isEditable(int row, int column)
  {
    IEC101TableRowInformation rowInfo = tableRowInformationList.get(row);
    switch (ColumnEnum.fromColumnNumber(column))
    {
      case TIME_STAMP:
        return IEC101TimeType.getAvailable(rowInfo.getDataType(), isForData, rowInfo.getProtocolType()).size() > 1;
      case CYCLIC_TRANSMISSION_TIME:
        return ((rowInfo.getDataType() == null) || rowInfo.getDataType().isCyclicTransmissionTimeValid());
      case SCALED_FACTOR:
        return ((rowInfo.getDataType() == null) || rowInfo.getDataType().isCyclicTransmissionTimeValid());
      case OFFSET:
        return ((rowInfo.getDataType() == null) || rowInfo.getDataType().isCyclicTransmissionTimeValid());
      case SBO_TIMEOUT:
        return rowInfo.getOperateMode() != IEC101OperateMode.DIRECT_OPERATE;
      default:
        break;
    }
    return true;
  }
 
  /**
   * Copies the row's thirteen fields into the model in ColumnEnum order. All of it happens inside
   * push/pop so tableChanged is not triggered; when called from tableChanged, the outer push keeps
   * the listener off. renderRow runs after the pop, once the cells hold their final values.
   */
  private void setTableValuesFromRow(int row)
  {
    pushTableEdit();
    int column = 0;
    IEC101TableRowInformation rowInfo = tableRowInformationList.get(row);
    setTableModelValue(rowInfo.getTag(), row, column++);
    setTableModelValue(rowInfo.getDescription(), row, column++);
    setTableModelValue(rowInfo.getDataType(), row, column++);
    setTableModelValue(rowInfo.getTimeStampType(), row, column++);
    setTableModelValue(rowInfo.getInformationObjectAddress(), row, column++);
    setTableModelValue(rowInfo.getRange(), row, column++);
    setTableModelValue(rowInfo.getCauseOfTransmission(), row, column++);
    setTableModelValue(rowInfo.getCyclicTransmissionTime(), row, column++);
    setTableModelValue(rowInfo.getScaledFactor(), row, column++);
    setTableModelValue(rowInfo.getOffSet(), row, column++);
    setTableModelValue(rowInfo.getDataClass(), row, column++);
    setTableModelValue(rowInfo.getOperateMode(), row, column++); 
    // A direct-operate row has no select timeout, so its cell shows 0 whatever the row stores.
    if(rowInfo.getOperateMode() == IEC101OperateMode.DIRECT_OPERATE)
    {
      setTableModelValue(0, row, column++);
    }
    else
    {
      setTableModelValue(rowInfo.getCommandSboTimeout(), row, column++);
    }

    // Rows without an associated point get no row colour.
    eNodeTableCellRenderer.setRowColour(row, rowInfo.getAssociatedPoint() == null ? null : ENodeTableCellRenderer.getDefaultRowColour(rowInfo.getAssociatedPoint()));

    // Removing before adding leaves exactly one registration however often the row is refreshed.
    rowInfo.removePropertyChangeListener(rowPropertyChangeListener);
    rowInfo.addPropertyChangeListener(rowPropertyChangeListener);
    popTableEdit();
    renderRow(row);
  }

  /**
   * indexOf uses equals, so the first equal element in the list is the row refreshed. Nothing
   * happens while enforcement is off.
   */
  private final PropertyChangeListener rowPropertyChangeListener = evt ->
  {
    if (enforceValidContents)
    {
      int row = tableRowInformationList.indexOf(evt.getSource());
      setTableValuesFromRow(row);
    }
  };

  /**
   * Held in a field so pushTableEdit and popTableEdit remove and add the same listener instance.
   */
  private final TableModelListener tableModelListener = tme ->
  {
    tableChanged(tme);
  };

  /**
   * null and Integer values pass through unchanged; anything else is parsed after trimming.
   * Example: " 42 " gives 42, while "4.5" or "abc" gives null.
   */
  private Integer asInteger(Object value)
  {
    if (value == null || value instanceof Integer)
    {
    } else
    {
      try
      {
        String valueString = String.valueOf(value).trim();
        value = Integer.valueOf(valueString);
      } catch (NumberFormatException ex)
      {
        value = null;
      }
    }
    return (Integer) value;
  }

  /**
   * Returns a primitive float. Other values are parsed as text: Integer 3 gives 3.0, "1.5" gives
   * 1.5, and unparseable text gives 0.0.
   */
  private float asFloat(Object value)
  {
    if (value == null || value instanceof Float)
    {
    } else
    {
      try
      {
        String valueString = String.valueOf(value).trim();
        value = Float.valueOf(valueString);
      } catch (NumberFormatException ex)
      {
        value = (float) 0.0;
      }
    }
    return (Float) value;
  }

  /**
   * Copies each row in the event's range back from the model into its row object, then normalises
   * and re-renders it. A single cell edit gives a range of one row.
   */
  private void tableChanged(TableModelEvent tme)
  {
    // The table model has changed (other than by a deletion), so copy the edited rows back into the row information.
    if (tme.getType() != TableModelEvent.DELETE)
    {
      // Fetched once per event, so every row in the range shares the same supplier for its
      // data-type and operate-mode setters.
      Supplier<Boolean> shouldChangeTypeSupplier = ENodeLocaliser.askChangingPointRemovesMappingSupplier();
      for (int row = tme.getFirstRow(); row <= tme.getLastRow(); row++)
      {
        IEC101TableRowInformation rowInformation = tableRowInformationList.get(row);
        // Detached while the setters run, so each setter's change event does not re-enter
        // setTableValuesFromRow halfway through reading the row.
        rowInformation.removePropertyChangeListener(rowPropertyChangeListener);

        int column = 0;
        // Keeps the model writes below, such as the 0 timeout, from firing tableChanged again.
        pushTableEdit();
        rowInformation.setTag((String) tableModel.getValueAt(row, column++));
        rowInformation.setDescription((String) tableModel.getValueAt(row, column++));    
        rowInformation.setDataType(tableModel.getValueAt(row, column++), shouldChangeTypeSupplier);
        rowInformation.setTimeStampType(tableModel.getValueAt(row, column++));
        // Unparseable IOA, count, cyclic time and offset values reach the setters as null via
        // asInteger; scaling uses asFloat, which gives 0.0.
        rowInformation.setInformationObjectAddress(asInteger(tableModel.getValueAt(row, column++)));
        rowInformation.setRange(asInteger(tableModel.getValueAt(row, column++)));
        rowInformation.setCauseOfTransmission(tableModel.getValueAt(row, column++));  
        rowInformation.setCyclicTransmissionTime(asInteger(tableModel.getValueAt(row, column++)));
        rowInformation.setScaledFactor(asFloat(tableModel.getValueAt(row, column++)));
        rowInformation.setOffSet(asInteger(tableModel.getValueAt(row, column++)));
        rowInformation.setDataClass(tableModel.getValueAt(row, column++));
        rowInformation.setOperateMode(tableModel.getValueAt(row, column++), shouldChangeTypeSupplier);
        // Direct operate forces the timeout to 0 in both the row and the cell. Otherwise a 0 entry
        // becomes 1000, another integer is stored as typed, and unparseable text leaves the row's
        // timeout unchanged; with enforcement on, setTableValuesFromRow then restores the cell
        // from the row.
        if(rowInformation.getOperateMode() == IEC101OperateMode.DIRECT_OPERATE)
        {
          rowInformation.setCommandSboTimeout(0);
          tableModel.setValueAt(0, row, column++);
        }
        else
        {
          Object value = tableModel.getValueAt(row, column);
          if(asInteger(value) != null)
          {
            if(asInteger(tableModel.getValueAt(row, column)) == 0)
            {
              rowInformation.setCommandSboTimeout(1000);
            }
            else
            {
              rowInformation.setCommandSboTimeout(asInteger(tableModel.getValueAt(row, column)));
            }
          }
        }
        
        // On a client, an integrated-totals row always gets the general counter request cause,
        // whatever the Group cell held.
        if ((rowInformation.getDataType() == IEC101DataType.INTEGRATED_TOTALS) && isClient)
        {
          rowInformation.setCauseOfTransmission(IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST);
        }

        // With enforcement on, the cells are rewritten from the row so normalised values such as
        // the 1000 timeout or the forced cause show at once.
        if (isEnforceValidContents())
        {
          setTableValuesFromRow(row);
        }
        renderRow(row);
        popTableEdit();
        // setTableValuesFromRow may have added it already; removing first keeps one registration.
        rowInformation.removePropertyChangeListener(rowPropertyChangeListener);
        rowInformation.addPropertyChangeListener(rowPropertyChangeListener);
      }
      jTable.repaint();     
    }
  }

  /**
   * Looks the column up by its position in the column model, which must line up with the enum
   * ordinal.
   */
  private TableColumn getColumn(ColumnEnum columnEnum)
  {
    return jTable.getColumnModel().getColumn(columnEnum.ordinal());
  }

  /**
   * Rows whose IOA conflicts, read by renderRow with contains. Empty by default, so no conflict is
   * shown until setConflictingIOAs is called.
   */
  private ArrayList<IEC101TableRowInformation> conflictingRowInformationList = new ArrayList<>();

  /**
   * Replaces the list and re-renders every row so the IOA and RANGE colours match it.
   */
  public void setConflictingIOAs(ArrayList<IEC101TableRowInformation> conflictingRowInformationList)
  {
    this.conflictingRowInformationList = conflictingRowInformationList;
    refreshIOAColours();
  }

  /**
   * Runs renderRow over every model row and then repaints, since the renderer's stored colours
   * only show on the next paint.
   */
  private void refreshIOAColours()
  {
    for (int row = 0; row < tableModel.getRowCount(); row++)
    {
      renderRow(row);
    }
    getTable().repaint();
  }

  /**
   * Rows that exceed the allowed number of points; renderRow marks their RANGE and DATA_TYPE
   * cells.
   */
  private ArrayList<IEC101TableRowInformation> restrictPointsNumberRowInformationList
          = new ArrayList<>();

  /**
   * Replaces the list and re-renders every row.
   */
  public void setRestrictPointsNumber(ArrayList<IEC101TableRowInformation> restrictPointsNumberRowInformationList)
  {
    this.restrictPointsNumberRowInformationList = restrictPointsNumberRowInformationList;
    refreshPointsNumberColours();
  }

  private void refreshPointsNumberColours()
  {
    for (int row = 0; row < tableModel.getRowCount(); row++)
    {
      renderRow(row);
    }
    getTable().repaint();
  }

  /**
   * Rows whose address ranges overlap; renderRow marks their IOA and RANGE cells.
   */
  private ArrayList<IEC101TableRowInformation> restrictRangeOverlapRowInformationList
          = new ArrayList<>();

  /**
   * Replaces the list and re-renders every row.
   */
  public void setRestrictRangeOverlap(ArrayList<IEC101TableRowInformation> restrictRangeOverlapRowInformationList)
  {
    this.restrictRangeOverlapRowInformationList = restrictRangeOverlapRowInformationList;
    refreshRangeOverlapColours();
  }

  private void refreshRangeOverlapColours()
  {
    for (int row = 0; row < tableModel.getRowCount(); row++)
    {
      renderRow(row);
    }
    getTable().repaint();
  }

  /**
   * Hides a column by shrinking it to zero width.
   * @param index
   */
  private void HideColumn_Table(int index)
  {
    // The minimum is cleared first so the 0 maximum and width can take effect. The column stays in
    // the model, so indices still match ColumnEnum, and the key actions above skip it because its
    // width is 0.
    jTable.getColumnModel().getColumn(index).setMinWidth(0);
    jTable.getColumnModel().getColumn(index).setMaxWidth(0);
    jTable.getColumnModel().getColumn(index).setWidth(0);
    jTable.getColumnModel().getColumn(index).setPreferredWidth(0);
    doLayout();
  }

  /**
   * Sets the initial column widths.
   */
  private void ShowColumns()
  {
    // One width per ColumnEnum constant, thirteen in total. Each width is also used as the
    // minimum, so visible columns cannot be shrunk below it. DESCRIPTION's 0 gives it no width
    // here, and initialise also hides it.
    int[] column_width =
    {
      230, 0, 140, 100, 60, 60, 100, 100, 150, 100, 180, 150, 100
    };
    for (int index = 0; index < column_width.length; index++)
    {
      jTable.getColumnModel().getColumn(index).setMinWidth(column_width[index]);
      jTable.getColumnModel().getColumn(index).setWidth(column_width[index]);
      jTable.getColumnModel().getColumn(index).setPreferredWidth(column_width[index]);
    }
    doLayout();
  }

  /**
   * Editors that can take extra choices beyond their per-row list; allowEditorValue looks for this
   * type.
   */
  private static interface ValueAllowingCellEditor
  {
    void allowEditorValue(Object value);
  }

  /**
   * Drop-down editor that rebuilds its choices each time editing starts: first the values
   * collected by allowEditorValue, then the collection the function returns for the row being
   * edited.
   */
  private class ArrayListCellEditor extends DefaultCellEditor implements ValueAllowingCellEditor
  {

    private final ArrayList<Object> moreValues = new ArrayList<>();
    private final Function<IEC101TableRowInformation, Collection> listValuesObtainer;

    public ArrayListCellEditor(Function<IEC101TableRowInformation, Collection> listValuesObtainer)
    {
      super(new AutoWideningComboBox());
      this.listValuesObtainer = listValuesObtainer;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      JComboBox comboBox = (JComboBox) getComponent();
      // A fresh model per edit stops one row's choices from carrying over to the next.
      DefaultComboBoxModel model = new DefaultComboBoxModel(moreValues.toArray());
      // The editor is given a view row, which differs from the row list's index once sorted.
      IEC101TableRowInformation rowInformation = tableRowInformationList.get(table.convertRowIndexToModel(row));

      Collection items = listValuesObtainer.apply(rowInformation);
      // For server command rows in OPERATE_MODE, the owner module of the row's associated point
      // decides the choices. Its concise tree location is split on " / ", and the third segment
      // (index 2) is compared with two module names; the location therefore needs at least three
      // segments. A match offers only DIRECT_OPERATE_SBO after the extra values; any other
      // location offers every item.
      if(!isClient 
              && !rowInformation.getIsData()
              && column == ColumnEnum.OPERATE_MODE.ordinal())
      {
        
        String referenceLocation = rowInformation.getAssociatedPoint().asReference().getReference().getOwnerModule().getTreeNode().getTreeLocationStringConcise();
        String [] treeLocations = referenceLocation.split(" / ");        
        switch(treeLocations[2])
        {
          //Master module 103 or Modbus
          case "IEC 60870-5-103 (C): (1)":
          case "Modbus (C): (1)":
          {
            model.addElement(IEC101OperateMode.DIRECT_OPERATE_SBO);
            break;
          }
          default:
          {
            items.forEach(item ->
            {
              model.addElement(item);
            });
          }
        }
      }
      else
      {
        for (Object item : items)
        {
          model.addElement(item);
        }
      }
      // Installing the new model before calling super lets DefaultCellEditor select the current
      // value among these choices.
      comboBox.setModel(model);

      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public void allowEditorValue(Object value)
    {
      // Extra values accumulate and stay for every later edit, in every row.
      moreValues.add(value);
    }

  }

  /**
   * IEC101 and IEC104 module used
   */
  private static class UneditableCellEditor extends DefaultCellEditor
  {

    /**
     * Shared by the TAG and DESCRIPTION columns on servers.
     */
    public static UneditableCellEditor instance = new UneditableCellEditor();

    public UneditableCellEditor()
    {
      super(new JTextField());
    }

    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
      // Returning false makes JTable.editCellAt refuse to start editing, whatever the model's
      // editability.
      return false;
    }

  }

  // Column indices of fields held on columns that need to be cast to Integer when saving the table to the model
  public static final ArrayList<Integer> columnsToCastToInteger = new ArrayList<>();
  // Column indices of fields held on columns that should be auto-incremented when adding a new row to the table
  public static final ArrayList<Integer> columnsToAutoIncrement;

  /**
   * Worked from the ordinals: integer columns are 4 (IOA), 5 (RANGE), 7 (cyclic time) and 12 (SBO
   * timeout); only column 4 auto-increments.
   */
  static
  {
    columnsToCastToInteger.add(ColumnEnum.IOA.getColumnNumber());
    columnsToCastToInteger.add(ColumnEnum.RANGE.getColumnNumber());
    columnsToCastToInteger.add(ColumnEnum.CYCLIC_TRANSMISSION_TIME.getColumnNumber());
    columnsToCastToInteger.add(ColumnEnum.SBO_TIMEOUT.getColumnNumber());

    columnsToAutoIncrement = new ArrayList<>();
    columnsToAutoIncrement.add(ColumnEnum.IOA.getColumnNumber());
  }
  
                        
  private JScrollPane jScrollPane1;
  private JTable jTable;

  /**
   * Builds the scroll pane and the table. The model starts with one all-null row and thirteen
   * headers that follow ColumnEnum order, even where the header text differs from the constant
   * name: IOA is "Start IOA", RANGE is "Count" and COT is "Group".
   */
  private void initComponents()
  {

    jScrollPane1 = new JScrollPane();
    jTable = new JTable();

    setLayout(new BorderLayout());

    jScrollPane1.setOpaque(false);
    // Preferred size for the scroll area; the BorderLayout centre position lets it grow with the
    // panel.
    jScrollPane1.setPreferredSize(new Dimension(452, 202));

    jTable.setModel(new DefaultTableModel(
            new Object[][]
            {
              { null, null, null, null, null, null, null, null, null, null, null, null, null}
            },
            new String[]
            {
              "Tag", "Description", "Data Type", "Time Stamp", "Start IOA", "Count", "Group", "Cyclic Trans Time", "Scaling Factor ","OffSet", "Class","Operation Mode", "SBO Timeout"
            }
    )
    {
      // TAG and DESCRIPTION are String, all other columns Object, so the Object default renderer
      // and editors (including those from setLiveUpdate) handle most cells.
      Class[] types = new Class[]
      {
        java.lang.String.class, java.lang.String.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, Object.class, Object.class, Object.class, Object.class
      };
      
      @Override
      public Class getColumnClass(int columnIndex)
      {
        return types[columnIndex];
      }
    });
    jScrollPane1.setViewportView(jTable);
    // These preferred widths are overwritten later when initialise calls ShowColumns.
    if (jTable.getColumnModel().getColumnCount() > 0)
    {
      jTable.getColumnModel().getColumn(0).setPreferredWidth(50);
      jTable.getColumnModel().getColumn(7).setPreferredWidth(100);
    }

    add(jScrollPane1, BorderLayout.CENTER);
  }


}
