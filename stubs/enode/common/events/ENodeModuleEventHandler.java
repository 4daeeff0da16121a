// Stand-in for the host designer application's API: sends module events to their listeners.
package enode.common.events;

import java.util.ArrayList;

public class ENodeModuleEventHandler {

    private final ArrayList<ENodeModuleEventListener> listeners = new ArrayList<>();

    public void addENodeModuleEventListener(ENodeModuleEventListener listener) {
        listeners.add(listener);
    }

    public void removeENodeModuleEventListener(ENodeModuleEventListener listener) {
        listeners.remove(listener);
    }

    public void fireENodeModuleEvent(ENodeModuleEvent event) {
        for (ENodeModuleEventListener listener : new ArrayList<>(listeners)) {
            listener.eNodeModuleEventOccurred(event);
        }
    }
}
