// Stand-in for the host designer application's API: a module's reference to another module's real
// point. It shows the real point's values and passes on its changes.
package enode.common.datapoint;

import enode.common.interfac.IENodeModule;

public class ENodeDataPointReference extends AENodeDataPoint {

    private final ENodeDataPoint reference;

    public ENodeDataPointReference(IENodeModule ownerModule, ENodeDataPoint reference) {
        super(ownerModule);
        this.reference = reference;
        mappedList.add(reference);
        reference.mappedList.add(this);
        reference.addPropertyChangeListener(evt -> propertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    }

    public ENodeDataPoint getReference() {
        return reference;
    }

    @Override
    public String getTagName() {
        return reference.getTagName();
    }

    @Override
    public String getDescription() {
        return reference.getDescription();
    }

    @Override
    public Integer getRange() {
        return reference.getRange();
    }

    @Override
    public ENodeDataPointExchangeType getExchangeType() {
        return reference.getExchangeType();
    }

    @Override
    public ENodeDataPointDataType getDataType() {
        return reference.getDataType();
    }

    @Override
    public String getPointIdentifier() {
        return reference.getPointIdentifier();
    }
}
