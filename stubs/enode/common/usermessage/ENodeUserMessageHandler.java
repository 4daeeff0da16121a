// Stand-in for the host designer application's API: the user messages of a tree node, kept per owner.
package enode.common.usermessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Groups messages per owner in insertion order; an owner keeps no duplicates; getMessages copies
 * all owners' messages.
 */
public class ENodeUserMessageHandler {

    private final Map<Object, LinkedHashSet<IENodeUserMessage>> messages = new LinkedHashMap<>();

    public void putMessage(Object owner, IENodeUserMessage message) {
        messages.computeIfAbsent(owner, o -> new LinkedHashSet<>()).add(message);
    }

    public void removeMessage(Object owner, IENodeUserMessage message) {
        if (messages.containsKey(owner)) {
            messages.get(owner).remove(message);
        }
    }

    public void removeMessages(Object owner) {
        messages.remove(owner);
    }

    public boolean containsMessage(IENodeUserMessage message) {
        return getMessages().contains(message);
    }

    public ArrayList<IENodeUserMessage> getMessages() {
        ArrayList<IENodeUserMessage> all = new ArrayList<>();
        messages.values().forEach(all::addAll);
        return all;
    }
}
