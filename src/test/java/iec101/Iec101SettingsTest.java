/*
 * Checks the IEC 101 client, server and common settings by saving them into a fresh XML element
 * and loading that element into another object. The loaded values are then compared through the
 * getters, or through the binary record from writeOut, against bytes built by hand with Le. The
 * helpers at the top are shared: element and save produce the XML, and written captures the
 * record. Each test also edits or strips attributes to check what loading does with changed or
 * missing values.
 */
package iec101;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import enode.common.generic.LowestByteFirstOutputStream;

import iec101.IEC101SettingsServer.AcknowledgementOption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import velviTia.IEC101CauseOfTransmission;
import velviTia.IEC101DataLinkTransmissionMode;
import velviTia.IECCommon;
import velviTia.ISettings;

/** The IEC 101 settings saved as XML attributes and written as binary records. */
public class Iec101SettingsTest {

    /** Expected bytes built by hand, lowest byte first. */
    public static final class Le {
        /**
         * Collects the expected bytes in the order put is called.
         */
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Writes each value as width bytes, lowest first, keeping only the low width bytes. For
         * example, put(2, 300) gives 0x2C then 0x01, and put(1, 0xA2) gives the single byte 0xA2.
         * Returns this so calls can chain.
         */
        public Le put(int width, long... values) {
            for (long value : values) {
                for (int i = 0; i < width; i++) {
                    // The shift brings byte i to the bottom, and write keeps only the low 8 bits
                    // of the int.
                    out.write((int) (value >>> (8 * i)));
                }
            }
            return this;
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    /**
     * A new empty element named settings in its own document. It serves both as a save target and
     * as an element with no attributes at all.
     */
    public static Element element() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("settings");
    }

    public static Element save(ISettings settings) throws Exception {
        Element element = element();
        // The element returned by saveToXMLElement is the one the tests load later.
        return settings.saveToXMLElement(element.getOwnerDocument(), element, null);
    }

    /**
     * common is passed on to writeOut unchanged; the client test passes null.
     */
    public static byte[] written(ISettings settings, IECCommon common) throws IOException {
        LowestByteFirstOutputStream out = new LowestByteFirstOutputStream(new ByteArrayOutputStream());
        settings.writeOut(out, common);
        // Flushed before the bytes are read, so nothing still held by the stream is left out of
        // the result.
        out.flush();
        return out.getByteArrayOutputStream().toByteArray();
    }

    @Test
    void clientRoundTripAndRecordWithClockSyncOnAndOff() throws Exception {
        IEC101SettingsClient settings = new IEC101SettingsClient();
        settings.setLinkLayerTimeout(1100);
        settings.setPollingInterval(1200);
        settings.setCommandTimeout(1300);
        settings.setGeneralInterrogationInterval_sec(7);
        settings.setCounterInterrogationInterval_sec(8);
        settings.setClockSyncInterrogationInterval_sec(9);
        settings.setInterrogationInterval(IEC101CauseOfTransmission.GROUP_2, 22);
        settings.setInterrogationInterval(IEC101CauseOfTransmission.COUNTER_GROUP_4, 44);
        settings.setClockSyncPeriod(45000);
        // One 4-byte slot per cause, 22 in all, zero for each cause never set. The two indexes
        // below are the ordinals of GROUP_2 and COUNTER_GROUP_4.
        long[] intervals = new long[IEC101CauseOfTransmission.values().length];
        intervals[2] = 22;
        intervals[21] = 44;

        IEC101SettingsClient loaded = new IEC101SettingsClient();
        loaded.loadFromXMLElement(save(settings), null);
        assertEquals(7, loaded.getGeneralInterrogationInterval_sec());
        // The expected record is 4-byte fields: link layer timeout, polling interval, the three
        // _sec intervals, the 22 cause intervals and the clock sync period, 28 fields or 112
        // bytes. The command timeout of 1300 has no field in it.
        assertArrayEquals(new Le().put(4, 1100, 1200, 7, 8, 9).put(4, intervals).put(4, 45000).bytes(), written(loaded, null));

        // Disabled clock sync is saved as period 0 and comes back disabled at the default period.
        settings.setClockSyncPeriodStatus(false);
        loaded.loadFromXMLElement(save(settings), null);
        assertFalse(loaded.isClockSyncPeriodStatus());
        assertEquals(30000, loaded.getClockSyncPeriod());
        // The disabled source writes 0 in the last field while the loaded copy reports 30000. The
        // record keeps the same 28 fields, with no field of its own for the status.
        assertArrayEquals(new Le().put(4, 1100, 1200, 7, 8, 9).put(4, intervals).put(4, 0).bytes(), written(settings, null));

        // Missing attributes keep the defaults; a missing period means no clock sync.
        loaded = new IEC101SettingsClient();
        loaded.loadFromXMLElement(element(), null);
        assertEquals(1000, loaded.getLinkLayerTimeout());
        assertEquals(10000, loaded.getCommandTimeout());
        assertFalse(loaded.isClockSyncPeriodStatus());
    }

    @Test
    void serverRoundTripRecordAndNegativeAcknowledgementCheck() throws Exception {
        IEC101SettingsServer settings = new IEC101SettingsServer();
        settings.setNegativeAcknowledgement(AcknowledgementOption.X_A2);
        settings.setPositiveAcknowledgement(AcknowledgementOption.X_E5);
        settings.setShortPulseTime(400);
        settings.setLongPulseTime(900);
        settings.setClass1EventBufferSize(300);
        settings.setClass2EventBufferSize(600);
        settings.setClass1EventBufferOverflow(70);
        settings.setClass2EventBufferOverflow(80);
        settings.setCommandResponseActtermUsed(false);
        settings.setServerCommonAddress(12);
        settings.setServerLinkAddress(34);
        settings.setCommandTimeout(4500);
        IEC101SettingsCommon common = new IEC101SettingsCommon();
        // Expected server record, 14 bytes: the negative and positive acknowledgement bytes, two
        // 2-byte buffer sizes, two 1-byte overflow values, two 2-byte pulse times and two final
        // bytes that are 0 here. The addresses and the command timeout are not in it, so they are
        // checked through the getters instead.
        byte[] record = new Le().put(1, 0xA2, 0xE5).put(2, 300, 600).put(1, 70, 80).put(2, 400, 900).put(1, 0, 0).bytes();

        IEC101SettingsServer loaded = new IEC101SettingsServer();
        Element saved = save(settings);
        loaded.loadFromXMLElement(saved, null);
        assertArrayEquals(record, written(loaded, common));
        assertEquals(12, loaded.getServerCommonAddress());
        assertEquals(34, loaded.getServerLinkAddress());
        assertEquals(4500, loaded.getCommandTimeout());

        // X_E5 is no negative acknowledgement: saving, loading and writing all turn it into FIXED.
        settings.setNegativeAcknowledgement(AcknowledgementOption.X_E5);
        assertEquals("FIXED", save(settings).getAttribute("negativeAcknowledgement"));
        // Set again so the write below starts from X_E5, whatever the save left in settings.
        settings.setNegativeAcknowledgement(AcknowledgementOption.X_E5);
        // FIXED is written as 0x10 in the first byte; the other 13 bytes stay as before.
        record[0] = 0x10;
        assertArrayEquals(record, written(settings, common));
        // The saved element is edited by hand so that the load path meets X_E5 directly.
        saved.setAttribute("negativeAcknowledgement", "X_E5");
        loaded.loadFromXMLElement(saved, null);
        assertEquals(AcknowledgementOption.FIXED, loaded.getNegativeAcknowledgement());

        // Missing buffer values are kept, missing addresses and timeout return to their defaults.
        for (String name : new String[] {"Class1EventBufferSize", "commandResponseActtermUsed", "serverCommonAddress", "serverLinkAddress", "commandTimeout"}) {
            saved.removeAttribute(name);
        }
        // Set to a value the saved element does not hold, so that a kept value can be told apart
        // from a reset.
        loaded.setClass1EventBufferSize(5);
        loaded.loadFromXMLElement(saved, null);
        assertEquals(5, loaded.getClass1EventBufferSize());
        // loaded held false from the loads above, and it stays false with its attribute removed.
        assertFalse(loaded.getCommandResponseActtermUsed());
        // loaded held 12, 34 and 4500 before this load, so these values show a reset and not a
        // kept value.
        assertEquals(1, loaded.getServerCommonAddress());
        assertEquals(1, loaded.getServerLinkAddress());
        assertEquals(3000, loaded.getCommandTimeout());
    }

    @Test
    void commonSizesAndModeRoundTrip() throws Exception {
        IEC101SettingsCommon common = new IEC101SettingsCommon();
        common.setCauseOfTransmissionSize(2);
        common.setCommonAddressSize(1);
        common.setInformationObjectAddressSize(3);
        // A link address size of 0 is saved and loaded like any other size.
        common.setLinkAddressSize(0);
        Element element = element();
        common.saveToXMLElement(element.getOwnerDocument(), element, null);
        IEC101SettingsCommon loaded = new IEC101SettingsCommon();
        loaded.loadFromXMLElement(element, null);
        assertEquals(2, loaded.getCauseOfTransmissionSize());
        assertEquals(1, loaded.getCommonAddressSize());
        assertEquals(3, loaded.getInformationObjectAddressSize());
        assertEquals(0, loaded.getLinkAddressSize());
        // The mode is never set, so this is the field's initial value coming back through the
        // save.
        assertEquals(IEC101DataLinkTransmissionMode.UNBALANCED, loaded.getDataLinkTransmissionMode());
        // A save without the mode still loads and keeps the current one.
        element.removeAttribute(IEC101SettingsCommon.PROP_DATALINKTRANSMISSIONMODE);
        loaded.loadFromXMLElement(element, null);
        assertEquals(IEC101DataLinkTransmissionMode.UNBALANCED, loaded.getDataLinkTransmissionMode());
    }
}
