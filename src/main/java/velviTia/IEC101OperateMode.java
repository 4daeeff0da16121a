/*
 * Lists the command operate modes and maps each one to a one-based code, a localized label and a
 * data point exchange type. getAvailable chooses which modes a table row offers from the row's
 * data type and its client or server role. getDefault checks each mode in declaration order
 * against a data point's exchange type.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPointExchangeType;

import java.util.ArrayList;
import java.util.ResourceBundle;

public enum IEC101OperateMode {
    DIRECT_OPERATE,
    SELECT_BEFORE_OPERATE,

    DIRECT_OPERATE_SBO;

    /**
     * @return one-based value of the mode; DIRECT_OPERATE_SBO maps to DIRECT_OPERATE
     */
    public int intValue() {
        switch (this) {
            case DIRECT_OPERATE:
            return DIRECT_OPERATE.ordinal() + 1;
            case SELECT_BEFORE_OPERATE:
            return SELECT_BEFORE_OPERATE.ordinal() + 1;
            // DIRECT_OPERATE gives 1 and SELECT_BEFORE_OPERATE gives 2. DIRECT_OPERATE_SBO also
            // gives 1, so this code cannot be told apart from DIRECT_OPERATE's.
            case DIRECT_OPERATE_SBO:
            return DIRECT_OPERATE.ordinal() + 1;
            default:
            return this.ordinal() + 1;
        }
    }

    /**
     * Holds the label from the most recent toString call; each call overwrites it, so it is never
     * reused as a cache.
     */
    private String stringValue = null;

    @Override
    public String toString() {
        
        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
        
        switch (this) {
            
            case DIRECT_OPERATE:
            stringValue = bundle_101_104.getString("DIRECT OPERATE");
            break;
            
            case SELECT_BEFORE_OPERATE:            
            stringValue = bundle_101_104.getString("SELECT BEFORE OPERATE");
            break;
                
            case DIRECT_OPERATE_SBO:                        
            stringValue = bundle_101_104.getString("DIRECT OPERATE SBO");
            break;
        }
        
        return stringValue;         
    }

    /**
     * @return ENodeDataPointExchangeType
     */
    public ENodeDataPointExchangeType getENodeDataPointExchangeType() {
        // Every mode reports COMMAND_SINGLE_STAGE, not only DIRECT_OPERATE.
        switch (this) {

            case DIRECT_OPERATE:
             return ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE;
            default:
            return ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE;
        }
    }

    /*
     * Gets all available 
     */
    public static ArrayList<IEC101OperateMode> getAvailable(IEC101TableRowInformation rowInformation, boolean isClient) {
        ArrayList<IEC101OperateMode> available = new ArrayList<>();        
        // A 32-bit bitstring command offers only DIRECT_OPERATE in either role. Other data types
        // offer SELECT_BEFORE_OPERATE, paired with DIRECT_OPERATE on a client and with
        // DIRECT_OPERATE_SBO on a server.
        if (isClient) {
            if (rowInformation.getDataType() == IEC101DataType.BITSTRING_32_COMMAND){
                available.add(DIRECT_OPERATE);
            }
            else {
               available.add(DIRECT_OPERATE); 
               available.add(SELECT_BEFORE_OPERATE);
            }
        }
    else {
            if (rowInformation.getDataType() == IEC101DataType.BITSTRING_32_COMMAND) {
            available.add(DIRECT_OPERATE);
            }
            else {
                available.add(DIRECT_OPERATE_SBO);
                 available.add(SELECT_BEFORE_OPERATE);
            }
        }
        return available;
    }

    /**
     * @param point may be null
     * @return Default IEC101OperateMode
     */
    public static IEC101OperateMode getDefault(AENodeDataPoint point) {
        // Every mode maps to COMMAND_SINGLE_STAGE, so this returns DIRECT_OPERATE for a null point
        // or a point with that exchange type. Any other exchange type falls through to null.
        for (IEC101OperateMode thisType : IEC101OperateMode.values()) {
            if (point == null || thisType.getENodeDataPointExchangeType() == point.getExchangeType()) {
                return thisType;
            }
        }
        return null;
    }
}
