// Stand-in for the host designer application's API: what a module tells the host about itself.
package enode.common.interfac;

import enode.common.comport.IENodeCommunicationPort;
import enode.common.generic.ModuleBitEnum;
import enode.common.treenode.ENodeTreeNode;

import java.awt.Image;
import java.util.ArrayList;
import java.util.function.Function;

/**
 * Keeps a module's ID, flags and accepted port classes; a port is a valid parent only as an
 * instance of a listed class, and the public constructor lists none. A set supplier overrides the
 * menu name, initially the ID.
 */
public class ENodeModuleInformation {

    private final String moduleID;
    private final boolean isADHApplication;
    private final ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents;
    private String menuName;
    private Function<ENodeTreeNode, String> menuNameSupplier;
    private boolean canActAsTimeSync;
    public ModuleBitEnum moduleBitOffset;

    /** The information of a module that is not an application of its own, such as an IED node. */
    public ENodeModuleInformation(String moduleID) {
        this(moduleID, false, new ArrayList<>(), false);
    }

    private ENodeModuleInformation(String moduleID, boolean isADHApplication, ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents, boolean canActAsTimeSync) {
        this.moduleID = moduleID;
        this.menuName = moduleID;
        this.isADHApplication = isADHApplication;
        this.validPortTypeParents = validPortTypeParents;
        this.canActAsTimeSync = canActAsTimeSync;
    }

    public static ENodeModuleInformation newADHApplicationInformation(String name, int version, Image image, ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents,
            boolean canRunOnDevice, ArrayList<String> validDeviceProcessorTypes, boolean canActAsTimeSync, int commandPort) {
        return new ENodeModuleInformation(name, true, validPortTypeParents, canActAsTimeSync);
    }

    public String getModuleID() {
        return moduleID;
    }

    public boolean isADHApplication() {
        return isADHApplication;
    }

    public boolean isValidParent(IENodeCommunicationPort port) {
        return validPortTypeParents.stream().anyMatch(type -> type.isInstance(port));
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuNameSupplier(Function<ENodeTreeNode, String> menuNameSupplier) {
        this.menuNameSupplier = menuNameSupplier;
    }

    public String getMenuName(ENodeTreeNode parentTreeNode) {
        return menuNameSupplier == null ? menuName : menuNameSupplier.apply(parentTreeNode);
    }

    public boolean isCanActAsTimeSync() {
        return canActAsTimeSync;
    }

    public void setCanActAsTimeSync(boolean canActAsTimeSync) {
        this.canActAsTimeSync = canActAsTimeSync;
    }
}
