// Stand-in for the host designer application's API: a node of the host's tree (project, device,
// communication port or module). Its text is the base name, followed by ": " and the custom name
// when there is one.
package enode.common.treenode;

import enode.common.comport.IENodeCommunicationPort;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.events.ENodeModuleEventListener;
import enode.common.events.ENodeModuleEventType;
import enode.common.interfac.IENodeModule;
import enode.common.usermessage.ENodeUserMessageHandler;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ENodeTreeNode extends DefaultMutableTreeNode {

    private final ENodeTreeNodeType type;
    private final IENodeModule module;
    private final IENodeCommunicationPort communicationPort;
    private final ENodeUserMessageHandler userMessageHandler = new ENodeUserMessageHandler();
    private final ENodeModuleEventHandler eventHandler = new ENodeModuleEventHandler();
    private String baseName;
    private String customName = "";
    private Runnable treeChangedListener;

    /** A module's node. */
    public ENodeTreeNode(String baseName, Image image, IENodeModule module) {
        this(ENodeTreeNodeType.TREENODE_MODULE, baseName, module, null);
    }

    /** A project, device or port node; a port node holds its port. */
    public ENodeTreeNode(ENodeTreeNodeType type, String baseName, IENodeCommunicationPort communicationPort) {
        this(type, baseName, null, communicationPort);
    }

    private ENodeTreeNode(ENodeTreeNodeType type, String baseName, IENodeModule module, IENodeCommunicationPort communicationPort) {
        this.type = type;
        this.baseName = baseName;
        this.module = module;
        this.communicationPort = communicationPort;
    }

    @Override
    public ENodeTreeNode getParent() {
        return (ENodeTreeNode) super.getParent();
    }

    /** Listeners hear TREE_NODE_PARENT_CHANGED whenever the node is put under a parent. */
    @Override
    public void setParent(MutableTreeNode newParent) {
        super.setParent(newParent);
        if (newParent != null) {
            eventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_PARENT_CHANGED, this, new Object[0]));
        }
    }

    public ENodeTreeNodeType getENodeTreeNodeType() {
        return type;
    }

    public IENodeModule getENodeModule() {
        return module;
    }

    public IENodeCommunicationPort getENodeCommunicationPort() {
        return communicationPort;
    }

    public ENodeTreeNode getDeviceAncestor() {
        ENodeTreeNode node = this;
        while (node != null && node.type != ENodeTreeNodeType.TREENODE_DEVICE) {
            node = node.getParent();
        }
        return node;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName == null ? "" : customName;
    }

    public String getText() {
        return customName.isEmpty() ? baseName : baseName + ": " + customName;
    }

    private ArrayList<String> getTextsFrom(ENodeTreeNodeType topType) {
        ArrayList<String> texts = new ArrayList<>();
        for (ENodeTreeNode node = this; node != null; node = node.type == topType ? null : node.getParent()) {
            texts.add(node.getText());
        }
        Collections.reverse(texts);
        return texts;
    }

    /** The texts from the root down to this node, joined by "/". */
    public String getTreeLocationStringFull() {
        return String.join("/", getTextsFrom(ENodeTreeNodeType.TREENODE_PROJECT));
    }

    /** The texts from the device down to this node, joined by " / ". */
    public String getTreeLocationStringConcise() {
        return String.join(" / ", getTextsFrom(ENodeTreeNodeType.TREENODE_DEVICE));
    }

    public ENodeUserMessageHandler getENodeUserMessageHandler() {
        return userMessageHandler;
    }

    /** True when this node or a node below it holds a warning. */
    public boolean hasWarning() {
        for (int i = 0; i < getChildCount(); i++) {
            if (((ENodeTreeNode) getChildAt(i)).hasWarning()) {
                return true;
            }
        }
        return userMessageHandler.getMessages().stream().anyMatch(message -> message.isWarning());
    }

    public void addENodeModuleEventListener(ENodeModuleEventListener listener) {
        eventHandler.addENodeModuleEventListener(listener);
    }

    /** The stand-in host shows every node expanded, so there is nothing more to do. */
    public void triggerTreeNodeExpandRequest(boolean expand) {
    }

    /** The root's listener hears that the tree below it has changed. */
    public void setTreeChangedListener(Runnable treeChangedListener) {
        this.treeChangedListener = treeChangedListener;
    }

    public void fireTreeChanged() {
        ENodeTreeNode root = (ENodeTreeNode) getRoot();
        if (root.treeChangedListener != null) {
            root.treeChangedListener.run();
        }
    }

    @Override
    public String toString() {
        return "<" + getTreeLocationStringFull() + ">";
    }
}
