package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.events.ENodeModuleEventType;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.JIpTextField;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;
import enode.host.StandInHost;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/** Issue 3: the settings tab of each module kind, and the module's panel after an IEC 101 size change. */
class SettingsPanelsTest {

    /**
     * Each kind after every field of its settings tab is edited once: the attributes of its saved
     * settings elements, and {offset, width, value} of its record in the combined PRM file (after the
     * U16 record count). The IEC 101 mode combo box offers one mode only, so it keeps UNBALANCED; the
     * IEC 104 client panel starts the station interrogation interval at 720000 and the numbered
     * causes at their stored 0.
     */
    enum Kind {
        /**
         * Each run of three numbers is one field: 12, 4, 1100 means the four bytes starting at
         * file offset 12, read little-endian, must equal 1100. Offsets count from the first byte
         * of the file, so the leading 0, 2, 1 covers the two bytes at offsets 0 and 1.
         */
        IEC101_CLIENT("IEC101CLIENTs.PRM", null,
                "commonAddressSize=1 causeOfTransmissionSize=2 informationObjectAddressSize=3 rtuAdressSize=2 dataLinkTransmissionMode=UNBALANCED"
                + " linkLayerTimeout=1100 pollingInterval=1100 commandTimeout=11000 generalInterrogationInterval_sec=1"
                + " counterInterrogationInterval_sec=1 clockSyncInterrogationInterval_sec=1 clockSyncPeriod=31000 GENERAL_INTERROGATION=1000 COUNTER_GROUP_4=1000",
                0, 2, 1, 4, 1, 1, 5, 1, 2, 6, 1, 3, 7, 1, 2, 12, 4, 1100, 16, 4, 1100, 20, 4, 1, 24, 4, 1, 28, 4, 1,
                32, 4, 1000, 116, 4, 1000, 120, 4, 31000, 179, 1, 0),
        IEC101_SERVER("SV101SVR1.PRM", "IEC101.INI",
                "commonAddressSize=1 causeOfTransmissionSize=2 informationObjectAddressSize=3 rtuAdressSize=2 serverCommonAddress=2 serverLinkAddress=2"
                + " commandTimeout=4000 shortPulseTime=5100 longPulseTime=10100 Class1EventBufferSize=21000 Class2EventBufferSize=21000"
                + " Class1EventBufferOverflow=91 Class2EventBufferOverflow=91 negativeAcknowledgement=X_A2 positiveAcknowledgement=X_E5 commandResponseActtermUsed=false",
                27, 1, 1, 28, 1, 2, 29, 1, 3, 30, 1, 2, 31, 2, 2, 33, 2, 2, 35, 1, 0xA2, 36, 1, 0xE5, 37, 2, 21000, 39, 2, 21000,
                41, 1, 91, 42, 1, 91, 43, 2, 5100, 45, 2, 10100, 47, 1, 0, 48, 1, 0),
        /**
         * The XML expects GENERAL_INTERROGATION=721000, and the four bytes at offset 19 must hold
         * the same value: the stored 720000 moved one 1000 step by the spinner loop.
         */
        IEC104_CLIENT("IEC104CLIENTs.PRM", null,
                "t0=31 t1=16 t2=11 t3=21 valueK=13 valueW=9 shortPulseTime=5100 longPulseTime=10100 maxEthernetReconnects=3 clockSyncPeriod=31000"
                + " commandResponseActtermUsed=false enableSPtoDP=true commandTimeout=6000 GENERAL_INTERROGATION=721000 GROUP_1=1000 COUNTER_GROUP_4=1000",
                7, 2, 13, 9, 2, 9, 11, 1, 31, 12, 1, 16, 13, 1, 11, 14, 1, 21, 15, 2, 5100, 17, 2, 10100, 19, 4, 721000,
                107, 4, 31000, 111, 4, 6000, 115, 1, 0, 134, 1, 3),
        IEC104_SERVER("SV104SVR1.PRM", "IEC104.INI",
                "t0=31 valueK=13 clockSyncPeriod=31000 commandResponseActtermUsed=false enableSPtoDP=true eventBufferSize=21000"
                + " maxAPDUSize=252 limitationConnections=3 serverCommonAddress=2 serverIPPort=2405 commandTimeout=4000",
                4, 2, 2, 7, 2, 13, 11, 1, 31, 19, 2, 21000, 21, 4, 31000, 25, 1, 252, 26, 1, 0, 27, 1, 1, 44, 2, 2405, 46, 1, 3);

        final String prm;
        /**
         * Only the server kinds give an INI name; a null here skips the INI check after
         * generation.
         */
        final String ini;
        final String xml;
        /**
         * A flat list of {offset, width, value} triples. Its length must be a multiple of three,
         * or the decoding loop reads past the end and throws ArrayIndexOutOfBoundsException.
         */
        final int[] bytes;

        Kind(String prm, String ini, String xml, int... bytes) {
            this.prm = prm;
            this.ini = ini;
            this.xml = xml;
            this.bytes = bytes;
        }
    }

    /**
     * Tab 0 of the first JTabbedPane met in a depth-first walk of the module panel. Callers look
     * it up again after each edit, because an IEC 101 size change rebuilds this tab.
     */
    static Component settingsTab(IENodeModule module) {
        return Ui.tabs(module).getComponentAt(0);
    }

    /**
     * The values of the settings-tab spinners that are disabled right now, in walk order; an empty
     * list means every spinner is enabled.
     */
    static List<Object> disabledSpinnerValues(IENodeModule module) {
        List<Object> values = new ArrayList<>();
        Ui.find(settingsTab(module), JSpinner.class).stream().filter(s -> !s.isEnabled()).forEach(s -> values.add(s.getValue()));
        return values;
    }

    /** What every field of the settings tab shows. */
    static List<Object> fields(IENodeModule module) {
        // Spinner values come first, then checkbox states, then combo selections, each in
        // depth-first order. Two panels compare equal only if they hold the same components in the
        // same order as well as the same values.
        List<Object> values = new ArrayList<>();
        Ui.find(settingsTab(module), JSpinner.class).forEach(s -> values.add(s.getValue()));
        Ui.find(settingsTab(module), JCheckBox.class).forEach(c -> values.add(c.isSelected()));
        Ui.find(settingsTab(module), JComboBox.class).forEach(c -> values.add(c.getSelectedItem()));
        return values;
    }

    /** The attributes of the settings elements of the project's last module, as " name=value ". */
    static String savedSettings(File project) throws Exception {
        // The last Module element is the module under test. A server kind adds its client first,
        // so the server comes after it, and a client kind adds only one module.
        NodeList modules = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(project).getElementsByTagName("Module");
        // All descendant elements at any depth, in document order, whatever their name.
        NodeList all = ((Element) modules.item(modules.getLength() - 1)).getElementsByTagName("*");
        // The leading space, with the space after each pair, bounds every pair on both sides, so a
        // check for " t0=31 " cannot match inside t0=310 or xt0=31.
        StringBuilder text = new StringBuilder(" ");
        for (int i = 0; i < all.getLength(); i++) {
            if (all.item(i).getNodeName().startsWith("settings")) {
                NamedNodeMap attributes = all.item(i).getAttributes();
                for (int a = 0; a < attributes.getLength(); a++) {
                    text.append(attributes.item(a).getNodeName()).append('=').append(attributes.item(a).getNodeValue()).append(' ');
                }
            }
        }
        return text.toString();
    }

    @ParameterizedTest
    @EnumSource(Kind.class)
    void everySettingsFieldReachesTheProjectTheFilesAndTheReopenedPanel(Kind kind, @TempDir Path dir) throws Exception {
        // Role and protocol come from the enum name: IEC104_SERVER gives server true and iec101
        // false.
        boolean server = kind.name().endsWith("SERVER");
        boolean iec101 = kind.name().startsWith("IEC101");
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 module;
            if (server) {
                // A server's table holds references, here to a point of a client added first.
                Ui.container(Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT), 1).getjButtonDataPlusOne().doClick();
                // An IEC 101 module goes under the serial port, an IEC 104 module under the
                // Ethernet port.
                module = Ui.add(host, iec101 ? host.serialPort : host.ethernetPort, ENodeModuleClientServerType.SERVER);
                // Queues the answer for the reference dialog that the next click opens: take the
                // offer at index 0.
                ENodeLocaliser.answerAhead(List.of(0));
                Ui.container(module, 1).getjButtonDataAdd().doClick();
                JTable data = Ui.container(module, 1).getTableManagerData().getTable();
                // The new reference row gets its cells at columns 4, 6 and 10 set to 1, a cause of
                // transmission and a data class.
                data.setValueAt(1, 0, 4);
                data.setValueAt(IEC101CauseOfTransmission.GENERAL_INTERROGATION.toString(), 0, 6);
                data.setValueAt(IEC101DataClassType.CLASS_1.toString(), 0, 10);
            } else {
                module = Ui.add(host, iec101 ? host.serialPort : host.ethernetPort, ENodeModuleClientServerType.CLIENT);
                Ui.container(module, 1).getjButtonDataPlusOne().doClick();
                if (!iec101) {
                    Ui.find(Ui.iedTab(module, 1), JIpTextField.class).get(0).setText("10.0.0.5");
                }
            }

            // Every spinner one step on (or back, at its maximum); an IEC 101 size rebuilds the tab.
            for (int i = 0; i < Ui.find(settingsTab(module), JSpinner.class).size(); i++) {
                JSpinner spinner = Ui.find(settingsTab(module), JSpinner.class).get(i);
                // getNextValue is null at the maximum, so that spinner steps back instead. Either
                // way each value moves by one step; for example, the IEC 104 client's
                // interrogation interval goes from 720000 to 721000.
                spinner.setValue(spinner.getNextValue() != null ? spinner.getNextValue() : spinner.getPreviousValue());
            }
            // No spinner may be left disabled before the checkboxes are touched.
            assertEquals(List.of(), disabledSpinnerValues(module));
            List<JCheckBox> boxes = Ui.find(settingsTab(module), JCheckBox.class);
            for (int i = 0; i < boxes.size(); i++) {
                boxes.get(i).doClick();
                // The first box is clicked twice for every kind except the IEC 101 server, so it
                // ends as it started; every other box is toggled once.
                if (i == 0 && kind != Kind.IEC101_SERVER) {
                    // Clock sync off disables its period spinner (edited to 31000); on enables it.
                    assertEquals(List.of(31000), disabledSpinnerValues(module));
                    boxes.get(i).doClick();
                    assertEquals(List.of(), disabledSpinnerValues(module));
                }
            }
            for (JComboBox<?> combo : Ui.find(settingsTab(module), JComboBox.class)) {
                // Picks the last item; a combo with a single item, such as the IEC 101 mode, keeps
                // its selection.
                combo.setSelectedItem(combo.getItemAt(combo.getItemCount() - 1));
            }

            File project = dir.resolve("project.xml").toFile();
            host.save(project);
            String saved = savedSettings(project);
            for (String attribute : kind.xml.split(" ")) {
                // Each expected name=value is matched with spaces on both sides, so it must appear
                // as a whole pair.
                assertTrue(saved.contains(" " + attribute + " "), attribute + " not in" + saved);
            }

            File generated = dir.resolve("generated").toFile();
            // host.generate must return an empty list before the generated files are read.
            assertEquals(List.of(), host.generate(generated));
            byte[] prm = Files.readAllBytes(new File(generated, "BIN/" + kind.prm).toPath());
            // Walks the triples three numbers at a time: offset, byte width, expected value.
            for (int i = 0; i < kind.bytes.length; i += 3) {
                long value = 0;
                // Goes from the highest byte down, shifting left 8 each time, which reads
                // little-endian: bytes EC 13 at the offset give 0x13EC, which is 5100.
                for (int b = kind.bytes[i + 1] - 1; b >= 0; b--) {
                    // Masking with 0xFF keeps a byte such as 0xE5 from sign-extending to a
                    // negative value.
                    value = value << 8 | (prm[kind.bytes[i] + b] & 0xFF);
                }
                // The int expectation is widened to long, so this compares two longs.
                assertEquals(kind.bytes[i + 2], value, kind.prm + " at " + kind.bytes[i]);
            }
            if (kind.ini != null) {
                // The required newline makes the match exact: Command_Timeout=40000 would not
                // pass.
                assertTrue(Files.readString(new File(generated, "CFG/" + kind.ini).toPath()).contains("Command_Timeout=4000\n"));
            }

            // Read before the project is opened again; the last module of the opened host must
            // show exactly this list.
            List<Object> shown = fields(module);
            host.open(project);
            ArrayList<IENodeModule> opened = host.getModules();
            assertEquals(shown, fields(opened.get(opened.size() - 1)));
        });
    }

    /** With the sizes unchanged, the opened server's panel is built before its settings load, so it follows their events. */
    @Test
    void openedIec101ServerPanelShowsTheLoadedEventBufferSize(@TempDir Path dir) throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 server = Ui.add(host, host.serialPort, ENodeModuleClientServerType.SERVER);
            // Spinner 5 of the IEC 101 server settings panel, in depth-first order, is taken as
            // the class 1 event buffer size; the same index is read after reopening.
            JSpinner class1EventBufferSize = Ui.find(Ui.find(settingsTab(server), iec101.IEC101SettingsServerPanel.class).get(0), JSpinner.class).get(5);
            class1EventBufferSize.setValue(30000);
            File project = dir.resolve("project.xml").toFile();
            host.save(project);

            host.open(project);
            // The panel is looked up afresh from the opened host's first module rather than reused
            // from before the open.
            iec101.IEC101SettingsServerPanel opened = Ui.find(settingsTab(host.getModules().get(0)), iec101.IEC101SettingsServerPanel.class).get(0);
            // The boxed Integer 30000 equals the spinner value only if the spinner model holds an
            // Integer.
            assertEquals(30000, Ui.find(opened, JSpinner.class).get(5).getValue());
        });
    }

    @Test
    void linkAddressSizeZeroKeepsTheTabsShownAndDisablesTheIedLinkAddress() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            List<ENodeModuleEventType> events = new ArrayList<>();
            // Records the type of every event the client fires from here on.
            client.addENodeModuleEventListener(event -> events.add(event.getEventType()));

            Ui.find(settingsTab(client), JSpinner.class).get(3).setValue(0);    // link address size

            // The size change must announce a panel update.
            assertTrue(events.contains(ENodeModuleEventType.PANEL_UPDATE), events.toString());
            JTabbedPane tabs = Ui.tabs(client);
            assertEquals("Settings", tabs.getTitleAt(0));
            // The tabs stay in place: Settings first, then an IED tab.
            assertTrue(tabs.getTitleAt(1).startsWith("IED"), tabs.getTitleAt(1));
            // Read from the tab as it is now, so the zero must have survived any rebuild.
            assertEquals(0, Ui.find(tabs.getComponentAt(0), JSpinner.class).get(3).getValue());
            // With a link address size of zero, the first spinner of the IED tab must be disabled.
            assertFalse(Ui.find(Ui.iedTab(client, 1), JSpinner.class).get(0).isEnabled());
        });
    }
}
