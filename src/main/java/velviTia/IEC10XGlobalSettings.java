/*
 * Collects configuration byte blocks for each protocol and each role, client or server, and later
 * joins each group into one buffer. The XML save writes an empty element and loading reads
 * nothing, so these blocks live only in memory until clearConfigurationBytes empties them.
 */
package velviTia;

import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.interfac.IENodeModuleGlobalSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IEC10XGlobalSettings implements IENodeModuleGlobalSettings {

    /**
     * @param document to create element for
     * @return element
     */
    @Override
    public Element saveToXMLElement(Document document) {
        Element element = document.createElement("save");
        return element;
    }

    /**
     * @param element to load from
     */
    public void loadFromXMLElement(Element element) {
    }

    /**
     * Client and server blocks are kept in separate maps, so one protocol can hold two independent
     * lists.
     */
    private final EnumMap<IECProtocolType, ArrayList<byte[]>> configurationBytesClient = new EnumMap<>(IECProtocolType.class);
    private final EnumMap<IECProtocolType, ArrayList<byte[]>> configurationBytesServer = new EnumMap<>(IECProtocolType.class);

    /**
     * @param isClient
     * @param byteArray byte array to be added
     */
    public void addConfigurationBytes(IECProtocolType protocolType, boolean isClient, byte[] byteArray) {
        EnumMap<IECProtocolType, ArrayList<byte[]>> map = isClient ? configurationBytesClient : configurationBytesServer;
        // Creates the list on first use for a protocol; later arrays are appended in call order.
        map.putIfAbsent(protocolType, new ArrayList<>());
        map.get(protocolType).add(byteArray);

    }

    /**
     * @param isClient
     * @return byte array
     * @throws java.io.IOException
     */
    public byte[] getConfigurationBytes(IECProtocolType protocolType, boolean isClient) throws IOException {
        EnumMap<IECProtocolType, ArrayList<byte[]>> map = isClient ? configurationBytesClient : configurationBytesServer;
        ArrayList<byte[]> list = map.get(protocolType);
        // With no list, or an empty one, the method returns null rather than an empty buffer.
        if (list != null && list.size() > 0) {
            LowestByteFirstOutputStream byteCollector = new LowestByteFirstOutputStream(new ByteArrayOutputStream());
            // The output is the count written by writeU16 followed by the blocks back to back,
            // with no length for each block. For example, blocks of 3 and 5 bytes give the count
            // and then 8 data bytes.
            byteCollector.writeU16(list.size());
            for (byte[] byteArray : list) {
                byteCollector.write(byteArray);
            }
            // Flushes so anything held by the wrapper reaches the byte array before it is read.
            byteCollector.flush();
            return byteCollector.getByteArrayOutputStream().toByteArray();
        }
        return null;
    }

    public void clearConfigurationBytes() {
        configurationBytesClient.clear();
        configurationBytesServer.clear();
    }
}
