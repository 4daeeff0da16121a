// Stand-in for the host designer application's API: whether a module acts as client or server.
package enode.common.interfac;

public enum ENodeModuleClientServerType {
    CLIENT, SERVER;

    public String getTreeSuffix() {
        return this == CLIENT ? "(C)" : "(S)";
    }
}
