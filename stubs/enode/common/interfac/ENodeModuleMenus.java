// Stand-in for the host designer application's API: the menus a module adds to the host.
package enode.common.interfac;

public class ENodeModuleMenus {
}
