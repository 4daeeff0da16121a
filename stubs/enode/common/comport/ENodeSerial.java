// Stand-in for the host designer application's API: a serial port with its line settings.
package enode.common.comport;

import java.util.ArrayList;
import java.util.List;

public class ENodeSerial implements IENodeCommunicationPort {

    public enum CommunicationType { RS232, RS422, RS485, RS485_4WIRE }

    /** Binary values are the ordinals: NONE 0, ODD 1, EVEN 2. */
    public enum Parity {
        NONE, ODD, EVEN;

        public int defaultBinaryValue() {
            return ordinal();
        }
    }

    /** Binary values are the ordinals: NONE 0, HARDWARE 1. */
    public enum FlowControl {
        NONE, HARDWARE;

        public int defaultBinaryValue() {
            return ordinal();
        }
    }

    private final int portNumber;
    private final ENodeSerialCommunicationSettings serialCommunicationSettings = new ENodeSerialCommunicationSettings();
    private List<Integer> availableDataBits = List.of(5, 6, 7, 8);
    private int dataBits = 8;

    public ENodeSerial(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getPortBinaryValue() {
        return portNumber;
    }

    public CommunicationType getCommunicationType() {
        return CommunicationType.RS232;
    }

    public int getBaudRate() {
        return 9600;
    }

    public Parity getParity() {
        return Parity.NONE;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return 1;
    }

    public FlowControl getFlowControl() {
        return FlowControl.NONE;
    }

    public ENodeSerialCommunicationSettings getSerialCommunicationSettings() {
        return serialCommunicationSettings;
    }

    public void setAvailableDataBits(ArrayList<Integer> availableDataBits) {
        this.availableDataBits = availableDataBits;
    }

    /** Only one of the available data bit counts is taken. */
    public void setDataBits(int dataBits) {
        if (availableDataBits.contains(dataBits)) {
            this.dataBits = dataBits;
        }
    }
}
