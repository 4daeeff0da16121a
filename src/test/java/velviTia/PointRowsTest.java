package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import enode.common.interfac.ENodeModuleClientServerType;
import enode.host.StandInHost;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 4: "+1", deleting the selected points, moving rows up and down. */
class PointRowsTest {

    static IEC101DataContainerPanel container(ENodeModuleIEC_101_104 module, int tab) {
        return Ui.find(Ui.iedTab(module, tab), IEC101DataContainerPanel.class).get(0);
    }

    static List<String> column(StandInHost host, int column) {
        List<String> values = new ArrayList<>();
        for (ArrayList<String> row : host.listPoints()) {
            values.add(row.get(column));
        }
        return values;
    }

    /** Selects rows as a mouse drag does: the events come while the selection is adjusting. */
    static void select(JTable table, int first, int last) {
        table.getSelectionModel().setValueIsAdjusting(true);
        table.setRowSelectionInterval(first, last);
        table.getSelectionModel().setValueIsAdjusting(false);
    }

    @Test
    void plusOneTakesNextFreeIoaOverDataAndCommandsAndCopiesTheSelectedRow() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            IEC101DataContainerPanel panel = container(client, 1);
            panel.getjButtonCommandsPlusOne().doClick();
            panel.getjButtonDataPlusOne().doClick();
            JTable data = panel.getTableManagerData().getTable();
            data.setValueAt("Pump", 0, 0);
            data.setValueAt(IEC101DataType.MEASURED_VALUE_FLOAT.toString(), 0, 2);
            select(data, 0, 0);
            panel.getjButtonDataPlusOne().doClick();

            assertEquals(List.of("Pump", "Pump", "Tag"), column(host, 3));
            assertEquals(List.of("2", "3", "1"), column(host, 5));
            assertEquals(IEC101DataType.MEASURED_VALUE_FLOAT.toString(), column(host, 4).get(1));
        });
    }

    @Test
    void selectedRowsAreDeletedAndMoved() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            IEC101DataContainerPanel panel = container(client, 1);
            for (int i = 0; i < 3; i++) {
                panel.getjButtonDataPlusOne().doClick();
            }
            JTable data = panel.getTableManagerData().getTable();
            select(data, 2, 2);
            panel.getjButtonDataMoveUp().doClick();
            assertEquals(List.of("1", "3", "2"), column(host, 5));
            assertEquals(1, data.getSelectedRow());
            panel.getjButtonDataMoveDown().doClick();
            assertEquals(List.of("1", "2", "3"), column(host, 5));

            select(data, 0, 1);
            panel.getjButtonDataDelete().doClick();
            assertEquals(List.of("3"), column(host, 5));
            assertEquals(1, data.getRowCount());
        });
    }
}
