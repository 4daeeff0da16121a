// Stand-in for the host designer application's API: a module asks the host to accept new points.
package enode.common.events;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.interfac.IENodeModule;

import java.util.ArrayList;

public class ENodeModuleDataPointAddEvent extends ENodeModuleEvent {

    private final ArrayList<AENodeDataPoint> pointList = new ArrayList<>();

    public ENodeModuleDataPointAddEvent(IENodeModule source) {
        super(ENodeModuleEventType.DATA_POINT_ADD, source, new Object[0]);
    }

    public void addPoint(AENodeDataPoint point) {
        pointList.add(point);
    }

    public ArrayList<AENodeDataPoint> getPointList() {
        return pointList;
    }
}
