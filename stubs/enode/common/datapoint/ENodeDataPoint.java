// Stand-in for the host designer application's API: a real data point. The host gives it its ID
// when it accepts the point.
package enode.common.datapoint;

import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModule;

public class ENodeDataPoint extends AENodeDataPoint {

    private String tagName;
    private String description = "";
    private Integer range = 1;
    private ENodeDataPointExchangeType exchangeType;
    private ENodeDataPointDataType dataType;
    private ENodeDataPointID id;

    public ENodeDataPoint(IENodeModule ownerModule, String tagName, ENodeDataPointExchangeType exchangeType, ENodeDataPointDataType dataType) {
        super(ownerModule);
        this.tagName = tagName;
        this.exchangeType = exchangeType;
        this.dataType = dataType;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        String old = this.tagName;
        this.tagName = tagName;
        propertyChangeSupport.firePropertyChange("tagName", old, tagName);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange("description", old, description);
    }

    @Override
    public Integer getRange() {
        return range;
    }

    public void setRange(Integer range) {
        Integer old = this.range;
        this.range = range;
        propertyChangeSupport.firePropertyChange("range", old, range);
    }

    @Override
    public ENodeDataPointExchangeType getExchangeType() {
        return exchangeType;
    }

    @Override
    public ENodeDataPointDataType getDataType() {
        return dataType;
    }

    public void changePointType(ENodeDataPointExchangeType exchangeType, ENodeDataPointDataType dataType) {
        this.exchangeType = exchangeType;
        this.dataType = dataType;
    }

    public ENodeDataPointID getID() {
        return id;
    }

    public void setID(ENodeDataPointID id) {
        this.id = id;
    }

    @Override
    public String getPointIdentifier() {
        return id == null ? "" : id.toString();
    }

    /** The command port of the application that owns the point. */
    public int getCommandPort(IENodeDesignerPlatformInformation platformInformation) {
        return platformInformation.getENodeInformationADHApplication(getOwnerModule()).getCommandPort();
    }
}
