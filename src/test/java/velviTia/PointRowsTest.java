/*
 * Drives the data and command tables of a client's first IED container through their buttons and
 * checks the resulting point list. Each test runs on the Swing event thread, builds a fresh
 * StandInHost and adds a client under the serial port. The expected values fit the tag, type and
 * start IOA columns of the point list, as laid out in ProjectTest.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.interfac.ENodeModuleClientServerType;
import enode.host.StandInHost;

import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: "+1", deleting the selected points (in a sorted table too), moving rows up and down. */
class PointRowsTest {

    @Test
    void plusOneTakesNextFreeIoaOverDataAndCommandsAndCopiesTheSelectedRow() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            IEC101DataContainerPanel panel = Ui.container(client, 1);
            // The command row takes IOA 1 first, so the data row added next gets IOA 2.
            panel.getjButtonCommandsPlusOne().doClick();
            panel.getjButtonDataPlusOne().doClick();
            JTable data = panel.getTableManagerData().getTable();
            // Column 0 holds the tag and column 2 the data type as its display text.
            data.setValueAt("Pump", 0, 0);
            data.setValueAt(IEC101DataType.MEASURED_VALUE_FLOAT.toString(), 0, 2);
            // The command table is selected first so that selecting the data row afterwards has a
            // selection to clear.
            Ui.select(panel.getTableManagerCommands().getTable(), 0, 0);
            // Selected without a mouse drag (keyboard, select-all): the buttons follow, and the
            // other table's selection is cleared.
            data.setRowSelectionInterval(0, 0);
            assertTrue(panel.getjButtonDataDelete().isEnabled());
            assertEquals(-1, panel.getTableManagerCommands().getTable().getSelectedRow());
            // With row 0 selected, "+1" copies its tag "Pump" and float type into a new row. That
            // row takes IOA 3, the next address free across data and commands.
            panel.getjButtonDataPlusOne().doClick();

            // Data rows come before the command row, so the order is data IOAs 2 and 3, then
            // command IOA 1.
            assertEquals(List.of("Pump", "Pump", "Tag"), Ui.column(host, 3));
            assertEquals(List.of("2", "3", "1"), Ui.column(host, 5));
            assertEquals(IEC101DataType.MEASURED_VALUE_FLOAT.toString(), Ui.column(host, 4).get(1));
        });
    }

    @Test
    void selectedRowsAreDeletedAndMoved() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            IEC101DataContainerPanel panel = Ui.container(client, 1);
            for (int i = 0; i < 3; i++) {
                // Three clicks give data rows with IOAs 1, 2 and 3.
                panel.getjButtonDataPlusOne().doClick();
            }
            JTable data = panel.getTableManagerData().getTable();
            // Selects rows 2 to 2, the row with IOA 3. The selection follows it to row 1 after the
            // move.
            Ui.select(data, 2, 2);
            panel.getjButtonDataMoveUp().doClick();
            assertEquals(List.of("1", "3", "2"), Ui.column(host, 5));
            assertEquals(1, data.getSelectedRow());
            panel.getjButtonDataMoveDown().doClick();
            assertEquals(List.of("1", "2", "3"), Ui.column(host, 5));

            // Sorted by IOA, descending: the top row is the IOA 3, and it moves and stays selected.
            int ioa = data.convertColumnIndexToModel(data.getColumnModel().getColumnIndex("Start IOA"));
            // Sort keys take model column indices, which is why the "Start IOA" header was
            // converted to a model column first.
            data.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(ioa, SortOrder.DESCENDING)));
            Ui.select(data, 0, 0);
            panel.getjButtonDataMoveUp().doClick();
            assertEquals(List.of("1", "3", "2"), Ui.column(host, 5));
            // After the move, model order is 1, 3, 2, so the selected IOA 3 sits at model row 1.
            assertEquals(1, data.convertRowIndexToModel(data.getSelectedRow()));
            // The top two rows are the IOAs 3 and 2.
            Ui.select(data, 0, 1);
            panel.getjButtonDataDelete().doClick();
            // In descending view order, view rows 0 and 1 are IOAs 3 and 2, so only IOA 1 is left.
            assertEquals(List.of("1"), Ui.column(host, 5));
            assertEquals(1, data.getRowCount());
        });
    }
}
