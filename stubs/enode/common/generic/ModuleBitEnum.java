// Stand-in for the host designer application's API: the bit that marks a module type on a device.
package enode.common.generic;

public enum ModuleBitEnum {
    BIT_101_MASTER, BIT_101_SLAVE, BIT_104_CLIENT, BIT_104_SERVER
}
