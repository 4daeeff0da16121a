// Stand-in for the host designer application's API: the command ports of the module types.
package enode.common.generic;

public enum ModulePortEnum {
    MODULE_PORT_COMMAND_TEMP(2100),
    MODULE_PORT_COMMAND_101_C(2101),
    MODULE_PORT_COMMAND_101_S(2102),
    MODULE_PORT_COMMAND_104_C(2104),
    MODULE_PORT_COMMAND_104_S(2105);

    private final int port;

    ModulePortEnum(int port) {
        this.port = port;
    }

    public int toBinary() {
        return port;
    }
}
