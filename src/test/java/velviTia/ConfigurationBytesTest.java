/*
 * Checks how configuration chunks are gathered. Each protocol and side keeps its own list, and
 * reading one gives a two-byte count, lowest byte first, followed by the chunks joined in the
 * order they were added. A list never added to reads as null, and clearing empties every list.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The combined configuration record: a count and the chunks, kept per protocol and side. */
class ConfigurationBytesTest {

    @Test
    void chunksAreCountedPerProtocolAndSideAndClearedAway() throws Exception {
        IEC10XGlobalSettings settings = new IEC10XGlobalSettings();
        assertNull(settings.getConfigurationBytes(IECProtocolType.IEC101, true));
        settings.addConfigurationBytes(IECProtocolType.IEC101, true, new byte[] {1, 2});
        settings.addConfigurationBytes(IECProtocolType.IEC104, true, new byte[] {9});
        settings.addConfigurationBytes(IECProtocolType.IEC101, true, new byte[] {3});
        // Two chunks give 2, 0, then 1, 2 and 3; the IEC 104 chunk added between them does not
        // count here.
        assertArrayEquals(new byte[] {2, 0, 1, 2, 3}, settings.getConfigurationBytes(IECProtocolType.IEC101, true));
        assertArrayEquals(new byte[] {1, 0, 9}, settings.getConfigurationBytes(IECProtocolType.IEC104, true));
        assertNull(settings.getConfigurationBytes(IECProtocolType.IEC101, false));
        settings.clearConfigurationBytes();
        assertNull(settings.getConfigurationBytes(IECProtocolType.IEC104, true));
    }
}
