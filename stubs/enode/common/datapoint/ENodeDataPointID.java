// Stand-in for the host designer application's API: where a real point lives in the device database.
package enode.common.datapoint;

public class ENodeDataPointID {

    private final int deviceID;
    private final int objectClass;
    private final int mappingObjectNumber;

    public ENodeDataPointID(int deviceID, int objectClass, int mappingObjectNumber) {
        this.deviceID = deviceID;
        this.objectClass = objectClass;
        this.mappingObjectNumber = mappingObjectNumber;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public int getObjectClass() {
        return objectClass;
    }

    public int getMappingObjectNumber() {
        return mappingObjectNumber;
    }

    @Override
    public String toString() {
        return deviceID + "." + objectClass + "." + mappingObjectNumber;
    }
}
