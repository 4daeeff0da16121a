/*
 * Checks the enum rules for IEC 101/104 points and how table rows apply them. The rules cover type
 * identification codes built from data type plus time tag, which time tags, data types, operate
 * modes and causes of transmission are offered, and per-type point limits. Pure enum checks run
 * directly. Checks that need a row build an IEC101MainModel through model() on the event thread,
 * since rows read their module's settings.
 */
package velviTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velviTia.IEC101DataType.*;
import static velviTia.IEC101TimeType.*;

import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointDataType;
import enode.common.datapoint.ENodeDataPointExchangeType;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.host.StandInHost;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of the point types, time tags, operate modes and causes of transmission. */
class PointTypeRulesTest {

    /** A main model of the given role on a module placed under the serial or the Ethernet port. */
    static IEC101MainModel model(boolean serial, ENodeModuleClientServerType type) {
        // Each call builds its own host, so models from separate calls share no state.
        StandInHost host = new StandInHost();
        // The module is always added as a client; the role under test goes only to the model. The
        // port picks the protocol: serial gives IEC 101 and Ethernet IEC 104.
        ENodeModuleIEC_101_104 module = Ui.add(host, serial ? host.serialPort : host.ethernetPort, ENodeModuleClientServerType.CLIENT);
        IEC101MainModel model = new IEC101MainModel(module, type);
        // Rows built against the model expect it to be initialised first.
        model.initialise(false);
        return model;
    }

    static ENodeDataPoint point(ENodeDataPointExchangeType exchangeType) {
        // Only the exchange type matters to the getAvailable and getDefault calls below.
        return new ENodeDataPoint(null, "p", exchangeType, ENodeDataPointDataType.SINGLE_BIT);
    }

    @Test
    void dataTypeCodesCompatibleTimesOffersAndLimits() {
        // The code depends on both type and time tag: single point without time is 1, double point
        // with CP24TIME2A is 4, and integrated totals with CP56TIME2A is 37. Parameter types
        // accept a null time and give 111.
        assertEquals(1, SINGLE_POINT.intValue(NO_TIME));
        assertEquals(4, DOUBLE_POINT.intValue(CP24TIME2A));
        assertEquals(37, INTEGRATED_TOTALS.intValue(CP56TIME2A));
        assertEquals(111, PARAMETER_MEASURED_VALUE_SCALED.intValue(null));
        assertEquals(45, SINGLE_POINT_COMMAND.intValue(NO_TIME));
        assertEquals(64, BITSTRING_32_COMMAND.intValue(CP56TIME2A));
        // The float set point has no CP24TIME2A form, so asking for that code throws.
        assertThrows(RuntimeException.class, () -> SET_POINT_FLOAT.intValue(CP24TIME2A));

        // Measured values reject a null time tag, parameters accept only NO_TIME, and set points
        // take CP56TIME2A but not CP24TIME2A.
        assertTrue(MEASURED_VALUE_FLOAT.isCompatibleTimeType(CP24TIME2A));
        assertFalse(MEASURED_VALUE_FLOAT.isCompatibleTimeType(null));
        assertTrue(PARAMETER_MEASURED_VALUE_FLOAT.isCompatibleTimeType(NO_TIME));
        assertFalse(PARAMETER_MEASURED_VALUE_FLOAT.isCompatibleTimeType(CP56TIME2A));
        assertTrue(SET_POINT_SCALED_VALUE.isCompatibleTimeType(CP56TIME2A));
        assertFalse(SET_POINT_SCALED_VALUE.isCompatibleTimeType(CP24TIME2A));

        // With no point, the boolean alone picks the list: all eight monitor types for true, in
        // declaration order. A DATA point asked with false still gets the seven command types. A
        // PROTCOL_NODE point gets an empty list and a null default.
        assertEquals(Arrays.asList(SINGLE_POINT, DOUBLE_POINT, STEP_POSITION, BITSTRING_32, MEASURED_VALUE_NORMALIZED,
                MEASURED_VALUE_SCALED, MEASURED_VALUE_FLOAT, INTEGRATED_TOTALS), IEC101DataType.getAvailable(null, true));
        assertEquals(Arrays.asList(SINGLE_POINT_COMMAND, DOUBLE_POINT_COMMAND, REGULATING_STEP_COMMAND, SET_POINT_NORMALIZED_VALUE,
                SET_POINT_SCALED_VALUE, SET_POINT_FLOAT, BITSTRING_32_COMMAND), IEC101DataType.getAvailable(point(ENodeDataPointExchangeType.DATA), false));
        assertTrue(IEC101DataType.getAvailable(point(ENodeDataPointExchangeType.PROTCOL_NODE), true).isEmpty());
        assertEquals(SINGLE_POINT, IEC101DataType.getDefault(null, true));
        assertEquals(SINGLE_POINT_COMMAND, IEC101DataType.getDefault(null, false));
        assertNull(IEC101DataType.getDefault(point(ENodeDataPointExchangeType.PROTCOL_NODE), false));

        for (IEC101DataType type : IEC101DataType.values()) {
            // Normal data types allow 1000 points, parameter types 8000, and every other type 500.
            assertEquals(type.isNormalData() ? 1000 : type.isParameterData() ? 8000 : 500, type.getRestrictNumber(), type.name());
        }
    }

    @Test
    void timeTagsOfferedPerProtocolAndKind() {
        // IEC 104 drops CP24TIME2A. The command side and parameter types never offer it, and
        // parameters offer only NO_TIME.
        assertEquals(Arrays.asList(NO_TIME, CP24TIME2A, CP56TIME2A), IEC101TimeType.getAvailable(SINGLE_POINT, true, IECProtocolType.IEC101));
        assertEquals(Arrays.asList(NO_TIME, CP56TIME2A), IEC101TimeType.getAvailable(SINGLE_POINT, true, IECProtocolType.IEC104));
        assertEquals(Arrays.asList(NO_TIME, CP24TIME2A, CP56TIME2A), IEC101TimeType.getAvailable(null, true, IECProtocolType.IEC101));
        assertEquals(Arrays.asList(NO_TIME, CP56TIME2A), IEC101TimeType.getAvailable(null, false, IECProtocolType.IEC101));
        assertEquals(Arrays.asList(NO_TIME, CP56TIME2A), IEC101TimeType.getAvailable(DOUBLE_POINT_COMMAND, false, IECProtocolType.IEC101));
        assertEquals(Arrays.asList(NO_TIME), IEC101TimeType.getAvailable(PARAMETER_MEASURED_VALUE_NORMALIZED, true, IECProtocolType.IEC101));
    }

    @Test
    void operateModesPerRoleAndBitstringCommand() throws Exception {
        assertEquals(1, IEC101OperateMode.DIRECT_OPERATE.intValue());
        assertEquals(2, IEC101OperateMode.SELECT_BEFORE_OPERATE.intValue());
        // The SBO form of direct operate sends the same code, 1, as plain direct operate.
        assertEquals(1, IEC101OperateMode.DIRECT_OPERATE_SBO.intValue());
        assertEquals(IEC101OperateMode.DIRECT_OPERATE, IEC101OperateMode.getDefault(null));
        // A single-stage command point defaults to direct operate, while a data point has no
        // operate mode.
        assertEquals(IEC101OperateMode.DIRECT_OPERATE, IEC101OperateMode.getDefault(point(ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE)));
        assertNull(IEC101OperateMode.getDefault(point(ENodeDataPointExchangeType.DATA)));
        Ui.onEdt(() -> {
            for (boolean client : new boolean[] {true, false}) {
                IEC101MainModel model = model(true, client ? ENodeModuleClientServerType.CLIENT : ENodeModuleClientServerType.SERVER);
                IEC101TableRowInformation row = new IEC101TableRowInformation(model, false);
                row.setDataType(SINGLE_POINT_COMMAND, null);
                // The first mode offered depends on the role: a client gets DIRECT_OPERATE and a
                // server DIRECT_OPERATE_SBO. SELECT_BEFORE_OPERATE comes second for both.
                assertEquals(Arrays.asList(client ? IEC101OperateMode.DIRECT_OPERATE : IEC101OperateMode.DIRECT_OPERATE_SBO,
                        IEC101OperateMode.SELECT_BEFORE_OPERATE), IEC101OperateMode.getAvailable(row, client));
                // A chosen mode that the bitstring command does not offer is replaced by its only one.
                row.setOperateMode(IEC101OperateMode.SELECT_BEFORE_OPERATE, null);
                row.setDataType(BITSTRING_32_COMMAND, null);
                assertEquals(Arrays.asList(IEC101OperateMode.DIRECT_OPERATE), IEC101OperateMode.getAvailable(row, client));
                assertEquals(IEC101OperateMode.DIRECT_OPERATE, row.getOperateMode());
            }
        });
    }

    @Test
    void causesOfTransmissionFollowTheStandardAndTheDataType() throws Exception {
        IEC101CauseOfTransmission[] causes = IEC101CauseOfTransmission.values();
        for (int i = 0; i < causes.length; i++) {
            // Codes are consecutive from 20 in declaration order. So GROUP_16 (36) is index 16,
            // GENERAL_COUNTER_REQUEST (37) index 17 and COUNTER_GROUP_4 (41) index 21.
            assertEquals(20 + i, causes[i].intValue());
        }
        assertEquals(36, IEC101CauseOfTransmission.GROUP_16.intValue());
        assertEquals(37, IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST.intValue());
        assertEquals(41, IEC101CauseOfTransmission.COUNTER_GROUP_4.intValue());
        Ui.onEdt(() -> {
            IEC101TableRowInformation row = new IEC101TableRowInformation(model(true, ENodeModuleClientServerType.SERVER), true);
            row.setDataType(INTEGRATED_TOTALS, null);
            List<IEC101CauseOfTransmission> counters = IEC101CauseOfTransmission.getAvailable(row);
            // subList(17, 22) is indices 17 to 21, the counter causes 37 to 41, which integrated
            // totals answer to.
            assertEquals(Arrays.asList(causes).subList(17, 22), counters);
            row.setDataType(MEASURED_VALUE_SCALED, null);
            // Other data types answer to indices 0 to 16, codes 20 to 36.
            assertEquals(Arrays.asList(causes).subList(0, 17), IEC101CauseOfTransmission.getAvailable(row));
            // The table shows toString and hands the text back: every cause is found again.
            for (IEC101CauseOfTransmission cause : causes) {
                // The cast picks the overload that takes the displayed text rather than the enum.
                row.setCauseOfTransmission((Object) cause.toString());
                assertEquals(cause, row.getCauseOfTransmission(), cause.toString());
            }
            // A cause the new type does not answer to becomes the first one it does.
            row.setCauseOfTransmission(IEC101CauseOfTransmission.GROUP_3);
            row.setDataType(INTEGRATED_TOTALS, null);
            // GROUP_3 is not among the counter causes, so the row falls back to index 17,
            // GENERAL_COUNTER_REQUEST.
            assertEquals(IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST, row.getCauseOfTransmission());
        });
    }
}
