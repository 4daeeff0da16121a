/*
 * Builds a Swing panel with two tables, one for data points and one for commands, each run by an
 * IEC101TableManager with its own row of add, +1, delete, modify and move buttons. The constructor
 * creates the widgets, binds both managers to the shared main model, then wires selection
 * listeners, row sorters and move actions, and applies localised texts last. Selection in either
 * table decides which button row is enabled, and a selection in one table clears the other. Rows
 * come in through setData, setCommands or setTableValues, and the add, delete and modify buttons
 * are exposed through getters because this class attaches no action to them.
 */
package velviTia;

import enode.common.generic.ENodeLocaliser;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class IEC101DataContainerPanel extends JPanel
{
	/**
	 * Assigned only after initComponents has run, and read by localise to choose between client
	 * and server texts and to decide whether the +1 buttons are visible.
	 */
	private IEC101MainModel mainModel;
	
	private IEC101TableManager tableManagerCommands;
	private JButton			   jButtonCommandsAdd;
	private JButton			   jButtonCommandsPlusOne;
	private JButton			   jButtonCommandsDelete;
	private JButton			   jButtonCommandsModify;
    private JButton 		   jButtonCommandsMoveDown;
    private JButton 		   jButtonCommandsMoveUp;
	private IEC101TableManager tableManagerData;
	private JButton			   jButtonDataAdd;
	private JButton			   jButtonDataPlusOne;
	private JButton			   jButtonDataDelete;
	private JButton			   jButtonDataModify;
    private JButton 		   jButtonDataMoveDown;
    private JButton 		   jButtonDataMoveUp;
	
	private JLabel			   jLabelCommands;
	private JLabel			   jLabelData;
	private JLabel			   jLabelLogicalAddress;
	private JPanel			   jPanelCommands;
	private JPanel			   jPanelData;
	private JSeparator		   jSeparator1;
	private JSpinner		   jSpinnerLogicalAddress;

    /**
     * Constructor
     */
    public IEC101DataContainerPanel (IEC101MainModel mainModel)
    {
    	// initComponents must come first: every widget and both table managers used below are
    	// created there, so moving any step above it would leave those fields null.
    	initComponents();
    	
    	this.mainModel = mainModel;
    	
        // The data manager gets true and the commands manager false, the same convention that
        // getSelectedRows uses for its flag.
        tableManagerData.initialise(mainModel, true);
        tableManagerCommands.initialise(mainModel, false);
        
        // localise runs later in this constructor and sets these two button texts again from the
        // resource bundle, so the bundle's wording is what stays on screen.
        if (mainModel.isServer()) {
        	jButtonDataAdd.setText("+ Add Reference(s)");
        	jButtonCommandsAdd.setText("+ Add Reference(s)");
        }
        
        // Run once here so both button rows match the current selection before any listener has
        // fired.
        refreshButtonEnabledState();
        
        // Selecting in one table clears the other, so only one table's edit buttons are enabled.
        // Only a table with a selection clears the other, so the event of the cleared table
        // does not clear it back.
        tableManagerData.getTable().getSelectionModel().addListSelectionListener(l -> {
        	if (!tableManagerData.getTable().getSelectionModel().isSelectionEmpty()) {
        		tableManagerCommands.getTable().getSelectionModel().clearSelection();
        	}
        	refreshButtonEnabledState();
        });
        
        tableManagerCommands.getTable().getSelectionModel().addListSelectionListener(l -> {
        	if (!tableManagerCommands.getTable().getSelectionModel().isSelectionEmpty()) {
        		tableManagerData.getTable().getSelectionModel().clearSelection();
        	}
        	refreshButtonEnabledState();
        });
       
        // Each sorter is built over the model the table holds at this point, so clicking a column
        // header reorders the displayed rows without changing the model itself.
        TableRowSorter<TableModel> tableManagerCommandsSorter = new TableRowSorter<TableModel>(tableManagerCommands.getTable().getModel());
        tableManagerCommands.getTable().setRowSorter(tableManagerCommandsSorter);
        
        TableRowSorter<TableModel> tableManagerDataSorter = new TableRowSorter<TableModel>(tableManagerData.getTable().getModel());
        tableManagerData.getTable().setRowSorter(tableManagerDataSorter);
        
        // Move up passes true and move down passes false. Only the move buttons get actions in
        // this class.
        getjButtonDataMoveUp().addActionListener(ae -> tableManagerData.moveUpDown(true));
        getjButtonDataMoveDown().addActionListener(ae -> tableManagerData.moveUpDown(false));
        
        getjButtonCommandsMoveUp().addActionListener(ae -> tableManagerCommands.moveUpDown(true));
        getjButtonCommandsMoveDown().addActionListener(ae -> tableManagerCommands.moveUpDown(false));
       
        // localise reads mainModel, so it has to run after the assignment above.
        localise();
        disableTableDrag();

    }
    
    /**
     * Users cannot drag headers to reorder columns, so each view column index stays equal to its
     * model column index.
     */
    private void disableTableDrag ()
    {
    	tableManagerData.getTable().getTableHeader().setReorderingAllowed(false);
    	tableManagerCommands.getTable().getTableHeader().setReorderingAllowed(false);
    }
    
    private void localise ()
    {
    	// The fixed English texts set in initComponents are overwritten here from the bundle,
    	// except for the logical-address label.
    	ResourceBundle interfaceBundle = ENodeLocaliser.getInterfaceBundle();
    	
		jLabelData.setText(interfaceBundle.getString("Data"));
		jLabelCommands.setText(interfaceBundle.getString("Commands"));
		// A client gets the key for adding real points and a server gets the key for adding
		// references. The command button below makes the same choice.
		jButtonDataAdd.setText(interfaceBundle.getString(mainModel.isClient() ? "DataPointAddReal" : "DataPointAddReference"));
		jButtonDataPlusOne.setText(interfaceBundle.getString("DataPointAddSingle"));
		jButtonDataDelete.setText(interfaceBundle.getString("DataPointDelete"));
		jButtonDataModify.setText(interfaceBundle.getString("DataPointModify"));
		jButtonDataMoveUp.setText(interfaceBundle.getString("MoveUp"));
		jButtonDataMoveDown.setText(interfaceBundle.getString("MoveDown"));
		jButtonCommandsAdd.setText(interfaceBundle.getString(mainModel.isClient() ? "DataPointAddReal" : "DataPointAddReference"));
		jButtonCommandsPlusOne.setText(interfaceBundle.getString("DataPointAddSingle"));
		jButtonCommandsDelete.setText(interfaceBundle.getString("DataPointDelete"));
		jButtonCommandsModify.setText(interfaceBundle.getString("DataPointModify"));
		jButtonCommandsMoveUp.setText(interfaceBundle.getString("MoveUp"));
		jButtonCommandsMoveDown.setText(interfaceBundle.getString("MoveDown"));

		// The +1 buttons are shown only for a client. refreshButtonEnabledState never changes
		// them, so visibility is their only switch.
		jButtonDataPlusOne.setVisible(mainModel.isClient());
		jButtonCommandsPlusOne.setVisible(mainModel.isClient());
    }
    
    /**
     * Set data values
     */
    public void setData (ArrayList<IEC101TableRowInformation> rowInformationList)
    {
        // Replaces only the data table's rows, through its manager. The command table is left as
        // it is.
        tableManagerData.setTableValues(rowInformationList);
    }    	
    	
	/**
	 * Set command values
	 */
	public void setCommands (ArrayList<IEC101TableRowInformation> rowInformationList)
	{
        tableManagerCommands.setTableValues(rowInformationList);
	}	
	
	private void refreshButtonEnabledState ()
	{
		// Example: with two data rows selected the size is 2, so the data table's delete, modify
		// and both move buttons are enabled. The add and +1 buttons are never changed here and
		// stay enabled.
		boolean selected = getSelectedRows(true).size() > 0;
		
		jButtonDataDelete.setEnabled(selected);
		jButtonDataModify.setEnabled(selected);
		jButtonDataMoveUp.setEnabled(selected);
		jButtonDataMoveDown.setEnabled(selected);
		
		// Because a selection in one table clears the other, at most one row of these buttons ends
		// up enabled after a user selects rows.
		selected = getSelectedRows(false).size() > 0;
		
		jButtonCommandsDelete.setEnabled(selected);
		jButtonCommandsModify.setEnabled(selected);
		jButtonCommandsMoveUp.setEnabled(selected);
		jButtonCommandsMoveDown.setEnabled(selected);
	}
	
	/**
	 * Set table values
	 */
	public void setTableValues (ArrayList<IEC101TableRowInformation> dataRowInformationList, ArrayList<IEC101TableRowInformation> commandRowInformationList)
	{
		// Data is loaded first, then commands, and each call replaces only its own table.
		this.setData        (dataRowInformationList);
		this.setCommands    (commandRowInformationList);
	}
	
	/**
	 * Method to return the selected rows from one of the tables.
	 * 
	 * @param ofData true to retrieve the rows of the data table, false for the command table
	 * @return ArrayList<IEC101TableRowInformation> the selected rows of the chosen table
	 */
	public ArrayList<IEC101TableRowInformation> getSelectedRows (boolean ofData)
	{
		// true reads the data table and false the command table. The list is whatever the chosen
		// manager returns.
		if (ofData) {		
			return tableManagerData.getSelectedRows();
		}
		else {
			return tableManagerCommands.getSelectedRows();
		}
	}

    public JButton getjButtonCommandsAdd ()
    {
        return jButtonCommandsAdd;
    }
    
    public JButton getjButtonCommandsPlusOne ()
    {
        return jButtonCommandsPlusOne;
    }

    public JButton getjButtonCommandsDelete ()
    {
        return jButtonCommandsDelete;
    }

    public JButton getjButtonDataAdd ()
    {
        return jButtonDataAdd;
    }

    public JButton getjButtonDataPlusOne ()
    {
        return jButtonDataPlusOne;
    }
    
    public JButton getjButtonDataDelete ()
    {
        return jButtonDataDelete;
    }

    public JSpinner getjSpinnerLogicalAddress ()
    {
        return jSpinnerLogicalAddress;
    }
	
	public JButton getjButtonCommandsModify ()
	{
		return jButtonCommandsModify;
	}
	
	public JButton getjButtonDataModify()
	{
		return jButtonDataModify;
	}

	public JButton getjButtonCommandsMoveDown ()
	{
		return jButtonCommandsMoveDown;
	}

	public void setjButtonCommandsMoveDown (JButton jButtonCommandsMoveDown)
	{
		this.jButtonCommandsMoveDown = jButtonCommandsMoveDown;
	}

	public JButton getjButtonCommandsMoveUp ()
	{
		return jButtonCommandsMoveUp;
	}

	public void setjButtonCommandsMoveUp (JButton jButtonCommandsMoveUp)
	{
		this.jButtonCommandsMoveUp = jButtonCommandsMoveUp;
	}

	public JButton getjButtonDataMoveDown ()
	{
		return jButtonDataMoveDown;
	}

	public void setjButtonDataMoveDown (JButton jButtonDataMoveDown)
	{
		this.jButtonDataMoveDown = jButtonDataMoveDown;
	}

	public JButton getjButtonDataMoveUp ()
	{
		return jButtonDataMoveUp;
	}

	public void setjButtonDataMoveUp (JButton jButtonDataMoveUp)
	{
		this.jButtonDataMoveUp = jButtonDataMoveUp;
	}

	public IEC101TableManager getTableManagerCommands ()
	{
		return tableManagerCommands;
	}

	public IEC101TableManager getTableManagerData ()
	{
		return tableManagerData;
	}
	
	/**
	 * Method checks the two table cell editors and stops the cell editing if one is active
	 */
	public void stopCellEditing()
	{
		// Ending an active edit commits a value that is still being typed into the table model.
		// Swing's stopCellEditing can refuse an invalid value and leave that editor open.
		try {
			// The data table is handled first. Both tables share one try block, so an exception
			// here skips the command table.
			if (tableManagerData.getTable().isEditing()) {
				tableManagerData.getTable().getCellEditor().stopCellEditing();
			}
			if (tableManagerCommands.getTable().isEditing()) {
				tableManagerCommands.getTable().getCellEditor().stopCellEditing();
			}
		}
		catch (Exception e) {
			// Failures while stopping the editors are ignored
		}
	}

    private void initComponents ()
    {
		jLabelLogicalAddress = new JLabel();
		jSpinnerLogicalAddress = new JSpinner();
		jSeparator1 = new JSeparator();
		jPanelData = new JPanel();
		jLabelData = new JLabel();
		tableManagerData = new IEC101TableManager();
		jButtonDataAdd = new JButton();
		jButtonDataPlusOne = new JButton();
		jButtonDataDelete = new JButton();
		jButtonDataModify = new JButton();
		jButtonDataMoveUp = new JButton();
		jButtonDataMoveDown = new JButton();
		jPanelCommands = new JPanel();
		jLabelCommands = new JLabel();
		tableManagerCommands = new IEC101TableManager();
		jButtonCommandsAdd = new JButton();
		jButtonCommandsPlusOne = new JButton();
		jButtonCommandsDelete = new JButton();
		jButtonCommandsModify = new JButton();
		jButtonCommandsMoveDown = new JButton();
		jButtonCommandsMoveUp = new JButton();

		// These are English defaults only. localise replaces all of them except this label.
		jLabelLogicalAddress.setText("Logical Address:");

		jLabelData.setText("Data");

		jButtonDataAdd.setText("+ Add");

		jButtonDataPlusOne.setText("+1");

		jButtonDataDelete.setText("- Delete");

		jButtonDataModify.setText("Modify Selected Points");

		jButtonDataMoveUp.setText("Move Up");

		jButtonDataMoveDown.setText("Move Down");

		// Horizontally, the label and the button row share a leading column followed by at least
		// 126 pixels of slack, and the table spans the full width.
		GroupLayout jPanelDataLayout = new GroupLayout(jPanelData);
		jPanelData.setLayout(jPanelDataLayout);
		jPanelDataLayout.setHorizontalGroup(
			jPanelDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanelDataLayout.createSequentialGroup()
					.addGroup(jPanelDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jLabelData)
						.addGroup(jPanelDataLayout.createSequentialGroup()
							.addComponent(jButtonDataAdd)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(jButtonDataPlusOne)
							.addGap(18, 18, 18)
							.addComponent(jButtonDataDelete)
							.addGap(18, 18, 18)
							.addComponent(jButtonDataModify)
							.addGap(18, 18, 18)
							.addComponent(jButtonDataMoveUp)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(jButtonDataMoveDown)))
					.addContainerGap(126, Short.MAX_VALUE))
				.addComponent(tableManagerData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		// Vertically, the order is label, then table (preferred height 175, able to grow without
		// limit), then one baseline-aligned row of all six buttons.
		jPanelDataLayout.setVerticalGroup(
			jPanelDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanelDataLayout.createSequentialGroup()
					.addComponent(jLabelData)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(tableManagerData, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(jPanelDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jButtonDataAdd)
						.addComponent(jButtonDataPlusOne)
						.addComponent(jButtonDataDelete)
						.addComponent(jButtonDataModify)
						.addComponent(jButtonDataMoveUp)
						.addComponent(jButtonDataMoveDown)))
		);

		jLabelCommands.setText("Commands");

		jButtonCommandsAdd.setText("+ Add");

		jButtonCommandsPlusOne.setText("+1");

		jButtonCommandsDelete.setText("- Delete");

		jButtonCommandsModify.setText("Modify Selected Points");

		jButtonCommandsMoveDown.setText("Move Down");

		jButtonCommandsMoveUp.setText("Move Up");

		GroupLayout jPanelCommandsLayout = new GroupLayout(jPanelCommands);
		jPanelCommands.setLayout(jPanelCommandsLayout);
		jPanelCommandsLayout.setHorizontalGroup(
			jPanelCommandsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanelCommandsLayout.createSequentialGroup()
					.addComponent(jLabelCommands)
					.addGap(0, 0, Short.MAX_VALUE))
				.addGroup(jPanelCommandsLayout.createSequentialGroup()
					.addComponent(jButtonCommandsAdd)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jButtonCommandsPlusOne)
					.addGap(18, 18, 18)
					.addComponent(jButtonCommandsDelete)
					.addGap(18, 18, 18)
					.addComponent(jButtonCommandsModify)
					.addGap(18, 18, 18)
					.addComponent(jButtonCommandsMoveUp)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jButtonCommandsMoveDown)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addComponent(tableManagerCommands, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		// Unlike the data panel, the two move buttons form their own baseline group, separate from
		// the other four. Both groups are leading-aligned within the same row.
		jPanelCommandsLayout.setVerticalGroup(
			jPanelCommandsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanelCommandsLayout.createSequentialGroup()
					.addComponent(jLabelCommands)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(tableManagerCommands, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(jPanelCommandsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanelCommandsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jButtonCommandsMoveUp)
							.addComponent(jButtonCommandsMoveDown))
						.addGroup(jPanelCommandsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jButtonCommandsAdd)
							.addComponent(jButtonCommandsPlusOne)
							.addComponent(jButtonCommandsDelete)
							.addComponent(jButtonCommandsModify))))
		);

		// The data panel sits above the commands panel, with a 6-pixel top gap and an
		// unrelated-size gap between them. Both panels stretch to share any spare height.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jPanelCommands, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jPanelData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(6, 6, 6)
					.addComponent(jPanelData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(jPanelCommands, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
		);
	}
}
