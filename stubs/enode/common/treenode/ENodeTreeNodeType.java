// Stand-in for the host designer application's API: the kinds of node in the host's tree.
package enode.common.treenode;

public enum ENodeTreeNodeType {
    TREENODE_PROJECT, TREENODE_DEVICE, TREENODE_COMMUNICATION_PORT, TREENODE_MODULE
}
