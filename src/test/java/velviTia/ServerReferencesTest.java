/*
 * Checks that a server built over a client's points gets reference rows bound to them. It also
 * checks that edits raise IED or module messages and colour the affected cells. Everything runs on
 * the event thread against a fresh StandInHost.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.generic.ENodeLocaliser;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.host.StandInHost;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Jobs 5 and 6: a server's references, and the warnings of an edited table. */
class ServerReferencesTest {

    /**
     * Renders the cell unselected and without focus, so the background is the one the renderer
     * picks for the cell's state.
     */
    static Color cellColour(JTable table, int row, int column) {
        return table.getCellRenderer(row, column).getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row, column).getBackground();
    }

    @Test
    void chosenPointsOfAnotherModuleBecomeReferenceRows() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            IEC101DataContainerPanel clientPanel = Ui.container(Ui.clientWithPoints(host), 1);
            // References only the client's first point, its data row.
            ENodeModuleIEC_101_104 server = Ui.serverReferencing(host, List.of(0));
            IEC101DataContainerPanel serverPanel = Ui.container(server, 1);
            // Copies the module's points so that the later range check reads the same reference
            // object.
            ArrayList<AENodeDataPoint> points = new ArrayList<>(server.getDataPoints());
            assertEquals(1, points.size());
            assertTrue(points.get(0).isReference());
            assertEquals(1, serverPanel.getTableManagerData().getTable().getRowCount());

            // The referenced point is offered no more; the command is.
            ENodeLocaliser.answerAhead(List.of(0));
            serverPanel.getjButtonCommandsAdd().doClick();
            // The chosen command becomes the server's only command row.
            assertEquals(1, serverPanel.getTableManagerCommands().getTable().getRowCount());

            // A renamed real point renames the server's row.
            JTable clientData = clientPanel.getTableManagerData().getTable();
            clientData.setValueAt("Breaker", 0, 0);
            // Column 0 is the tag, and the server's row shows the renamed tag of the point it
            // references.
            assertEquals("Breaker", serverPanel.getTableManagerData().getTable().getValueAt(0, 0));
            // The referenced point keeps its type when an unknown one is pasted, and its count
            // when an out-of-range one is.
            clientData.setValueAt("x", 0, 2);
            // The unknown type text "x" is rejected, and the cell keeps SINGLE_POINT.
            assertEquals(IEC101DataType.SINGLE_POINT, clientData.getValueAt(0, 2));
            clientData.setValueAt(2000, 0, 5);
            // 2000 is over the data limit of 1000, so the reference keeps its count of 1.
            assertEquals(1, points.get(0).getRange());
        });
    }

    @Test
    void conflictsOverlapsAndTooManyPointsAreColouredAndWarned() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            IEC101DataContainerPanel clientPanel = Ui.container(client, 1);
            clientPanel.getjButtonDataPlusOne().doClick();
            // Two data rows with IOAs 1 and 2.
            clientPanel.getjButtonDataPlusOne().doClick();
            JTable data = clientPanel.getTableManagerData().getTable();
            // IOA conflicts and point limits are reported on the IED node, the module's first
            // child.
            enode.common.usermessage.ENodeUserMessageHandler iedMessages =
                    ((enode.common.treenode.ENodeTreeNode) client.getTreeNode().getChildAt(0)).getENodeUserMessageHandler();

            // Column 4 is the start IOA. Giving row 1 IOA 1 clashes with row 0, and restoring 2
            // clears the message.
            data.setValueAt(1, 1, 4);
            assertTrue(iedMessages.containsMessage(IECUserMessage.IOA_CONFLICT));
            assertEquals(enode.common.generic.ENodeTableCellRenderer.CELL_RANGE_OVERLAP, cellColour(data, 1, 4));
            data.setValueAt(2, 1, 4);
            assertTrue(!iedMessages.containsMessage(IECUserMessage.IOA_CONFLICT));

            data.setValueAt(600, 0, 5);
            // 600 + 600 = 1200 single points exceed 1000, so the second count cell is marked.
            data.setValueAt(600, 1, 5);
            assertTrue(iedMessages.containsMessage(IECUserMessage.DATA_POINT_RESTRICT));
            assertEquals(enode.common.generic.ENodeTableCellRenderer.CELL_RESTRICT, cellColour(data, 1, 5));

            // A server warns of overlapping ranges.
            ENodeModuleIEC_101_104 server = Ui.serverReferencing(host, List.of(0, 1));
            JTable references = Ui.container(server, 1).getTableManagerData().getTable();
            // With counts of 3, IOAs 10 to 12 and 12 to 14 share 12. Range overlaps are reported
            // on the server module's own node.
            references.setValueAt(3, 0, 5);
            references.setValueAt(3, 1, 5);
            references.setValueAt(10, 0, 4);
            references.setValueAt(12, 1, 4);
            assertTrue(server.getTreeNode().getENodeUserMessageHandler().containsMessage(IECUserMessage.RANGE_OVERLAP));
            assertEquals(enode.common.generic.ENodeTableCellRenderer.CELL_CONFLICTING, cellColour(references, 1, 5));

            // Sorted by type, the integrated totals come first, and their cause editor offers the counter requests.
            references.setValueAt(IEC101DataType.INTEGRATED_TOTALS.toString(), 1, 2);
            references.getRowSorter().toggleSortOrder(2);
            // The editor is requested for view row 0 after sorting, so it is built for the
            // integrated totals row; its first choice is the first counter cause.
            JComboBox<?> causes = (JComboBox<?>) references.getCellEditor(0, 6).getTableCellEditorComponent(references, null, true, 0, 6);
            assertEquals(IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST, causes.getItemAt(0));
        });
    }
}
