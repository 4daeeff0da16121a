// Stand-in for the host designer application's API: the settings of a device, its time sync
// sources and the folder its configuration is generated into.
package enode.common.interfac;

import enode.common.comport.ENodeEthernet;

import java.io.File;
import java.util.ArrayList;

public class ENodeDeviceSettings {

    private final int deviceID;
    private final ENodeEthernet adhEthernetChannel;
    private final ArrayList<IENodeModule> timeSyncSources = new ArrayList<>();
    private File configurationDirectory;

    public ENodeDeviceSettings(int deviceID, ENodeEthernet adhEthernetChannel) {
        this.deviceID = deviceID;
        this.adhEthernetChannel = adhEthernetChannel;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public ENodeEthernet getAdhEthernetChannel() {
        return adhEthernetChannel;
    }

    public int getDatabasePort() {
        return 4000;
    }

    public ArrayList<IENodeModule> getTimeSyncSources() {
        return timeSyncSources;
    }

    public File getConfigurationDirectory() {
        return configurationDirectory;
    }

    public void setConfigurationDirectory(File configurationDirectory) {
        this.configurationDirectory = configurationDirectory;
    }
}
