// Stand-in for the host designer application's API: a communication port of a device.
package enode.common.comport;

public interface IENodeCommunicationPort {
}
