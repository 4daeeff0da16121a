// Stand-in for the host designer application's API: the host's property change support.
package enode.common.generic;

import java.beans.PropertyChangeSupport;

public class ENodePropertyChangeSupport extends PropertyChangeSupport {

    public ENodePropertyChangeSupport(Object sourceBean) {
        super(sourceBean);
    }
}
