/*
 * Works the dialogs that add and modify data points and commands on an IED container panel, and
 * checks the results in the panel tables and in the host's point list. Add dialogs take a count
 * and a template tag. Modify dialogs show editable copies of the selected rows, which are written
 * back only on OK. The host list is read by column, with column 4 as the data type name and column
 * 5 as the IOA, and saving the project writes edited enum names to the file.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;
import enode.host.StandInHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 4: the windows that add and modify data points. */
class DataPointsWindowsTest {

    @TempDir
    File directory;

    /**
     * Presses the first button in the dialog with that label.
     */
    static void click(JDialog dialog, String text) {
        Ui.buttons(dialog, text).get(0).doClick();
    }

    /** Fills the Add window's template and count, then presses OK. */
    static Ui.Job addThroughWindow(JButton add, String tag, int count) {
        // withDialog runs the click that opens the dialog, then runs the callback on it; the first
        // spinner is the count and the first table's cell (0,0) is the tag.
        return () -> Ui.withDialog(add::doClick, dialog -> {
            Ui.find(dialog, JSpinner.class).get(0).setValue(count);
            Ui.find(dialog, JTable.class).get(0).setValueAt(tag, 0, 0);
            click(dialog, "OK");
        });
    }

    @Test
    void clientsAddDataPointsAndCommandsWithIoasCountingUp() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            // One IEC 101 and one IEC 104 client, each getting five points.
            for (ENodeTreeNode port : new ENodeTreeNode[]{host.serialPort, host.ethernetPort}) {
                ENodeModuleIEC_101_104 client = Ui.add(host, port, ENodeModuleClientServerType.CLIENT);
                IEC101DataContainerPanel panel = Ui.container(client, 1);
                addThroughWindow(panel.getjButtonDataAdd(), "Level", 3).run();
                addThroughWindow(panel.getjButtonCommandsAdd(), "Open", 2).run();

                assertEquals(3, panel.getTableManagerData().getTable().getRowCount());
                assertEquals(2, panel.getTableManagerCommands().getTable().getRowCount());
                // The last five host rows belong to the client just added. IOAs run 1 to 5 through
                // data then commands, and start again at 1 for the second client.
                assertEquals(List.of("1", "2", "3", "4", "5"), Ui.column(host, 5).subList(Ui.column(host, 5).size() - 5, Ui.column(host, 5).size()));
                IENodeModule ied = ((ENodeTreeNode) client.getTreeNode().getChildAt(0)).getENodeModule();
                assertEquals(5, ied.getDataPoints().size());
            }
            // Both clients' points appear in the host list, five each.
            assertEquals(10, host.listPoints().size());
        });
    }

    @Test
    void emptyTagIsRefusedAndCancelAddsNothing() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            IEC101DataContainerPanel panel = Ui.container(client, 1);
            // A one-slot array lets the lambda hand out the message, since a lambda cannot assign
            // a local.
            String[] refusal = new String[1];
            Ui.withDialog(panel.getjButtonDataAdd()::doClick, dialog -> {
                Ui.find(dialog, JTable.class).get(0).setValueAt("", 0, 0);
                // messageOf declares Exception, which the dialog callback cannot throw, so it is
                // wrapped.
                try {
                    refusal[0] = Ui.messageOf(() -> click(dialog, "OK"));
                } catch (Exception ex) {
                    throw new AssertionError(ex);
                }
                // The refusal leaves the dialog open, so Cancel is still needed to close it.
                assertTrue(dialog.isShowing());
                click(dialog, "Cancel");
            });
            // The message names the empty field, Tag, followed by a newline.
            assertEquals("Tag\n", refusal[0]);
            assertEquals(0, panel.getTableManagerData().getTable().getRowCount());
            assertTrue(host.listPoints().isEmpty());
        });
    }

    @Test
    void modifiedRowsShowTheChangeAndCancelKeepsThem() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            IEC101DataContainerPanel panel = Ui.container(client, 1);
            addThroughWindow(panel.getjButtonDataAdd(), "Level", 3).run();
            JTable data = panel.getTableManagerData().getTable();
            // With rows 0 and 2 selected, the dialog's copy 0 maps to row 0 and copy 1 maps to row
            // 2.
            Ui.select(data, 0, 0);
            data.addRowSelectionInterval(2, 2);

            Ui.withDialog(panel.getjButtonDataModify()::doClick, dialog -> {
                JTable copies = Ui.find(dialog, JTable.class).get(0);
                copies.setValueAt(IEC101DataType.MEASURED_VALUE_FLOAT.toString(), 0, 2);
                // Column 4 is the IOA, so data row 2 gets 40.
                copies.setValueAt(40, 1, 4);
                click(dialog, "OK");
            });
            assertEquals(IEC101DataType.MEASURED_VALUE_FLOAT, data.getValueAt(0, 2));
            assertEquals(40, data.getValueAt(2, 4));
            // The unselected row 1 keeps Single Point.
            assertEquals(List.of("Measured Value Float", "Single Point", "Single Point"), Ui.column(host, 4));
            assertEquals(List.of("1", "2", "40"), Ui.column(host, 5));
            File file = new File(directory, "project.xml");
            host.save(file);
            assertTrue(Files.readString(file.toPath()).contains("dataType=\"MEASURED_VALUE_FLOAT\""));

            // Cancel drops the edit to 50, so row 0 keeps IOA 1.
            Ui.withDialog(panel.getjButtonDataModify()::doClick, dialog -> {
                Ui.find(dialog, JTable.class).get(0).setValueAt(50, 0, 4);
                click(dialog, "Cancel");
            });
            assertEquals(List.of("1", "2", "40"), Ui.column(host, 5));
        });
    }

    @Test
    void serverCommandGetsTheOperateModeChosenInItsEditor() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            // Gives the host one client command ahead of the server's, so the server's command
            // becomes host row 1 below.
            Ui.container(client, 1).getjButtonCommandsPlusOne().doClick();
            ENodeModuleIEC_101_104 server = Ui.add(host, host.ethernetPort, ENodeModuleClientServerType.SERVER);
            IEC101DataContainerPanel panel = Ui.container(server, 1);
            // Queues choice 0 as the answer to the question the add button asks.
            enode.common.generic.ENodeLocaliser.answerAhead(List.of(0));
            panel.getjButtonCommandsAdd().doClick();
            Ui.select(panel.getTableManagerCommands().getTable(), 0, 0);

            Ui.withDialog(panel.getjButtonCommandsModify()::doClick, dialog -> {
                JTable copies = Ui.find(dialog, JTable.class).get(0);
                // Column 11 of the copies is the operate mode, edited through a combo box.
                assertTrue(copies.editCellAt(0, 11));
                javax.swing.JComboBox<?> modes = (javax.swing.JComboBox<?>) copies.getEditorComponent();
                modes.setSelectedItem(IEC101OperateMode.SELECT_BEFORE_OPERATE);
                click(dialog, "OK");
            });
            // Column 12 of host row 1 holds the server command's operate mode name.
            assertEquals(IEC101OperateMode.SELECT_BEFORE_OPERATE.toString(), host.listPoints().get(1).get(12));
        });
    }
}
