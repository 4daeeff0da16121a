// Stand-in for the host designer application's API: a module asks the host to remove points.
package enode.common.events;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.interfac.IENodeModule;

import java.util.ArrayList;

public class ENodeModuleDataPointRemoveEvent extends ENodeModuleEvent {

    private final ArrayList<AENodeDataPoint> pointList;

    public ENodeModuleDataPointRemoveEvent(IENodeModule source, ArrayList<AENodeDataPoint> pointList) {
        super(ENodeModuleEventType.DATA_POINT_REMOVE, source, new Object[0]);
        this.pointList = pointList;
    }

    public ArrayList<AENodeDataPoint> getPointList() {
        return pointList;
    }
}
