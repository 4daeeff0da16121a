// Stand-in for the host designer application's API: the timing settings of a serial port.
package enode.common.comport;

public class ENodeSerialCommunicationSettings {

    public int getPreTransmissionDelay() {
        return 0;
    }

    public int getPostTransmissionDelay() {
        return 0;
    }

    public int getMessageTimeout() {
        return 1000;
    }

    public int getMessageRetries() {
        return 3;
    }

    public int getCharacterTimeout() {
        return 50;
    }

    public int getCharacterRetries() {
        return 0;
    }
}
