// Stand-in for the host designer application's API: an event a module sends to the host, with the
// objects the module wants back when the host answers.
package enode.common.events;

public class ENodeModuleEvent {

    private final ENodeModuleEventType eventType;
    private final Object source;
    private Object[] additionalObjects;

    public ENodeModuleEvent(ENodeModuleEventType eventType, Object source, Object[] additionalObjects) {
        this.eventType = eventType;
        this.source = source;
        this.additionalObjects = additionalObjects;
    }

    public ENodeModuleEventType getEventType() {
        return eventType;
    }

    public Object getSource() {
        return source;
    }

    public Object[] getAdditionalObjects() {
        return additionalObjects;
    }

    public void setAdditionalObjects(Object[] additionalObjects) {
        this.additionalObjects = additionalObjects;
    }
}
