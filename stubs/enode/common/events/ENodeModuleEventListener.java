// Stand-in for the host designer application's API: receives module events.
package enode.common.events;

public interface ENodeModuleEventListener {

    void eNodeModuleEventOccurred(ENodeModuleEvent event);
}
