// Stand-in for the host designer application's API: a data point owned by a module, either a real
// point or a reference to another module's real point. A mapping joins a real point and a reference.
package enode.common.datapoint;

import enode.common.interfac.IENodeModule;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

public abstract class AENodeDataPoint {

    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    protected final ArrayList<AENodeDataPoint> mappedList = new ArrayList<>();
    private final IENodeModule ownerModule;

    protected AENodeDataPoint(IENodeModule ownerModule) {
        this.ownerModule = ownerModule;
    }

    public IENodeModule getOwnerModule() {
        return ownerModule;
    }

    public abstract String getTagName();

    public abstract String getDescription();

    public abstract Integer getRange();

    public abstract ENodeDataPointExchangeType getExchangeType();

    public abstract ENodeDataPointDataType getDataType();

    public abstract String getPointIdentifier();

    public boolean isRealPoint() {
        return this instanceof ENodeDataPoint;
    }

    public boolean isReference() {
        return this instanceof ENodeDataPointReference;
    }

    public ENodeDataPoint asRealPoint() {
        return (ENodeDataPoint) this;
    }

    public ENodeDataPointReference asReference() {
        return (ENodeDataPointReference) this;
    }

    public boolean isData() {
        return getExchangeType() == ENodeDataPointExchangeType.DATA;
    }

    public boolean isCommand() {
        return getExchangeType() == ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE;
    }

    public boolean isMapped() {
        return !mappedList.isEmpty();
    }

    /** The references of a real point, or the real point of a reference. */
    public ArrayList<AENodeDataPoint> getMappedList() {
        return mappedList;
    }

    public void removeAllMapping() {
        for (AENodeDataPoint mapped : mappedList) {
            mapped.mappedList.remove(this);
        }
        mappedList.clear();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return getTagName() + " " + ownerModule;
    }
}
