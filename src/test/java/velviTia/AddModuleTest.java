/*
 * Drives module creation through the UI on the Swing event thread, using a host with one serial
 * and one Ethernet port. The port picks the protocol: serial gives IEC 60870-5-101 and Ethernet
 * gives 104. The chosen role decides the tree label, the tabs, whether IEDs become tree nodes, the
 * command port, the module bit and the time sync capability. The second test cancels the question
 * asked when adding, then checks that nothing is added, saved or generated, and that a module kept
 * without a model survives a save and load.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.generic.ENodeLocaliser;
import enode.common.generic.ModuleBitEnum;
import enode.common.generic.ModulePortEnum;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.host.StandInHost;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** Job 1: the module added under a port, as client or server, and the cancelled question. */
class AddModuleTest {

    @Test
    void serialPortGivesIec101AndEthernetPortIec104WithRoleSettings() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            ENodeModuleIEC_101_104 server = Ui.add(host, host.ethernetPort, ENodeModuleClientServerType.SERVER);

            // The label shows the standard, the role letter C or S, and the module number.
            assertEquals("IEC 60870-5-101 (C): (1)", client.getTreeNode().getText());
            assertEquals("IEC 60870-5-104 (S): (1)", server.getTreeNode().getText());
            // The settings tab and one IED tab; a client also offers the "+" tab.
            assertEquals("Settings", Ui.tabs(client).getTitleAt(0));
            assertEquals("IED [1]", Ui.tabs(client).getTitleAt(1));
            assertEquals(3, Ui.tabs(client).getTabCount());
            assertEquals("Server [1]", Ui.tabs(server).getTitleAt(1));
            assertEquals(2, Ui.tabs(server).getTabCount());
            // A client's IED is a node of its own in the tree; a server's is not.
            assertEquals("IED [1]", ((enode.common.treenode.ENodeTreeNode) client.getTreeNode().getChildAt(0)).getText());
            assertTrue(server.getTreeNode().isLeaf());

            // Client and server report different command ports and module bits, so a role mix-up
            // shows here even when the labels look right.
            assertEquals(ModulePortEnum.MODULE_PORT_COMMAND_101_C.toBinary(), host.getENodeInformationADHApplication(client).getCommandPort());
            assertEquals(ModulePortEnum.MODULE_PORT_COMMAND_104_S.toBinary(), host.getENodeInformationADHApplication(server).getCommandPort());
            assertEquals(ModuleBitEnum.BIT_101_MASTER, client.getENodeModuleInformation().moduleBitOffset);
            assertEquals(ModuleBitEnum.BIT_104_SERVER, server.getENodeModuleInformation().moduleBitOffset);
            assertTrue(client.getNewRestrictionsPanel(client.getDefaultModuleRestrictions(), true) instanceof UserRestrictionsPanel);
            assertFalse(client.getENodeModuleInformation().isCanActAsTimeSync());
            assertTrue(server.getENodeModuleInformation().isCanActAsTimeSync());
        });
    }

    @Test
    void cancellingTheQuestionLeavesTheTreeAsItWas(@TempDir File directory) throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            Ui.clientWithPoints(host);
            // A null answer queued ahead is taken as the question being cancelled.
            ENodeLocaliser.answerAhead(null);

            // The port still holds only the module added by clientWithPoints.
            assertNull(host.addModule(host.serialPort));
            assertEquals(1, host.serialPort.getChildCount());
            host.save(new File(directory, "project.xml"));
            // An empty error list means the cancelled attempt left nothing for generation to
            // complain about.
            assertEquals(List.of(), host.generate(directory));

            // A host that keeps such a module saves it without a model, and loads it without one.
            ENodeModuleIEC_101_104 kept = new ENodeModuleIEC_101_104();
            host.serialPort.add(kept.getTreeNode());
            ENodeLocaliser.answerAhead(null);
            // Another null answer, so initialise ends with no model chosen; the save and load
            // below work on that module.
            kept.initialise();
            Element saved = kept.saveToXMLElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(), host);
            ENodeModuleIEC_101_104 loaded = new ENodeModuleIEC_101_104();
            host.serialPort.add(loaded.getTreeNode());
            loaded.loadFromXMLElement(saved, host);
            // No panel is built when no model was chosen.
            assertNull(loaded.getPanel());
        });
    }
}
