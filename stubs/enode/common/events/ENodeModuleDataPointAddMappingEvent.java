// Stand-in for the host designer application's API: a module asks the host for references to real
// points that its filter accepts; the host answers by setting the new references.
package enode.common.events;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointReference;
import enode.common.interfac.IENodeModule;

import java.util.ArrayList;
import java.util.function.Function;

public class ENodeModuleDataPointAddMappingEvent extends ENodeModuleEvent {

    private final Function<ENodeDataPoint, Boolean> filter;
    private ArrayList<ENodeDataPointReference> newReferences;

    public ENodeModuleDataPointAddMappingEvent(IENodeModule source, Function<ENodeDataPoint, Boolean> filter) {
        super(ENodeModuleEventType.ADD_DATA_POINT_MAPPING_REQUEST, source, new Object[0]);
        this.filter = filter;
    }

    /** A request to map one given point: only that point passes the filter. */
    public ENodeModuleDataPointAddMappingEvent(IENodeModule source, AENodeDataPoint point) {
        this(source, candidate -> candidate == point);
    }

    public Function<ENodeDataPoint, Boolean> getFilter() {
        return filter;
    }

    public ArrayList<ENodeDataPointReference> getNewReferences() {
        return newReferences;
    }

    public void setNewReferences(ArrayList<ENodeDataPointReference> newReferences) {
        this.newReferences = newReferences;
    }
}
