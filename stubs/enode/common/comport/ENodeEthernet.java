// Stand-in for the host designer application's API: an Ethernet port and its IP address.
package enode.common.comport;

public class ENodeEthernet implements IENodeCommunicationPort {

    private final String ipAddress;

    public ENodeEthernet(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
