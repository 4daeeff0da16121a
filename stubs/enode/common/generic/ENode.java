// Stand-in for the host designer application's API: where a device's configuration is generated.
package enode.common.generic;

import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.IENodeModule;

import java.io.File;

public class ENode {

    public static File getLocalDeviceConfigurationDirectory(IENodeModule module, ENodeDeviceSettings deviceSettings) {
        return deviceSettings.getConfigurationDirectory();
    }
}
