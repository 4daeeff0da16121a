// Stand-in for the host designer application's API: the kinds of module event.
package enode.common.events;

public enum ENodeModuleEventType {
    PANEL_UPDATE, TREE_NODE_PARENT_CHANGED, DATA_POINT_ADD, DATA_POINT_REMOVE, ADD_DATA_POINT_MAPPING_REQUEST
}
