// Stand-in for the host designer application's API: what a module lets a user do.
package enode.common.interfac;

public interface IENodeModuleRestrictions {
}
