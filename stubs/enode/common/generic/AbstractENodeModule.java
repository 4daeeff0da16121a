// Stand-in for the host designer application's API: a module that lives inside another module's
// part of the tree (such as an IED under a client); it has its own tree node and points.
package enode.common.generic;

import enode.common.interfac.ENodeModuleInformation;
import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;

public abstract class AbstractENodeModule implements IENodeModule {

    private final ENodeModuleInformation eNodeModuleInformation;
    private final ENodeTreeNode treeNode;

    public AbstractENodeModule(IENodeModule parentModule) {
        eNodeModuleInformation = new ENodeModuleInformation(parentModule.getENodeModuleInformation().getModuleID());
        treeNode = new ENodeTreeNode("", null, this);
    }

    @Override
    public ENodeModuleInformation getENodeModuleInformation() {
        return eNodeModuleInformation;
    }

    @Override
    public ENodeTreeNode getTreeNode() {
        return treeNode;
    }

    @Override
    public String toString() {
        return "<" + treeNode.getTreeLocationStringFull() + ">";
    }
}
