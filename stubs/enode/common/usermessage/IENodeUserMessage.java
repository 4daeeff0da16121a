// Stand-in for the host designer application's API: a message shown to the user on a tree node.
package enode.common.usermessage;

public interface IENodeUserMessage {

    String getUserMessage();

    boolean isWarning();
}
