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
import javax.swing.JPanel;

/**
 * Modal window that shows copies of the selected rows for editing. Nothing changes in the module
 * until the caller applies them.
 */
public class IEC101ModifyDataPointsWindow extends JDialog {

    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();

    private final ArrayList<IEC101TableRowInformation> copiedRows = new ArrayList<>();
    private final IEC101TableManager tableManager = new IEC101TableManager();
    private ArrayList<IEC101TableRowInformation> previewRows = null;

    /**
     * The selected rows all come from one table, so the first one tells whether it shows data or
     * commands.
     */
    public IEC101ModifyDataPointsWindow(Window owner, IEC101MainModel mainModel, ArrayList<IEC101TableRowInformation> selected) {
        super(owner, ABundleLocator.getResourceBundle().getString("ModifyDataPointsWindow.Title"), ModalityType.APPLICATION_MODAL);

        for (IEC101TableRowInformation row : selected) {
            IEC101TableRowInformation copy = new IEC101TableRowInformation(mainModel, row.getIsData());
            copy.copyFrom(row, null);
            // A server's rows hold references, which a row never writes to, and its operate mode
            // editor offers the modes by the referenced point's module.
            if (mainModel.isServer()) {
                copy.setAssociatedPoint(row.getAssociatedPoint());
            }
            copiedRows.add(copy);
        }

        tableManager.initialise(mainModel, selected.get(0).getIsData());
        // A cell still being edited when OK is pressed has already reached its row.
        tableManager.setLiveUpdate(true);
        tableManager.setTableValues(copiedRows);
        // Wide enough for every column that is shown.
        tableManager.setPreferredSize(new Dimension(tableManager.getTable().getPreferredSize().width + 20, 200));

        JButton jButtonOK = new JButton(bundle_101_104.getString("DataPointsWindow.OK"));
        JButton jButtonCancel = new JButton(bundle_101_104.getString("DataPointsWindow.Cancel"));
        jButtonOK.addActionListener(ae -> {
            previewRows = copiedRows;
            dispose();
        });
        jButtonCancel.addActionListener(ae -> dispose());
        JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);

        add(tableManager, BorderLayout.CENTER);
        add(jPanelButtons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * @return the edited copies in the order of the selected rows, or null when the window was
     * cancelled or closed
     */
    public ArrayList<IEC101TableRowInformation> getPreviewRows() {
        return previewRows;
    }
}
