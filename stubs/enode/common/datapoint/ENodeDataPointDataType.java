// Stand-in for the host designer application's API: the value type of a data point.
package enode.common.datapoint;

public enum ENodeDataPointDataType {
    SINGLE_BIT, DOUBLE_BIT, SIGNED_8, SIGNED_16, SIGNED_32, UNSIGNED_32, FLOAT_32
}
