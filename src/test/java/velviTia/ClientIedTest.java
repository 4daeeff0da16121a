/*
 * Exercises the IED tabs of client modules. Each IED is a tab and a child node of the module, and
 * its user messages live on that node. Adding an IED copies the last link address and picks the
 * next free common address. Closing refuses the last IED and any IED that holds points, and
 * conflicts are flagged on every IED involved. For IEC 104 clients the checks turn to IP
 * addresses, where a conflict needs the same IP and the same common address.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.generic.JIpTextField;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.treenode.ENodeTreeNode;
import enode.common.usermessage.ENodeUserMessageHandler;
import enode.host.StandInHost;

import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** Job 2: a client's IEDs: adding, closing, address conflicts and IP warnings. */
class ClientIedTest {

    /**
     * ied is a child index, so IED tab 1 is child 0.
     */
    private static ENodeUserMessageHandler messages(ENodeModuleIEC_101_104 module, int ied) {
        return ((ENodeTreeNode) module.getTreeNode().getChildAt(ied)).getENodeUserMessageHandler();
    }

    @Test
    void addedIedTakesNextCommonAddressAndConflictsAreFlaggedOnBoth() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            List<JSpinner> first = Ui.find(Ui.iedTab(client, 1), JSpinner.class);
            first.get(0).setValue(7);                       // link address
            Ui.buttons(Ui.tabs(client), "+").get(0).doClick();

            // The new tab is titled by its link address, which was copied from the first IED as 7.
            assertEquals("IED [7]", Ui.tabs(client).getTitleAt(2));
            List<JSpinner> second = Ui.find(Ui.iedTab(client, 2), JSpinner.class);
            assertEquals(7, second.get(0).getValue());      // link address copied from the last IED
            assertEquals(2, second.get(1).getValue());      // the next unused common address
            assertFalse(messages(client, 0).containsMessage(IECUserMessage.COMMON_ADDRESSING_CONFLICT));

            second.get(1).setValue(1);
            // Both IEDs now have link address 7 and common address 1, so both carry the warning.
            assertTrue(messages(client, 0).containsMessage(IECUserMessage.COMMON_ADDRESSING_CONFLICT));
            assertTrue(messages(client, 1).containsMessage(IECUserMessage.COMMON_ADDRESSING_CONFLICT));
            second.get(0).setValue(8);
            // Changing only the link address clears the warning, so a conflict needs both
            // addresses to match.
            assertFalse(messages(client, 0).containsMessage(IECUserMessage.COMMON_ADDRESSING_CONFLICT));
        });
    }

    @Test
    void theLastIedAndAnIedWithPointsAreNotClosed() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.serialPort, ENodeModuleClientServerType.CLIENT);
            // Closing the only IED is ignored.
            Ui.buttons(Ui.tabs(client), "x").get(0).doClick();
            assertEquals(1, client.getTreeNode().getChildCount());

            Ui.buttons(Ui.iedTab(client, 1), "+1").get(0).doClick();
            Ui.buttons(Ui.tabs(client), "+").get(0).doClick();
            // The first close button belongs to the IED that now holds a point, so the close is
            // refused with a message.
            String message = Ui.messageOf(() -> Ui.buttons(Ui.tabs(client), "x").get(0).doClick());
            assertTrue(message.contains("data points"), message);
            assertEquals(2, client.getTreeNode().getChildCount());

            // The second IED has no points, so it closes.
            Ui.buttons(Ui.tabs(client), "x").get(1).doClick();
            assertEquals(1, client.getTreeNode().getChildCount());
        });
    }

    @Test
    void iec104ClientWarnsOfInvalidAndSameIpAddresses() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.ethernetPort, ENodeModuleClientServerType.CLIENT);
            // A new IEC 104 IED starts with an IP address that counts as invalid.
            assertTrue(messages(client, 0).containsMessage(IECUserMessage.IP_ADDRESS_INVALID));

            Ui.find(Ui.iedTab(client, 1), JIpTextField.class).get(0).setText("10.0.0.5");
            assertFalse(messages(client, 0).containsMessage(IECUserMessage.IP_ADDRESS_INVALID));
            Ui.buttons(Ui.tabs(client), "+").get(0).doClick();
            Ui.find(Ui.iedTab(client, 2), JIpTextField.class).get(0).setText("10.0.0.5");
            // The IPs match but the common addresses still differ, so there is no conflict yet.
            assertFalse(messages(client, 1).containsMessage(IECUserMessage.IP_ADDRESS_CONFLICT));

            // In an IEC 104 IED tab the first spinner is the common address, whereas in the IEC
            // 101 tabs above it was the link address.
            Ui.find(Ui.iedTab(client, 2), JSpinner.class).get(0).setValue(1);     // the same common address
            assertTrue(messages(client, 0).containsMessage(IECUserMessage.IP_ADDRESS_CONFLICT));
            assertTrue(messages(client, 1).containsMessage(IECUserMessage.IP_ADDRESS_CONFLICT));
        });
    }
}
