/*
 * Checks several rules of IEC settings and rows: the numeric bounds, the text listing a row's
 * missing or out-of-range fields, and the per-unit checks for too many points of a type and for
 * overlapping address ranges. Rows are built on the event thread against models from
 * PointTypeRulesTest.model. The row() helper sets type, start IOA and count in that order.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velviTia.PointTypeRulesTest.model;

import enode.common.interfac.ENodeModuleClientServerType;

import iec101.IEC101SettingsCommon;
import iec101.Iec101SettingsTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** The limits of addresses, counts and timeouts, the completeness of rows and the per-unit checks. */
class RowLimitsTest {

    static final ENodeModuleClientServerType CLIENT = ENodeModuleClientServerType.CLIENT;
    static final ENodeModuleClientServerType SERVER = ENodeModuleClientServerType.SERVER;

    /**
     * A null type, address or count is passed on as is, so rows with missing fields can be built.
     */
    static IEC101TableRowInformation row(IEC101MainModel model, boolean isData, IEC101DataType type, Integer ioa, Integer range) {
        IEC101TableRowInformation row = new IEC101TableRowInformation(model, isData);
        row.setDataType(type, null);
        row.setInformationObjectAddress(ioa);
        row.setRange(range);
        return row;
    }

    @Test
    void maximaFollowTheFieldSizes() {
        // Every maximum fits 256^n − 2: 254 for one byte, 65534 for two, 16777214 for three, and
        // −1 for zero bytes.
        assertEquals(254, IECCommon.getMaxValue(1));
        assertEquals(65534, IECCommon.getMaxValue(2));
        assertEquals(16777214, IECCommon.getMaxValue(3));
        assertEquals(-1, IECCommon.getMaxValue(0));
        // Defaults: a 1-byte link address, cause and originator address, and a 2-byte common
        // address.
        IEC101SettingsCommon common = new IEC101SettingsCommon();
        assertEquals(254, common.getMaxLinkAddress());
        assertEquals(65534, common.getMaxCommonAddress());
        assertEquals(254, common.getMaxCauseOfTransmission());
        assertEquals(254, common.getMaxOriginatorAddress());
        common.setLinkAddressSize(2);
        common.setCommonAddressSize(1);
        common.setCauseOfTransmissionSize(2);
        common.setInformationObjectAddressSize(3);
        // Each maximum follows its own size setter; changing one size leaves the others alone.
        assertEquals(65534, common.getMaxLinkAddress());
        assertEquals(254, common.getMaxCommonAddress());
        assertEquals(65534, common.getMaxCauseOfTransmission());
        assertEquals(16777214, common.getMaxInformationObjectAddress());
    }

    @Test
    void rowSettersKeepAddressCountAndTimeoutInBounds() throws Exception {
        Ui.onEdt(() -> {
            IEC101MainModel model = model(true, CLIENT);
            IEC101TableRowInformation data = new IEC101TableRowInformation(model, true);
            data.setInformationObjectAddress(0);
            // Zero is below the valid start of 1 and clears the address to null.
            assertNull(data.getInformationObjectAddress());
            data.setInformationObjectAddress(65534);
            // 65535 exceeds the 2-byte maximum and is ignored, so 65534 stays.
            data.setInformationObjectAddress(65535);
            assertEquals(65534, data.getInformationObjectAddress());
            model.getSettingsCommon().setInformationObjectAddressSize(1);
            data.setInformationObjectAddress(255);
            // Shrinking the address size to 1 byte does not recheck the stored 65534. Yet 255 is
            // rejected against the new maximum of 254.
            assertEquals(65534, data.getInformationObjectAddress());
            data.setInformationObjectAddress(null);
            assertNull(data.getInformationObjectAddress());
            // On IEC 104 the address has three bytes.
            IEC101TableRowInformation eth = new IEC101TableRowInformation(model(false, CLIENT), true);
            // An Ethernet model means IEC 104, whose 3-byte address allows 16777214.
            eth.setInformationObjectAddress(16777214);
            assertEquals(16777214, eth.getInformationObjectAddress());

            data.setRange(0);
            // A count of zero clears the count to null as well.
            assertNull(data.getRange());
            data.setRange(1000);
            data.setRange(1001);
            // Data rows allow counts up to 1000 and command rows up to 500. A larger value is
            // ignored, not clamped.
            assertEquals(1000, data.getRange());
            IEC101TableRowInformation command = new IEC101TableRowInformation(model, false);
            command.setRange(500);
            command.setRange(501);
            assertEquals(500, command.getRange());

            command.setCommandSboTimeout(-1);
            command.setCommandSboTimeout(65001);
            // -1 and 65001 are both ignored, so the command row's starting timeout of 1000
            // remains.
            assertEquals(1000, command.getCommandSboTimeout());
            command.setCommandSboTimeout(65000);
            assertEquals(65000, command.getCommandSboTimeout());
            command.setCommandSboTimeout(null);
            assertNull(command.getCommandSboTimeout());
        });
    }

    @Test
    void completenessDependsOnRoleKindProtocolAndMode() throws Exception {
        Ui.onEdt(() -> {
            IEC101MainModel client101 = model(true, CLIENT);
            IEC101TableRowInformation data = new IEC101TableRowInformation(client101, true);
            // Each missing or invalid field is a line ending in a newline, with the allowed range
            // where it has one. A new IEC 101 client data row lacks all six fields.
            assertEquals("Tag\nData Type\nTime Stamp\nStart IOA = [1,65534]\nCount = [1,1000]\nClass\n", data.isCompleteMessage());
            // Saved and loaded, the untagged row still lacks its tag.
            Element saved = Iec101SettingsTest.element();
            IEC101TableRowInformation loaded = new IEC101TableRowInformation(client101, true);
            // The row is saved into the same document as the base element and loaded into a fresh
            // row.
            loaded.loadFromXMLElement(data.saveToXMLElement(saved.getOwnerDocument(), saved, null), null);
            assertTrue(loaded.isCompleteMessage().startsWith("Tag\n"));
            data.setTag("T");
            data.setDataType(IEC101DataType.MEASURED_VALUE_FLOAT, null);
            data.setTimeStampType(IEC101TimeType.CP24TIME2A);
            data.setInformationObjectAddress(7);
            data.setRange(2);
            data.setDataClass(IEC101DataClassType.CLASS_2);
            // A client data row is complete without a cyclic transmission time.
            data.setCyclicTransmissionTime(null);
            assertTrue(data.isComplete());
            // IEC 104 rows have no class; commands need an operate mode and count up to 500.
            IEC101MainModel client104 = model(false, CLIENT);
            // On IEC 104 the IOA range grows to three bytes and the Class line drops.
            assertEquals("Tag\nData Type\nTime Stamp\nStart IOA = [1,16777214]\nCount = [1,1000]\n",
                    new IEC101TableRowInformation(client104, true).isCompleteMessage());
            IEC101TableRowInformation order = new IEC101TableRowInformation(client104, false);
            // A command row's count limit is 500, and it also needs an operate mode.
            assertEquals("Tag\nData Type\nTime Stamp\nStart IOA = [1,16777214]\nCount = [1,500]\nOperation Mode\n", order.isCompleteMessage());
            // A client needs no SBO timeout.
            order.setOperateMode(IEC101OperateMode.SELECT_BEFORE_OPERATE, null);
            order.setCommandSboTimeout(null);
            assertEquals("Tag\nData Type\nTime Stamp\nStart IOA = [1,16777214]\nCount = [1,500]\n", order.isCompleteMessage());

            IEC101MainModel server101 = model(true, SERVER);
            IEC101TableRowInformation served = new IEC101TableRowInformation(server101, true);
            served.setCyclicTransmissionTime(null);
            // A server data row also needs a group and, while no type is set, a cyclic
            // transmission time.
            assertEquals("Tag\nData Type\nTime Stamp\nStart IOA = [1,65534]\nCount = [1,1000]\nGroup\nCyclic Transmission Time = [0,65000]\nClass\n",
                    served.isCompleteMessage());
            // Choosing a type also sets the missing time stamp to NO_TIME.
            served.setDataType(IEC101DataType.SINGLE_POINT, null);
            // For a single point the cyclic transmission time line is gone as well.
            assertEquals("Tag\nStart IOA = [1,65534]\nCount = [1,1000]\nGroup\nClass\n", served.isCompleteMessage());

            IEC101TableRowInformation command = new IEC101TableRowInformation(server101, false);
            command.setCommandSboTimeout(null);
            command.setOperateMode(IEC101OperateMode.DIRECT_OPERATE_SBO, null);
            // With DIRECT_OPERATE_SBO a server command needs no SBO timeout.
            assertEquals("Tag\nData Type\nTime Stamp\nStart IOA = [1,65534]\nCount = [1,500]\n", command.isCompleteMessage());
            command.setOperateMode(IEC101OperateMode.SELECT_BEFORE_OPERATE, null);
            // Only SELECT_BEFORE_OPERATE makes the missing timeout count.
            assertEquals("Tag\nData Type\nTime Stamp\nStart IOA = [1,65534]\nCount = [1,500]\nSBO Timeout = [0,65000]\n", command.isCompleteMessage());
        });
    }

    @Test
    void unitCountsPointsPerTypeAndFindsOverlappingRanges() throws Exception {
        Ui.onEdt(() -> {
            IEC101MainModel model = model(true, CLIENT);
            IEC101LogicalUnitInformation unit = new IEC101LogicalUnitInformation(model, 1);
            ArrayList<IEC101TableRowInformation> rows = new ArrayList<>(Arrays.asList(
                    row(model, true, IEC101DataType.SINGLE_POINT, null, 600),
                    row(model, true, IEC101DataType.SINGLE_POINT, null, 400),
                    row(model, true, IEC101DataType.SINGLE_POINT, null, null),
                    row(model, true, null, null, 5),
                    row(model, false, IEC101DataType.SINGLE_POINT_COMMAND, null, 300)));
            // Single points total 600 + 400 = 1000, at the limit. The row with no count adds
            // nothing, and the untyped row is skipped. Commands total 300 of 500.
            assertTrue(unit.countIEC101RestrictErrors(rows).isEmpty());
            rows.add(row(model, true, IEC101DataType.SINGLE_POINT, null, 1));
            rows.add(row(model, false, IEC101DataType.SINGLE_POINT_COMMAND, null, 201));
            // One more single point gives 1001 and 201 more commands give 501, so both types are
            // reported in that order.
            assertEquals(Arrays.asList(IEC101DataType.SINGLE_POINT, IEC101DataType.SINGLE_POINT_COMMAND), unit.countIEC101RestrictErrors(rows));

            IEC101TableRowInformation a = row(model, true, IEC101DataType.SINGLE_POINT, 100, 3);
            IEC101TableRowInformation b = row(model, false, IEC101DataType.SINGLE_POINT_COMMAND, 102, 2);
            IEC101TableRowInformation next = row(model, true, IEC101DataType.SINGLE_POINT, 104, 1);
            IEC101TableRowInformation noAddress = row(model, true, IEC101DataType.SINGLE_POINT, null, 1);
            // a covers IOAs 100 to 102 and b covers 102 to 103, so they share 102 although one is
            // data and one a command. next starts at 104 and touches neither, and the row without
            // an address is left out.
            assertEquals(Arrays.asList(a, b), unit.countIEC101RestrictRangeOverlapAlert(new ArrayList<>(Arrays.asList(a, b, next, noAddress))));
        });
    }
}
