/*
 * Builds a project with an IEC 101 client and an IEC 104 server that references two host points.
 * It generates the configuration into a temporary directory and compares each written file with
 * bytes assembled field by field. The Bytes builder writes each number lowest byte first and each
 * text as ISO-8859-1 padded with zeros, so an expected file reads in the same order as its record
 * layout. A second test checks the error lines that generation returns for an Ethernet client
 * without IP address or points, and for a server with incomplete rows.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.generic.ENodeLocaliser;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.host.StandInHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: the configuration files, byte for byte, and the errors of incomplete configurations. */
class GenerateTest {

    @TempDir
    File directory;

    /** Expected bytes, lowest byte first. */
    static final class Bytes {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Writes the low size bytes of value, least significant first. write keeps only the low
         * eight bits of each shift, so 2101 at size 2 gives 0x35 then 0x08, and higher bits are
         * dropped.
         */
        Bytes le(long value, int size) {
            for (int i = 0; i < size; i++) {
                out.write((int) (value >>> (8 * i)));
            }
            return this;
        }

        Bytes u8(long... values) {
            for (long value : values) {
                le(value, 1);
            }
            return this;
        }

        Bytes u16(long... values) {
            for (long value : values) {
                le(value, 2);
            }
            return this;
        }

        Bytes u32(long... values) {
            for (long value : values) {
                le(value, 4);
            }
            return this;
        }

        Bytes text(String text, int width) {
            byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
            for (int i = 0; i < width; i++) {
                out.write(i < bytes.length ? bytes[i] : 0);
            }
            return this;
        }

        byte[] get() {
            return out.toByteArray();
        }
    }

    static byte[] read(File directory, String path) throws Exception {
        return Files.readAllBytes(new File(directory, path).toPath());
    }

    @Test
    void iec101ClientAndIec104ServerFilesAreLaidOutByteForByte() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            Ui.clientWithPoints(host);
            // The server refers to host points 0 and 1.
            IEC101DataContainerPanel serverPanel = Ui.container(Ui.serverReferencing(host, List.of(0, 1)), 1);
            JTable data = serverPanel.getTableManagerData().getTable();
            JTable commands = serverPanel.getTableManagerCommands().getTable();
            // The server's data row gets IOA 7 and group 2 interrogation, and its command gets IOA
            // 8, so its records differ from the client's.
            data.setValueAt(7, 0, 4);
            data.setValueAt(IEC101CauseOfTransmission.GROUP_2.toString(), 0, 6);
            commands.setValueAt(8, 0, 4);

            // An empty list means generation found nothing to report.
            assertEquals(List.of(), host.generate(directory));

            String name = "IEC 60870-5-101 (C): (1)";
            // The module name goes in twice, padded to 32 and to 64 bytes.
            assertArrayEquals(new Bytes().u16(1).u8(1).text(name, 32).text(name, 64).u8(1).text("127.0.0.1", 16)
                    .u16(5001, 2101, 4000).u8(1).u16(1).u8(0, 0, 1, 0, 1, 0).u8(0).get(), read(directory, "BIN/IEC101CACT.ACT"));
            // Clock sync priority 1: the server is the device's first time sync source.
            String serverName = "IEC 60870-5-104 (S): (1)";
            assertArrayEquals(new Bytes().u16(1).u8(1).text(serverName, 32).text(serverName, 64).u8(1).text("127.0.0.1", 16)
                    .u16(5002, 2105, 4000).u8(1).u16(2).u8(1, 0, 1, 0, 1, 0).get(), read(directory, "BIN/SV104ACT.ACT"));

            // Data: single point, IOA 1, general interrogation, class 1; command: IOA 2, direct operate.
            assertArrayEquals(new Bytes().u16(2)
                    .u8(1, 1).u16(1).u8(0).u16(2101).u8(1).u32(1).u16(1).u8(20).u16(0).u8(0).u32(0).u8(1)
                    .u8(1, 1).u16(2).u8(1).u16(2101).u8(45).u32(2).u16(1).u8(0).u16(0).u8(1).u32(0).u8(0)
                    .get(), read(directory, "BIN/01SM_ORT_COM1_1_1_00.PRM"));
            // The server's records carry scale factor and offset, and no class; its command is SBO-capable.
            assertArrayEquals(new Bytes().u16(2)
                    .u8(1, 1).u16(1).u8(0).u16(2101).u8(1).u32(7).u16(1).u8(22).u16(0).u32(Float.floatToIntBits(1f)).u16(0).u8(0).u32(0)
                    .u8(1, 1).u16(2).u8(1).u16(2101).u8(45).u32(8).u16(1).u8(0).u16(0).u32(Float.floatToIntBits(1f)).u16(0).u8(1).u32(1000)
                    .get(), read(directory, "BIN/04ES_ORT_2404_1_01.PRM"));

            // Besides the clock sync period 30000, the record ends with the client data file's
            // name without extension, padded to 32 bytes.
            Bytes clientRecord = new Bytes().u16(1, 1).u8(2, 1, 2, 1).u16(1, 1)
                    .u32(1000, 1000, 0, 0, 0).u32(new long[22]).u32(30000)
                    .u8(1, 0).u32(96).u16(0, 8, 1).u8(0).u16(0, 0, 1000).u8(3).u16(50).u8(0)
                    .text("01SM_ORT_COM1_1_1_00", 32).u8(0);
            assertArrayEquals(clientRecord.get(), read(directory, "BIN/IEC101CLIENTs.PRM"));
            // The server record carries the Ethernet address, port 2404 and its data file's name.
            Bytes serverRecord = new Bytes().u16(1, 1).u16(1).u8(1).u16(12, 8).u8(30, 15, 10, 20).u16(5000, 10000)
                    .u16(20000).u32(30000).u8(253, 1, 0).text("127.0.0.1", 16).u16(2404).u8(2).text("04ES_ORT_2404_1_01", 32);
            assertArrayEquals(serverRecord.get(), read(directory, "BIN/SV104SVR1.PRM"));
            // The INI file holds the default command timeout 3000 under the server's section.
            assertEquals("[iec104_server_1]\nCommand_Timeout=3000\n", new String(read(directory, "CFG/IEC104.INI"), StandardCharsets.UTF_8));
        });
    }

    @Test
    void emptyTablesIncompleteRowsAndInvalidIpAddressesAreReported() throws Exception {
        Ui.onEdt(() -> {
            StandInHost host = new StandInHost();
            ENodeModuleIEC_101_104 client = Ui.add(host, host.ethernetPort, ENodeModuleClientServerType.CLIENT);
            // Each generation writes into its own subdirectory.
            List<String> errors = host.generate(new File(directory, "1"));
            // Errors come in order: the invalid IP first, then the empty tables.
            assertEquals(List.of(" IED [1]  -  Invalid IP Address exist.", "There are no data points or commands in the table"), errors);

            // One data point on the client removes the empty-table error.
            Ui.container(client, 1).getjButtonDataPlusOne().doClick();
            ENodeModuleIEC_101_104 server = Ui.add(host, host.serialPort, ENodeModuleClientServerType.SERVER);
            // Choice 0 answers the question the server's add button asks.
            ENodeLocaliser.answerAhead(List.of(0));
            Ui.container(server, 1).getjButtonDataAdd().doClick();
            errors = host.generate(new File(directory, "2"));
            // The server's new row lacks values, and the second line lists the required fields,
            // starting with the start IOA range 1 to 65534.
            assertEquals("Incomplete rows in Server [1]", errors.get(0));
            assertTrue(errors.get(1).startsWith("Required for Tag: Start IOA = [1,65534]\nGroup"), errors.get(1));
        });
    }
}
