/*
 * Checks three things: a saved project opens unchanged, the point list has thirteen columns, and a
 * module moved between the serial and Ethernet ports switches protocol. Each test builds a fresh
 * StandInHost on the event thread and works the panels through the Ui helpers. Files are written
 * to a JUnit temporary directory.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.events.ENodeModuleEventType;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.JIpTextField;
import enode.common.generic.ModulePortEnum;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;
import enode.common.usermessage.ENodeUserMessageHandler;
import enode.host.StandInHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7, 9 and 10: saving and opening the project, listing all points, moving a module. */
class ProjectTest {

    /**
     * JUnit injects a new empty directory for each test; save, open and generate all write into
     * it.
     */
    @TempDir
    File directory;

    @Test
    void savedProjectOpensWithItsSettingsIedsRowsAndPoints() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            // The "+" button adds a second IED, which becomes tab index 2 after Settings and the
            // first IED.
            Ui.buttons(Ui.tabs(client), "+").get(0).doClick();
            // The first spinner of the IED tab sets the value shown in its title, "IED [5]" after
            // reopening.
            Ui.find(Ui.iedTab(client, 2), JSpinner.class).get(0).setValue(5);
            Ui.container(client, 2).getjButtonCommandsPlusOne().doClick();
            Ui.container(client, 1).getjButtonDataPlusOne().doClick();
            Ui.container(client, 1).getTableManagerData().getTable().setValueAt("Valve", 0, 0);
            ENodeModuleIEC_101_104 server = Ui.add(host, host.ethernetPort, ENodeModuleClientServerType.SERVER);
            Ui.find(Ui.tabs(server).getComponentAt(0), JSpinner.class).get(0).setValue(40);    // t0
            // Queues the choices that the Add button below will read, picking offered points 0 and
            // 1.
            ENodeLocaliser.answerAhead(List.of(0, 1));
            Ui.container(server, 1).getjButtonDataAdd().doClick();
            // The point list is captured before saving so the reopened project can be compared
            // with it.
            ArrayList<ArrayList<String>> points = host.listPoints();
            File file = new File(directory, "project.xml");
            host.save(file);

            host.open(file);
            List<IENodeModule> modules = host.getModules();
            assertEquals(2, modules.size());
            // Opening builds new module objects instead of reusing the old ones.
            assertNotSame(client, modules.get(0));
            assertEquals(points, host.listPoints());
            // The last tab has an empty title.
            assertEquals(List.of("Settings", "IED [1]", "IED [5]", ""), titles(modules.get(0)));
            assertEquals(40, Ui.find(Ui.tabs(modules.get(1)).getComponentAt(0), JSpinner.class).get(0).getValue());
            // The server's references are joined again to the client's real points.
            assertEquals(2, modules.get(1).getDataPoints().stream().filter(point -> point.isReference() && point.isMapped()).count());
            File again = new File(directory, "again.xml");
            host.save(again);
            // Saving the reopened project gives byte-identical text, so a save and open cycle
            // loses and reorders nothing.
            assertEquals(Files.readString(file.toPath()), Files.readString(again.toPath()));

            // Opened under the serial port, the saved IEC 104 server becomes an IEC 101 server.
            Files.writeString(again.toPath(), Files.readString(again.toPath()).replace("port=\"ETH1\"", "port=\"COM1\""));
            host.open(again);
            // "(S)" marks the server, and the tree text now names IEC 101.
            assertEquals("IEC 60870-5-101 (S): (1)", host.getModules().get(1).getTreeNode().getText());
        });
    }

    /**
     * Reads every tab title in tab order.
     */
    static List<String> titles(IENodeModule module) {
        List<String> titles = new ArrayList<>();
        for (int tab = 0; tab < Ui.tabs(module).getTabCount(); tab++) {
            titles.add(Ui.tabs(module).getTitleAt(tab));
        }
        return titles;
    }

    @Test
    void everyTableRowIsListedWithThirteenColumns() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            Ui.clientWithPoints(host);
            // Sets the server's first reference row to the scaled measured value type.
            Ui.container(Ui.serverReferencing(host, List.of(0, 1)), 1).getTableManagerData().getTable().setValueAt(IEC101DataType.MEASURED_VALUE_SCALED.toString(), 0, 2);

            // Server rows have an empty start IOA and IED. The server command shows "Direct
            // Operate (SBO)", the server default seen in PointTypeRulesTest.
            assertEquals(List.of(
                    List.of("1.1.1", "COM1", "IEC 60870-5-101 (C)", "Tag", "Single Point", "1", "1", "NO_SUPPORT", "General Interrogation", "IED [1]", "NO_SUPPORT", "NO_SUPPORT", "Direct Operate"),
                    List.of("1.1.2", "COM1", "IEC 60870-5-101 (C)", "Tag", "Single Point Command", "2", "1", "No Time", "General Interrogation", "IED [1]", "NO_SUPPORT", "NO_SUPPORT", "Direct Operate"),
                    List.of("1.1.1", "ETH1", "IEC 60870-5-104 (S)", "Tag", "Measured Value Scaled", "", "1", "No Time", "NO_SUPPORT", "", "1000", "NO_SUPPORT", "NO_SUPPORT"),
                    List.of("1.1.2", "ETH1", "IEC 60870-5-104 (S)", "Tag", "Single Point Command", "", "1", "No Time", "NO_SUPPORT", "", "NO_SUPPORT", "1000", "Direct Operate (SBO)")),
                    host.listPoints());
        });
    }

    @Test
    void movedModuleTakesTheOtherProtocolAndTheHostIsToldToShowItsPanel() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 module = Ui.clientWithPoints(host);
            // Sets a 1-byte common address on the serial settings, to show that the move does not
            // carry this size over.
            commonAddressSize(module).setValue(1);
            JPanel before = module.getPanel();
            List<ENodeModuleEventType> events = new ArrayList<>();
            // Records each event type, so exactly one PANEL_UPDATE is expected after the move.
            module.addENodeModuleEventListener(event -> events.add(event.getEventType()));

            // A serial client moves to Ethernet and becomes an IEC 104 client.
            host.moveModule(module);
            assertEquals("IEC 60870-5-104 (C): (1)", module.getTreeNode().getText());
            assertEquals(List.of(ENodeModuleEventType.PANEL_UPDATE), events);
            assertNotSame(before, module.getPanel());
            assertTrue(Ui.find(module.getPanel(), iec104.IEC104SettingsCommonPanel.class).size() == 1);
            // The host's ADH information must carry the IEC 104 client command port.
            assertEquals(ModulePortEnum.MODULE_PORT_COMMAND_104_C.toBinary(), host.getENodeInformationADHApplication(module).getCommandPort());
            // The IED tab now holds the IP address field, and its empty address is flagged at once.
            ENodeUserMessageHandler messages = ((ENodeTreeNode) module.getTreeNode().getChildAt(0)).getENodeUserMessageHandler();
            assertTrue(messages.containsMessage(IECUserMessage.IP_ADDRESS_INVALID));
            Ui.find(Ui.iedTab(module, 1), JIpTextField.class).get(0).setText("10.0.0.5");
            assertFalse(messages.containsMessage(IECUserMessage.IP_ADDRESS_INVALID));
            // With a valid IP address, generating into the directory returns no problems.
            assertEquals(List.of(), host.generate(directory));
            // The common address range is that of the new settings (2 bytes), at once.
            assertEquals(65534, maximum(Ui.find(Ui.iedTab(module, 1), JSpinner.class).get(0)));

            // Back on the serial port no IP message stays, and the range follows later size changes.
            Ui.find(Ui.iedTab(module, 1), JIpTextField.class).get(0).setText("");
            host.moveModule(module);
            assertFalse(messages.containsMessage(IECUserMessage.IP_ADDRESS_INVALID));
            // Once back on IEC 101, a 1-byte size gives 254 on the IED tab's second spinner.
            commonAddressSize(module).setValue(1);
            assertEquals(254, maximum(Ui.find(Ui.iedTab(module, 1), JSpinner.class).get(1)));
        });
    }

    /**
     * The first spinner of the IEC 101 common settings panel, used as the common address size; a
     * size of 1 yields the 254 maximum.
     */
    private static JSpinner commonAddressSize(ENodeModuleIEC_101_104 module) {
        return Ui.find(Ui.find(module.getPanel(), iec101.IEC101SettingsCommonPanel.class).get(0), JSpinner.class).get(0);
    }

    private static Object maximum(JSpinner spinner) {
        // Assumes the spinner uses a number model.
        return ((SpinnerNumberModel) spinner.getModel()).getMaximum();
    }
}
