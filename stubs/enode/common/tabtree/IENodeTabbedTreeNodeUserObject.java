// Stand-in for the host designer application's API: what a tab and tree node item shows.
package enode.common.tabtree;

import enode.common.usermessage.ENodeUserMessageHandler;

public interface IENodeTabbedTreeNodeUserObject {

    String getTabTitle();

    String getTreeTitle();

    ENodeUserMessageHandler getENodeUserMessageHandler();
}
