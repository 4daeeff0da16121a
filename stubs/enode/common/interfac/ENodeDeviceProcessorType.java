// Stand-in for the host designer application's API: the processor types a device may have.
package enode.common.interfac;

import java.util.ArrayList;

public enum ENodeDeviceProcessorType {
    STANDARD;

    public static ArrayList<String> getAllNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ENodeDeviceProcessorType type : values()) {
            names.add(type.name());
        }
        return names;
    }
}
