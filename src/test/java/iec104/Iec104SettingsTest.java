/*
 * Checks the IEC 104 settings classes in two directions. Values set on a client, server or common
 * object are saved to an XML element, loaded into a fresh object and compared. The loaded object
 * is then written as a binary record next to a common-settings object, and those bytes must equal
 * the expected buffer. The XML and record helpers come from Iec101SettingsTest, so both protocols
 * go through the same save and write calls. The tests also pin down what loading does with missing
 * or unreadable attributes, which differs between the classes.
 */
package iec104;

import static iec101.Iec101SettingsTest.element;
import static iec101.Iec101SettingsTest.save;
import static iec101.Iec101SettingsTest.written;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import iec101.IEC101SettingsCommon;
import iec101.Iec101SettingsTest.Le;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import velviTia.IEC101CauseOfTransmission;

/** The IEC 104 settings saved as XML attributes and written as binary records. */
class Iec104SettingsTest {

    /**
     * The element comes from element(), and its owner document is passed so the saved attributes
     * land on that same element; the method returns whatever saveToXMLElement returns.
     */
    static Element saveCommon(IEC104SettingsCommon common) throws Exception {
        Element element = element();
        return common.saveToXMLElement(element.getOwnerDocument(), element, null);
    }

    /**
     * Copies into a TreeMap so two elements compare equal whenever they hold the same names and
     * values, whatever order NamedNodeMap lists them in.
     */
    static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new TreeMap<>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
        return attributes;
    }

    @Test
    void clientRoundTripAndRecordsForBothProtocols() throws Exception {
        IEC104SettingsClient settings = new IEC104SettingsClient();
        settings.setCommandTimeout(6000);
        settings.setInterrogationInterval(IEC101CauseOfTransmission.GROUP_1, 11);
        settings.setInterrogationInterval(IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST, 37);
        // One slot per cause of transmission. Slots 1 and 17 are where the record is expected to
        // carry the GROUP_1 and GENERAL_COUNTER_REQUEST intervals, and every other slot stays 0.
        long[] intervals = new long[IEC101CauseOfTransmission.values().length];
        intervals[1] = 11;
        intervals[17] = 37;

        IEC104SettingsClient loaded = new IEC104SettingsClient();
        loaded.loadFromXMLElement(save(settings), null);
        // With the IEC 101 common settings the record ends after the timeout, so no clock sync
        // period or flag byte is written.
        assertArrayEquals(new Le().put(4, intervals).put(4, 6000).bytes(), written(loaded, new IEC101SettingsCommon()));
        IEC104SettingsCommon common = new IEC104SettingsCommon(true);
        // The IEC 104 common settings add the default clock sync period 30000 before the timeout,
        // and one flag byte set to 1 after it.
        assertArrayEquals(new Le().put(4, intervals).put(4, 30000, 6000).put(1, 1).bytes(), written(loaded, common));
        common.setClockSyncPeriodStatus(false);
        common.setCommandResponseActtermUsed(false);
        // With clock sync switched off the period is written as 0 rather than its stored value,
        // and the flag byte drops to 0.
        assertArrayEquals(new Le().put(4, intervals).put(4, 0, 6000).put(1, 0).bytes(), written(loaded, common));

        // A missing timeout and an unreadable interval keep the current values.
        Element element = element();
        element.setAttribute("GROUP_1", "x");
        // loaded still holds 6000 and 11 from the first load, so this shows that loading does not
        // reset fields it cannot read.
        loaded.loadFromXMLElement(element, null);
        assertEquals(6000, loaded.getCommandTimeout());
        assertEquals(11, loaded.getInterrogationInterval(IEC101CauseOfTransmission.GROUP_1));
    }

    @Test
    void serverRoundTripRecordAndDefaultsForMissingAttributes() throws Exception {
        IEC104SettingsServer settings = new IEC104SettingsServer();
        settings.setEventBufferSize(1000);
        settings.setMaxAPDUSize(200);
        settings.setLimitationConnections(3);
        settings.setServerCommonAddress(9);
        settings.setServerIPPort(2500);
        settings.setCommandTimeout(4000);
        Element saved = save(settings);
        IEC104SettingsServer loaded = new IEC104SettingsServer();
        loaded.loadFromXMLElement(saved, null);
        // Comparing sorted attribute maps proves that a second save of the loaded object writes
        // exactly what the first save wrote.
        assertEquals(attributes(saved), attributes(save(loaded)));

        IEC104SettingsCommon common = new IEC104SettingsCommon(false);
        // The server record carries the event buffer size in two bytes and the clock sync period
        // in four, then the max APDU size and two flag bytes. The connection limit, common
        // address, port and timeout do not appear in it.
        assertArrayEquals(new Le().put(2, 1000).put(4, 30000).put(1, 200, 1, 0).bytes(), written(loaded, common));
        common.setClockSyncPeriodStatus(false);
        common.setCommandResponseActtermUsed(false);
        common.setEnableSPtoDP(true);
        // Enabling SP-to-DP sets the last byte, while turning clock sync off writes 0 in place of
        // the period.
        assertArrayEquals(new Le().put(2, 1000).put(4, 0).put(1, 200, 0, 1).bytes(), written(loaded, common));

        // Unlike the client's timeout, these fields fall back to fixed defaults when their
        // attribute is missing, instead of keeping 3, 9, 2500 and 4000.
        for (String name : new String[] {"limitationConnections", "serverCommonAddress", "serverIPPort", "commandTimeout"}) {
            saved.removeAttribute(name);
        }
        loaded.loadFromXMLElement(saved, null);
        assertEquals(2, loaded.getLimitationConnections());
        assertEquals(1, loaded.getServerCommonAddress());
        assertEquals(2404, loaded.getServerIPPort());
        assertEquals(3000, loaded.getCommandTimeout());
    }

    @Test
    void commonRoundTripClockSyncOffAndMissingFlags() throws Exception {
        IEC104SettingsCommon common = new IEC104SettingsCommon(true);
        common.setLongPulseTime(11000);
        common.setShortPulseTime(6000);
        common.setT3(21);
        common.setT2(11);
        common.setT1(16);
        common.setT0(31);
        common.setValueW(9);
        common.setValueK(13);
        common.setClockSyncPeriod(45000);
        common.setCommandResponseActtermUsed(false);
        common.setEnableSPtoDP(true);
        common.setMaxEthernetReconnects(3);
        Element saved = saveCommon(common);
        IEC104SettingsCommon loaded = new IEC104SettingsCommon(true);
        loaded.loadFromXMLElement(saved, null);
        assertEquals(attributes(saved), attributes(saveCommon(loaded)));
        assertEquals(45000, loaded.getClockSyncPeriod());

        // Switching the status off makes the save write "0" for the period, even though 45000 is
        // still stored.
        common.setClockSyncPeriodStatus(false);
        saved = saveCommon(common);
        assertEquals("0", saved.getAttribute("clockSyncPeriod"));
        saved.removeAttribute("commandResponseActtermUsed");
        saved.removeAttribute("enableSPtoDP");
        // Loading "0" turns the status off and resets the period to 30000 rather than keeping
        // 45000. The two removed flags load as false, even though enableSPtoDP was true before.
        loaded.loadFromXMLElement(saved, null);
        assertFalse(loaded.isClockSyncPeriodStatus());
        assertEquals(30000, loaded.getClockSyncPeriod());
        assertFalse(loaded.isCommandResponseActtermUsed());
        assertFalse(loaded.getEnableSPtoDP());
    }
}
