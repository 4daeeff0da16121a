// Stand-in for the host designer application's API: which way a data point's value flows.
package enode.common.datapoint;

public enum ENodeDataPointExchangeType {
    DATA, COMMAND_SINGLE_STAGE, PROTCOL_NODE;

    /** The code written for the point's output object: the ordinal. */
    public int getObjectOutputBinary() {
        return ordinal();
    }
}
