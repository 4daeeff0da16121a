package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPointDataType;
import enode.common.datapoint.ENodeDataPointExchangeType;

import java.util.ArrayList;
import java.util.ResourceBundle;

/** 
 * Class which defines the IEC101 data type..
 */
public enum IEC101DataType // Must be ordered like that
{
    /**
     * The order of the constants is load-bearing. Ordinals 0-7 are normal data, 8-10 are parameter
     * data and 11-17 are commands. The range checks, intValue and the getRestrictNumber table all
     * rely on this, so a new constant must go into the right group and every dependent table must
     * be extended.
     */
    SINGLE_POINT(ENodeDataPointDataType.SINGLE_BIT),
    DOUBLE_POINT(ENodeDataPointDataType.DOUBLE_BIT),
    STEP_POSITION(ENodeDataPointDataType.SIGNED_8),
    BITSTRING_32(ENodeDataPointDataType.UNSIGNED_32),
    MEASURED_VALUE_NORMALIZED(ENodeDataPointDataType.SIGNED_16),
    MEASURED_VALUE_SCALED(ENodeDataPointDataType.SIGNED_16),
    MEASURED_VALUE_FLOAT(ENodeDataPointDataType.FLOAT_32),
    INTEGRATED_TOTALS(ENodeDataPointDataType.SIGNED_32),
    PARAMETER_MEASURED_VALUE_NORMALIZED(ENodeDataPointDataType.SIGNED_16),
    PARAMETER_MEASURED_VALUE_SCALED(ENodeDataPointDataType.SIGNED_16),
    PARAMETER_MEASURED_VALUE_FLOAT(ENodeDataPointDataType.FLOAT_32),
    SINGLE_POINT_COMMAND(ENodeDataPointDataType.SINGLE_BIT),
    DOUBLE_POINT_COMMAND(ENodeDataPointDataType.DOUBLE_BIT),
    REGULATING_STEP_COMMAND(ENodeDataPointDataType.DOUBLE_BIT),
    SET_POINT_NORMALIZED_VALUE(ENodeDataPointDataType.SIGNED_16),
    SET_POINT_SCALED_VALUE(ENodeDataPointDataType.SIGNED_16),
    SET_POINT_FLOAT(ENodeDataPointDataType.FLOAT_32),
    BITSTRING_32_COMMAND(ENodeDataPointDataType.UNSIGNED_32);

    /**
     * From ordinal to oject.
     *
     * @param val Value to transform
     * @return Return this object.
     */
    public static IEC101DataType valueOf(int val) {
        // This overloads the built-in valueOf(String) by ordinal. Anything outside 0-17 is
        // rejected instead of wrapping.
        if (val < 0 || val >= IEC101DataType.values().length) {
            throw new IndexOutOfBoundsException("Invalid ordinal");
        }
        return IEC101DataType.values()[val];
    }

    /**
     * Constructor
     */
    private IEC101DataType(ENodeDataPointDataType eNodeDataPointDataType) {
        this.eNodeDataPointDataType = eNodeDataPointDataType;
    }

    /**
     * Indicate whether cyclic transmission time is valid for the data type..
     *
     * @return True if it is valid, otherwise false.
     */
    public boolean isCyclicTransmissionTimeValid() {
        // This is true only for ordinals 4-6, the three measured values. Parameter measured values
        // and set points are excluded.
        return compareTo(IEC101DataType.MEASURED_VALUE_NORMALIZED) >= 0 && compareTo(IEC101DataType.MEASURED_VALUE_FLOAT) <= 0;
    }

    /**
     * Indicate whether data type is a normal data.
     *
     * @return True if it is normal data, otherwise false.
     */
    public boolean isNormalData() {
        return compareTo(IEC101DataType.INTEGRATED_TOTALS) <= 0;
    }

    /**
     * Indicate whether data type is a parameter data.
     *
     * @return True if it is parameter data, otherwise false.
     */
    public boolean isParameterData() {
        // Parameter data is ordinals 8-10. The !isNormalData() test supplies the lower bound.
        return !isNormalData() && compareTo(IEC101DataType.PARAMETER_MEASURED_VALUE_FLOAT) <= 0;
    }

    /**
     * Indicate whether data type is data.
     *
     * @return True if it is data, otherwise false.
     */
    public boolean isData() {
        return isNormalData() || isParameterData();
    }

    /**
     * Indicate whether data type is a command.
     *
     * @return True if it is command point, otherwise false.
     */
    public boolean isCommand() {
        return !isData();
    }

    /**
     * Method to get expected E-Node data point data type.
     *
     * @return Expected E-Node data point.
     */
    public ENodeDataPointDataType getENodeDataPointDataType() {
        return this.eNodeDataPointDataType;
    }

    /**
     * Method to get expected E-Node data point exchange type based on the current E-Node operate mode.
     *
     * @return Expected E-Node data point exchange type.
     */
    public ENodeDataPointExchangeType getENodeDataPointExchangeType(IEC101OperateMode eNodeOperateMode) {
        // Data types always map to DATA whatever the mode. For commands a null mode yields null
        // rather than an exception.
        return
                isData() ?
                        ENodeDataPointExchangeType.DATA :
                        eNodeOperateMode == null ?
                                null :
                                eNodeOperateMode.getENodeDataPointExchangeType();
    }

    /**
     * Indicate whether is the same data type (or only a time tag).
     *
     * @param dataType Data type comparing.
     * @return True if it is the same data type, otherwise false.
     */
    public boolean producesSameDataType(IEC101DataType dataType) {
        // This compares the underlying E-Node type, not the enum constant.
        // MEASURED_VALUE_NORMALIZED and SET_POINT_SCALED_VALUE both give SIGNED_16 and so count as
        // the same, as do DOUBLE_POINT and REGULATING_STEP_COMMAND.
        return
                dataType != null &&
                        getENodeDataPointDataType() == dataType.getENodeDataPointDataType();
    }

    /**
     * Indicate whether a time type is compatible.
     *
     * @param timeType time type for compatibility check.
     * @return Return compatibility status.
     */
    public boolean isCompatibleTimeType(IEC101TimeType timeType) {
        // These rules mirror intValue: normal data takes any time type, parameter data only
        // NO_TIME, and commands anything but CP24TIME2A. A time type accepted here keeps intValue
        // off the CP24TIME2A command exception.
        if (compareTo(IEC101DataType.INTEGRATED_TOTALS) <= 0) {
            return timeType != null;
        } else if (compareTo(IEC101DataType.PARAMETER_MEASURED_VALUE_FLOAT) <= 0) {
            return timeType != null && timeType == IEC101TimeType.NO_TIME;
        } else {
            return timeType != null && timeType != IEC101TimeType.CP24TIME2A;
        }
    }

    /**
     * Gets the localized name of the data type.
     *
     * @return The localized name of the data type.
     */
    @Override
    public String toString() {
        // Each key must exist in the bundle, or ResourceBundle.getString throws
        // MissingResourceException. Code needing the stable constant name should use name().
        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
        switch (this) {
            case SINGLE_POINT:
                return bundle_101_104.getString("SINGLE POINT");
            case DOUBLE_POINT:
                return bundle_101_104.getString("DOUBLE POINT");
            case STEP_POSITION:
                return bundle_101_104.getString("STEP POSITION");
            case BITSTRING_32:
                return bundle_101_104.getString("BITSTRING 32");
            case MEASURED_VALUE_NORMALIZED:
                return bundle_101_104.getString("MEASURED VALUE NORMALIZED");
            case MEASURED_VALUE_SCALED:
                return bundle_101_104.getString("MEASURED VALUE SCALED");
            case MEASURED_VALUE_FLOAT:
                return bundle_101_104.getString("MEASURED VALUE FLOAT");
            case INTEGRATED_TOTALS:
                return bundle_101_104.getString("INTEGRATED TOTALS");
            case PARAMETER_MEASURED_VALUE_NORMALIZED:
                return bundle_101_104.getString("PARAMETER - MEASURED VALUE NORMALIZED");
            case PARAMETER_MEASURED_VALUE_SCALED:
                return bundle_101_104.getString("PARAMETER - MEASURED VALUE SCALED");
            case PARAMETER_MEASURED_VALUE_FLOAT:
                return bundle_101_104.getString("PARAMETER - MEASURED VALUE FLOAT");
            case SINGLE_POINT_COMMAND:
                return bundle_101_104.getString("SINGLE POINT COMMAND");
            case DOUBLE_POINT_COMMAND:
                return bundle_101_104.getString("DOUBLE POINT COMMAND");
            case REGULATING_STEP_COMMAND:
                return bundle_101_104.getString("REGULATING STEP COMMAND");
            case SET_POINT_NORMALIZED_VALUE:
                return bundle_101_104.getString("SET POINT: NORMALIZED VALUE");
            case SET_POINT_SCALED_VALUE:
                return bundle_101_104.getString("SET POINT: SCALED VALUE");
            case SET_POINT_FLOAT:
                return bundle_101_104.getString("SET POINT: FLOAT");
            case BITSTRING_32_COMMAND:
                return bundle_101_104.getString("BITSTRING 32 COMMAND");
            default:
                return name();
        }
    }

    /**
     * Get integer value for the data type from type index and time type.
     *
     * @param timeType Time type.
     * @return Integer value for the data type.
     */
    public int intValue(IEC101TimeType timeType) {
        if (compareTo(IEC101DataType.INTEGRATED_TOTALS) <= 0) {
            // A null timeType throws NullPointerException here. The parameter branch below never
            // reads timeType, so it accepts null.
            switch (timeType) {
                case NO_TIME:
                    // For example, SINGLE_POINT (0) gives 1, MEASURED_VALUE_FLOAT (6) gives 13 and
                    // INTEGRATED_TOTALS (7) gives 15.
                    return ordinal() * 2 + 1;
                case CP24TIME2A:
                    // Always one above the NO_TIME code, for example DOUBLE_POINT (1) gives 4.
                    return ordinal() * 2 + 2;
                case CP56TIME2A:
                    // This is 30 plus the ordinal, so SINGLE_POINT gives 30 and INTEGRATED_TOTALS
                    // gives 37.
                    return 30 + ordinal();
                default:
                    throw new RuntimeException();
            }
        } else if (compareTo(IEC101DataType.PARAMETER_MEASURED_VALUE_FLOAT) <= 0) {
            // Ordinals 8-10 give 110, 111 and 112.
            return 110 + ordinal() - IEC101DataType.PARAMETER_MEASURED_VALUE_NORMALIZED.ordinal();
        } else {
            switch (timeType) {
                case NO_TIME:
                    // Ordinals 11-17 give 45 through 51, for example BITSTRING_32_COMMAND gives
                    // 51.
                    return 45 + ordinal() - IEC101DataType.SINGLE_POINT_COMMAND.ordinal();
                case CP24TIME2A:
                    throw new RuntimeException("Command with CP24TIME2A is invalid");
                case CP56TIME2A:
                    // Ordinals 11-17 give 58 through 64.
                    return 58 + ordinal() - IEC101DataType.SINGLE_POINT_COMMAND.ordinal();
                default:
                    throw new RuntimeException();
            }
        }
    }

    /**
     * Get list of data point by editing righ.
     *
     * @param rowInformation Information of the row.
     * @return List of data points available.
     */
    public static ArrayList<IEC101DataType> getAvailable(IEC101TableRowInformation rowInformation) {
        return getAvailable(
                rowInformation.getAssociatedPoint(),
                rowInformation.getIsData());
    }

    /**
     * Get list of data point by editing righ.
     *
     * @param dataPoint E-Node data point (can be null).
     * @param isData    True if data point is data.
     * @return List of data points available.
     */
    public static ArrayList<IEC101DataType> getAvailable(AENodeDataPoint dataPoint, boolean isData) {
        ArrayList<IEC101DataType> available = new ArrayList<>();
        for (IEC101DataType thisType : IEC101DataType.values()) {
            // Parameter types are never offered. If the data point's exchange type is
            // PROTCOL_NODE, nothing matches and the list comes back empty.
            if (
                    thisType != IEC101DataType.PARAMETER_MEASURED_VALUE_NORMALIZED &&
                            thisType != IEC101DataType.PARAMETER_MEASURED_VALUE_SCALED &&
                            thisType != IEC101DataType.PARAMETER_MEASURED_VALUE_FLOAT &&
                            thisType.isData() == isData &&
                            (
                                    dataPoint == null ||
                                            dataPoint.getExchangeType() != ENodeDataPointExchangeType.PROTCOL_NODE
                            )
                    ) {
                available.add(thisType);
            }
        }
        return available;
    }

    /**
     * This returns the first available type: SINGLE_POINT for data, SINGLE_POINT_COMMAND
     * otherwise. It returns null when getAvailable is empty, for example for a PROTCOL_NODE data
     * point.
     */
    public static IEC101DataType getDefault(AENodeDataPoint dataPoint, boolean isData) {
        ArrayList<IEC101DataType> available = getAvailable(
                dataPoint,
                isData);
        return
                available.isEmpty() ?
                        null :
                        available.get(0);
    }

    /**
     * E-Node data point data type.
     */
    private final ENodeDataPointDataType eNodeDataPointDataType;


    /**
     * Gets the allowed restrict number for this enumeration.
     *
     * @return The restrict number for this enumeration.
     */
    public int getRestrictNumber() {
        // There is one entry per constant in declaration order: eight at 1000, three at 8000 and
        // seven at 500. A constant added without an entry here makes the lookup throw
        // ArrayIndexOutOfBoundsException.
        final int[] IEC101DataTypeRestrict = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 8000, 8000, 8000, 500, 500, 500, 500, 500, 500, 500};
        return IEC101DataTypeRestrict[ordinal()];
    }
}
