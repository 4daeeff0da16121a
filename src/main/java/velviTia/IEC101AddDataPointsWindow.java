package velviTia;

import velviTia.resources.ABundleLocator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableModel;

/**
 * Modal window in which the user fills one template row and chooses how many rows to make from it.
 * Each new row takes the address block after the one before it.
 */
public class IEC101AddDataPointsWindow extends JDialog {

    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();

    private final IEC101MainModel mainModel;
    private final boolean isData;
    private final ArrayList<IEC101TableRowInformation> templateRows = new ArrayList<>();
    private final IEC101TableManager tableManager = new IEC101TableManager();
    private final JSpinner jSpinnerCount;
    private ArrayList<IEC101TableRowInformation> newRows = null;

    public IEC101AddDataPointsWindow(Window owner, IEC101MainModel mainModel, boolean isData) {
        super(owner, ABundleLocator.getResourceBundle().getString("AddDataPointsWindow.Title"), ModalityType.APPLICATION_MODAL);
        this.mainModel = mainModel;
        this.isData = isData;

        // The template starts from the defaults of a row added with the single add button.
        IEC101TableRowInformation template = new IEC101TableRowInformation(mainModel, isData);
        template.setTag("Tag");
        template.setDescription("Tag");
        template.setDataType(IEC101DataType.getDefault(null, isData), null);
        template.setInformationObjectAddress(getNextFreeIOA());
        template.setRange(1);
        template.setDataClass(IEC101DataClassType.values()[0]);
        template.setOperateMode(IEC101OperateMode.getDefault(null), null);
        template.setCauseOfTransmission(IEC101CauseOfTransmission.values()[0]);
        templateRows.add(template);

        tableManager.initialise(mainModel, isData);
        // A cell still being edited when OK is pressed has already reached the template.
        tableManager.setLiveUpdate(true);
        tableManager.setTableValues(templateRows);
        // Wide enough for every column that is shown.
        tableManager.setPreferredSize(new Dimension(tableManager.getTable().getPreferredSize().width + 20, 80));

        // There cannot be more rows than addresses.
        jSpinnerCount = new JSpinner(new SpinnerNumberModel(1, 1, mainModel.getSettingsCommon().getMaxInformationObjectAddress(), 1));
        JPanel jPanelCount = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelCount.add(new JLabel(bundle_101_104.getString("AddDataPointsWindow.Count")));
        jPanelCount.add(jSpinnerCount);

        JButton jButtonOK = new JButton(bundle_101_104.getString("DataPointsWindow.OK"));
        JButton jButtonCancel = new JButton(bundle_101_104.getString("DataPointsWindow.Cancel"));
        jButtonOK.addActionListener(ae -> ok());
        jButtonCancel.addActionListener(ae -> dispose());
        JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);

        add(jPanelCount, BorderLayout.NORTH);
        add(tableManager, BorderLayout.CENTER);
        add(jPanelButtons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * One more than the highest IOA of all rows of the module, and at least 1, as for a single
     * added row.
     */
    private Integer getNextFreeIOA() {
        Integer IOA = 1;
        for (IEC101IEDInformation iedInformation : mainModel.getIEDs()) {
            for (IEC101TableRowInformation r : iedInformation.getAllTableRows()) {
                if (r.getInformationObjectAddress() != null && r.getInformationObjectAddress() >= IOA) {
                    IOA = r.getInformationObjectAddress() + 1;
                }
            }
        }
        return IOA;
    }

    /**
     * The copies are written through the table as user edits would be. A row with IOA n and
     * range r takes the addresses n to n+r-1, so the auto-incremented columns step by the range
     * to keep the new rows from overlapping. An address past the maximum is refused by the row,
     * which is then left without one and reported as incomplete.
     */
    private void ok() {
        IEC101TableRowInformation template = templateRows.get(0);
        String message = template.isCompleteMessage();
        if (message.isEmpty()) {
            ArrayList<IEC101TableRowInformation> rows = new ArrayList<>();
            for (int i = 0; i < (Integer) jSpinnerCount.getValue(); i++) {
                IEC101TableRowInformation row = new IEC101TableRowInformation(mainModel, isData);
                row.copyFrom(template, null);
                rows.add(row);
            }
            tableManager.setTableValues(rows);
            TableModel model = tableManager.getTable().getModel();
            for (int column : IEC101TableManager.columnsToAutoIncrement) {
                int first = Integer.valueOf(String.valueOf(model.getValueAt(0, column)).trim());
                for (int row = 1; row < rows.size(); row++) {
                    model.setValueAt(null, row, column);
                    model.setValueAt(first + row * template.getRange(), row, column);
                }
            }
            for (IEC101TableRowInformation row : rows) {
                if (message.isEmpty()) {
                    message = row.isCompleteMessage();
                }
            }
            if (message.isEmpty()) {
                // The rows are handed on; this table no longer follows their changes.
                tableManager.setEnforceValidContents(false);
                newRows = rows;
                dispose();
                return;
            }
            tableManager.setTableValues(templateRows);
        }
        JOptionPane.showMessageDialog(this, message, bundle_101_104.getString("DataPointsWindow.Incomplete"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * @return the complete new rows, or null when the window was cancelled or closed
     */
    public ArrayList<IEC101TableRowInformation> getNewRows() {
        return newRows;
    }
}
