// Stand-in for the host designer application's API: one tab, with the module that stands for it
// in the tree when it has one.
package enode.common.tabtree;

import enode.common.interfac.IENodeModule;
import enode.common.usermessage.ENodeUserMessageHandler;

import javax.swing.JPanel;

public class ENodeTabbedTreeNodeItem<T extends IENodeTabbedTreeNodeUserObject> {

    private final T userObject;
    private final JPanel panel;
    private final IENodeModule fakeModule;

    public ENodeTabbedTreeNodeItem(T userObject, JPanel panel, IENodeModule fakeModule) {
        this.userObject = userObject;
        this.panel = panel;
        this.fakeModule = fakeModule;
    }

    public T getUserObject() {
        return userObject;
    }

    public JPanel getPanel() {
        return panel;
    }

    public IENodeModule getFakeModule() {
        return fakeModule;
    }

    /** The user object's own handler, so messages put through the item are the object's. */
    public ENodeUserMessageHandler getENodeUserMessageHandler() {
        return userObject.getENodeUserMessageHandler();
    }
}
