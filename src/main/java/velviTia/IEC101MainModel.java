/*
 * Keeps the model of an IEC 101 or IEC 104 module acting as client or server: its protocol
 * settings, its IED entries shown as tabs beside a settings tab, the warnings computed between
 * those IEDs, and their XML and binary forms. The protocol follows the port of the module's parent
 * tree node. A serial port gives 101, any other port gives 104, and a change of parent derives it
 * again. Each change of protocol builds fresh settings objects and a new MainPanel around the one
 * JTabbedPane owned by the tab handler, whose items carry the IEDs. Property changes from the IEDs
 * and from the settings come back through listener fields, which rerun the warning checks or
 * rebuild the panel. A caller constructs the model and then calls initialise, or uses
 * loadFromXMLElement, before getPanel returns a panel.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.comport.ENodeEthernet;
import enode.common.comport.ENodeSerial;
import enode.common.comport.IENodeCommunicationPort;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.events.ENodeModuleEventListener;
import enode.common.events.ENodeModuleEventType;
import enode.common.generic.ENodeHelper;
import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.generic.ModuleBitEnum;
import enode.common.generic.ModulePortEnum;
import enode.common.generic.XMLHelper;
import enode.common.icons.IconHandler;
import enode.common.interfac.ENodeInformationADHApplication;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.tabtree.ENodeTabbedTreeNodeHandler;
import enode.common.tabtree.ENodeTabbedTreeNodeItem;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import iec101.IEC101SettingsClient;
import iec101.IEC101SettingsCommon;
import iec101.IEC101SettingsServer;
import iec101.IEC101SettingsServerPanel;

import iec104.IEC104SettingsClient;
import iec104.IEC104SettingsCommon;
import iec104.IEC104SettingsServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the panel that the module shows through IPanelGenerator.getPanel, and keeps everything
 * behind it in step with the tree node and the IED tabs.
 */
public final class IEC101MainModel implements IPanelGenerator {

    /**
     * Localised texts for the titles, tab names and error dialogs built below.
     */
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    /**
     * Shared by all instances, and scaled once to 15 by 15 pixels when the class loads.
     */
    public static final ImageIcon warningIcon = IconHandler.Warning.newSize(15, 15);

    private final ENodeModuleIEC_101_104 eNodeModule;
    /**
     * Stays null until the first setProtocolType call, and is replaced on every protocol change
     * and on every change to the 101 common settings.
     */
    private MainPanel mainPanel;
    /**
     * Holds IEC101SettingsCommon or IEC104SettingsCommon to match protocolType, and is rebuilt
     * with default values whenever the type changes.
     */
    private IECCommon settingsCommon;
    /**
     * Holds the client or server settings object of the current protocol, chosen together with
     * settingsCommon.
     */
    private ISettings settingsCustom;
    /**
     * Owns the tabbed pane and the list of IED items, and links each item to a child of the
     * module's tree node; tab 0 is taken by the settings tab that MainPanel inserts.
     */
    private final ENodeTabbedTreeNodeHandler<IEC101IEDInformation> eNodeTabbedTreeNodeHandler;
    private final ENodeModuleClientServerType clientServerType;    //client/server IEC 101 / 104
    /**
     * Stays null from construction until setProtocolType first runs; after that it is never null.
     */
    private IECProtocolType protocolType;       //101, 104


    /**
     * Setting up the settings and the panel is left to initialise or to setProtocolType, so the
     * object is incomplete until one of them has run.
     */
    public IEC101MainModel(ENodeModuleIEC_101_104 eNodeModule, ENodeModuleClientServerType clientServerType) {
        this.eNodeModule = eNodeModule;
        this.clientServerType = clientServerType;
        // The handler gets a fresh tabbed pane and the module's tree node; MainPanel later takes
        // the same pane for its own layout.
        this.eNodeTabbedTreeNodeHandler = new ENodeTabbedTreeNodeHandler<>(new JTabbedPane(), eNodeModule.getTreeNode());
        // Only a client registers add and close actions with the handler; a server registers
        // neither.
        if (isClient()) {
            this.eNodeTabbedTreeNodeHandler.setAddAction(e -> addNewIED());
            this.eNodeTabbedTreeNodeHandler.setCloseAction((item) -> tryRemoveItem(item));
        }
    }

    /**
     * isLoading is true when the IEDs will come from saved data, so no default IED is created;
     * otherwise one IED with common address 1 is added to the empty list.
     */
    public void initialise(boolean isLoading) {
        // Derives the type from the parent port and builds the settings and the panel;
        // initialiseADHApplication below reads the type set here.
        setProtocolType(calculateProtocolType());
        initialiseADHApplication();
        if (!isLoading) {
            addNewIED();
        }
        // The listener is registered last, so a later move of the module to another port switches
        // protocol only once everything above is in place.
        getENodeModule().getTreeNode().addENodeModuleEventListener(treeNodeParentChangeListener);
    }

    /**
     * Sets the command port and module bit for the current protocol and role.
     */
    private void initialiseADHApplication() {
        //Initialise ENodeInformationADHApplication
        ENodeInformationADHApplication eNodeInformationADHApplication = eNodeModule.getENodeInformationADHApplication();
        // Four combinations of protocol and role each select their own command port and module
        // bit; every type other than IEC101 takes the 104 branch.
        if (protocolType == IECProtocolType.IEC101) {
            if (clientServerType == ENodeModuleClientServerType.CLIENT) {
                eNodeInformationADHApplication.setCommandPort(ModulePortEnum.MODULE_PORT_COMMAND_101_C.toBinary());
                eNodeModule.getENodeModuleInformation().moduleBitOffset = ModuleBitEnum.BIT_101_MASTER;
            } else {
                eNodeInformationADHApplication.setCommandPort(ModulePortEnum.MODULE_PORT_COMMAND_101_S.toBinary());
                eNodeModule.getENodeModuleInformation().moduleBitOffset = ModuleBitEnum.BIT_101_SLAVE;
            }
        } else {
            if (clientServerType == ENodeModuleClientServerType.CLIENT) {
                eNodeInformationADHApplication.setCommandPort(ModulePortEnum.MODULE_PORT_COMMAND_104_C.toBinary());
                eNodeModule.getENodeModuleInformation().moduleBitOffset = ModuleBitEnum.BIT_104_CLIENT;
            } else {
                eNodeInformationADHApplication.setCommandPort(ModulePortEnum.MODULE_PORT_COMMAND_104_S.toBinary());
                eNodeModule.getENodeModuleInformation().moduleBitOffset = ModuleBitEnum.BIT_104_SERVER;
            }
        }
    }

    /**
     * Static form of the rule, for code that holds only a tree node. A serial parent port gives
     * IEC101, and an Ethernet or any other port gives IEC104. The parent must not be null.
     */
    public static IECProtocolType calculateProtocolType(ENodeTreeNode treeNode) {
        if (treeNode.getParent().getENodeCommunicationPort() instanceof ENodeSerial) {
            return IECProtocolType.IEC101;
        } else {
            return IECProtocolType.IEC104;
        }
    }

    /**
     * Applies the same rule to this module's own tree node, which must have a parent when this
     * runs.
     */
    private IECProtocolType calculateProtocolType() {
        if (getENodeModule().getTreeNode().getParent().getENodeCommunicationPort() instanceof ENodeSerial) {
            return IECProtocolType.IEC101;
        } else {
            return IECProtocolType.IEC104;
        }
    }

    /**
     * Held in a field so that the same listener instance stays registered for the life of the tree
     * node.
     */
    private final ENodeModuleEventListener treeNodeParentChangeListener = (evt) -> {
        // A null parent means the node has been detached, and then there is no port to derive a
        // type from. With a parent, a move from a serial to an Ethernet port switches 101 to 104,
        // and setProtocolType then replaces the settings. The command port is set again
        // afterwards.
        if ((evt.getEventType() == ENodeModuleEventType.TREE_NODE_PARENT_CHANGED)
                && (getENodeModule().getTreeNode().getParent() != null)) {
            IECProtocolType protocolType = calculateProtocolType();
            setProtocolType(protocolType);
            initialiseADHApplication();
        }
    };


    public ENodeModuleIEC_101_104 getENodeModule() {
        return eNodeModule;
    }

    public boolean isClient() {
        return clientServerType == ENodeModuleClientServerType.CLIENT;
    }

    public boolean isServer() {
        return clientServerType == ENodeModuleClientServerType.SERVER;
    }

    public IECProtocolType getProtocolType() {
        return protocolType;
    }

    /**
     * Does nothing when the type is unchanged, so settings objects that already hold values are
     * only discarded on a real switch.
     */
    public void setProtocolType(IECProtocolType protocolType) {

        // Refuses null, so protocolType can never return to null once it has been set.
        if (protocolType == null) {
            throw new RuntimeException("Protocol type is null");
        }

        if (protocolType != this.protocolType) {

            IECProtocolType oldProtocolType = this.protocolType;
            this.protocolType = protocolType;

            // The 101 common settings get a listener that rebuilds the panel; the 104 common
            // settings get none. In both protocols a server's custom settings get the server
            // listener, which copies the server addresses into the first IED.
            if (protocolType == IECProtocolType.IEC101) {
                settingsCommon = new IEC101SettingsCommon();
                settingsCustom = isClient() ? new IEC101SettingsClient() : new IEC101SettingsServer();
                // The listener is attached to the new object only, so changes to earlier settings
                // objects no longer reach this model.
                settingsCommon.addPropertyChangeListener(IEC101SettingsCommonChangeListener);
                // A 101 server's settings are given the common settings object, so both read the
                // same address sizes.
                if (isServer()) {
                    ((IEC101SettingsServer) settingsCustom).setSettingsCommon((IEC101SettingsCommon) settingsCommon);
                    settingsCustom.addPropertyChangeListener(IEC101SettingsServerChangeListener);
                }
            } else {
                // The 104 common settings take the role, because their constructor receives
                // isClient as a flag.
                settingsCommon = new IEC104SettingsCommon(isClient());
                settingsCustom = isClient() ? new IEC104SettingsClient() : new IEC104SettingsServer();
                if (isServer()) {
                    settingsCustom.addPropertyChangeListener(IEC101SettingsServerChangeListener);
                }

            }

            // The tree node's base name joins the protocol's tree name and the role's suffix with
            // one space between them.
            String baseName = String.format("%s %s", protocolType.getTreeName(), clientServerType.getTreeSuffix());
            getENodeModule().getTreeNode().setBaseName(baseName);

            // The first call finds no panel to kill; later calls end the old panel before its
            // replacement takes over the shared tabbed pane.
            boolean panelExisted = mainPanel != null;
            if (panelExisted) {
                mainPanel.kill();
            }
            // The new panel reads settingsCommon and settingsCustom, so it has to be built after
            // they have been replaced above.
            mainPanel = new MainPanel(eNodeTabbedTreeNodeHandler);
            // The IED panels show the address row of the new protocol.
            for (IEC101IEDInformation iedInformation : getIEDs()) {
                iedInformation.redrawPanel();
            }
            // The IP checks depend on protocol and role, so their messages are recomputed: for
            // anything other than a 104 client they are only cleared.
            refreshIPAddressWarnings();

            // The old value is null on the first call. Only this event is fired here; the "panel"
            // event belongs to the 101 common settings listener.
            propertyChangeSupport.firePropertyChange(PROP_PROTOCOLTYPE, oldProtocolType, protocolType);

        }
    }

    /**
     * Casts the current common settings, and throws ClassCastException while the protocol is 104.
     */
    public IEC101SettingsCommon getSettingsCommon101() {
        return (IEC101SettingsCommon) settingsCommon;
    }

    /**
     * Casts the current common settings, and throws ClassCastException while the protocol is 101.
     */
    public IEC104SettingsCommon getSettingsCommon104() {
        return (IEC104SettingsCommon) settingsCommon;
    }

    public IECCommon getSettingsCommon() {
        return settingsCommon;
    }

    public ISettings getSettingsCustom() {
        return settingsCustom;
    }

    /**
     * Adds an IED that has already been built, whether new or loaded from XML, and computes its
     * warnings straight away.
     */
    public IEC101IEDInformation addNewIED(IEC101IEDInformation newIED) {
        newIED.initialise();
        // For a client the item also carries the IED's module, which tryRemoveItem later reads
        // through getFakeModule; a server passes null.
        ENodeTabbedTreeNodeItem<IEC101IEDInformation> newItem = new ENodeTabbedTreeNodeItem<>(newIED, newIED.getPanel(), (isClient() ? newIED.getIedModule() : null));
        eNodeTabbedTreeNodeHandler.addItem(newItem);
        // The listener is registered after the item exists, because iedInformationChanged looks up
        // the item from the event source.
        newIED.addPropertyChangeListener(iedInformationChangeListener);
        // The address and IP checks compare every pair of IEDs, so they rerun over the whole list.
        // The IOA, range and point-limit checks look only at the new item.
        refreshIEDAddressWarnings();
        refreshIOAWarnings(newItem);
        refreshIPAddressWarnings();
        refreshRestrictRangeOverlapWarnings(newItem);
        refreshDataPointRestrictWarnings(newItem);
        return newIED;
    }

    /**
     * Creates a default IED with the lowest free common address. Example: if the existing IEDs use
     * common addresses 1, 2 and 4, the new one gets 3.
     */
    public IEC101IEDInformation addNewIED() {
        IEC101IEDInformation iedInformation = new IEC101IEDInformation(this);
        iedInformation.setCommonAddress(calculateNextUnusedCommonAddress());
        ArrayList<ENodeTabbedTreeNodeItem<IEC101IEDInformation>> itemList = eNodeTabbedTreeNodeHandler.getItemList();
        // With at least one IED in the list, the new one copies the originator and link addresses
        // of the last item, so only its common address differs from that item.
        if (itemList.size() > 0) {
            iedInformation.setOriginatorAddress(itemList.get(itemList.size() - 1).getUserObject().getOriginatorAddress());
            iedInformation.setLinkAddress(itemList.get(itemList.size() - 1).getUserObject().getLinkAddress());
        }
        return addNewIED(iedInformation);
    }

    /**
     * Close action of a client's tab. It only acts while two or more IEDs exist, so the list never
     * becomes empty through this action.
     */
    private void tryRemoveItem(ENodeTabbedTreeNodeItem<IEC101IEDInformation> item) {
        if (eNodeTabbedTreeNodeHandler.getItemList().size() > 1) {
            // An IED whose module still has data points is kept, and the user is shown an error
            // dialog.
            if (item.getFakeModule().getDataPoints().size() > 0) {
                JOptionPane.showMessageDialog(mainPanel, bundle_101_104.getString("CannotRemoveIEDWithDataPoints"), bundle_101_104.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            } else {
                // The listener is removed first, so later events from the removed IED no longer
                // reach iedInformationChanged, which would not find its item.
                item.getUserObject().removePropertyChangeListener(iedInformationChangeListener);
                eNodeTabbedTreeNodeHandler.removeItem(item);
                // Removing an IED can settle an address or IP conflict, so both checks that
                // compare pairs rerun.
                refreshIEDAddressWarnings();
                refreshIPAddressWarnings();
            }
        }
    }

    /**
     * All IP messages owned by this model are cleared before they are rebuilt, so a resolved
     * conflict disappears; they are rebuilt only for an IEC 104 client, so none stays after a move.
     * A conflict needs equal common address, IP string and port. Each IED of a pair is flagged
     * when it is visited as base. An invalid IP is flagged and skips the conflict test.
     */
    private void refreshIPAddressWarnings() { //address / port
        boolean hasIPAddresses = isClient() && (getProtocolType() == IECProtocolType.IEC104);
        ArrayList<ENodeTabbedTreeNodeItem<IEC101IEDInformation>> itemList = eNodeTabbedTreeNodeHandler.getItemList();
        //remove current messages
        for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> item : itemList) {
            item.getENodeUserMessageHandler().removeMessage(this, IECUserMessage.IP_ADDRESS_CONFLICT);
            item.getENodeUserMessageHandler().removeMessage(this, IECUserMessage.IP_ADDRESS_INVALID);
        }
        //recreate messages
        for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> base : itemList) {
            if (!hasIPAddresses) {
                // a module that is no IEC 104 client has no IP address to check
            } else if (ENodeHelper.isValidIP(base.getUserObject().getIPAddress())) {
                // Runs in O(n²) over the list, and each IED is compared with all the others
                // including those that have an invalid IP.
                for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> test : eNodeTabbedTreeNodeHandler.getItemList()) {
                    if (base != test) {
                        int baseSlave = base.getUserObject().getCommonAddress();
                        int testSlave = test.getUserObject().getCommonAddress();
                        String baseIp = base.getUserObject().getIPAddress();
                        String testIp = test.getUserObject().getIPAddress();
                        int basePort = base.getUserObject().getIPPort();
                        int testPort = test.getUserObject().getIPPort();
                        //same common address, IP and port on two IEDs is a conflict
                        if ((baseSlave == testSlave) && baseIp.equals(testIp) && (basePort == testPort)) {
                            base.getENodeUserMessageHandler().putMessage(this, IECUserMessage.IP_ADDRESS_CONFLICT);
                        }
                    }
                }
            } else {
                base.getENodeUserMessageHandler().putMessage(this, IECUserMessage.IP_ADDRESS_INVALID);
            }
            //Update warning display
            base.getUserObject().refreshWarningDisplay();
            // Called for every base item, so even a module with no IP checks repaints each tab
            // after its old messages were cleared.
            eNodeTabbedTreeNodeHandler.repaintWarning(base);
        }
        //Refresh for the parent of the tabbed treenode item in the treenode
        eNodeTabbedTreeNodeHandler.refreshParentTreeNodeWarnings(true);
    }

    /**
     * Works only in IEC 101; in 104 it changes nothing. When isConflictingAddresses reports a
     * conflict for a pair, both IEDs of that pair get the message.
     */
    private void refreshIEDAddressWarnings() {      //originator / common / link
        if (protocolType == IECProtocolType.IEC101) {
            IECUserMessage userMessage = IECUserMessage.COMMON_ADDRESSING_CONFLICT;
            ArrayList<ENodeTabbedTreeNodeItem<IEC101IEDInformation>> itemList = eNodeTabbedTreeNodeHandler.getItemList();
            //remove current messages
            for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> iedInformationItem : itemList) {
                iedInformationItem.getENodeUserMessageHandler().removeMessage(this, userMessage);
            }
            // Each pair is visited twice, once from each side; putMessage with the same owner and
            // message is repeated then, which does not matter for the result.
            for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> base : itemList) {
                base.getENodeUserMessageHandler().removeMessage(this, userMessage);
                for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> test : itemList) {
                    if (base != test) {
                        if (base.getUserObject().isConflictingAddresses(test.getUserObject())) {
                            base.getENodeUserMessageHandler().putMessage(this, userMessage);
                            test.getENodeUserMessageHandler().putMessage(this, userMessage);
                        }
                    }
                }
            }
            for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> item : itemList) {
                eNodeTabbedTreeNodeHandler.repaintWarning(item);
            }
            eNodeTabbedTreeNodeHandler.refreshParentTreeNodeWarnings(true);
        }
    }

    /**
     * Adds one row of 13 strings to points for each table row of each IED, in the order of the IED
     * list. The columns are identifier, interface, protocol, tag, data type, IOA, range, timestamp
     * type, cause of transmission, device name, cyclic time, SBO timeout and operate mode. Each
     * index is added in ascending order, so add(index, …) works as a plain append. "NO_SUPPORT"
     * marks a cell that does not apply to this role or row.
     */
    public void getAllPoints(ArrayList<ArrayList<String>> points) {
        ArrayList<ENodeTabbedTreeNodeItem<IEC101IEDInformation>> itemList = eNodeTabbedTreeNodeHandler.getItemList();
        for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> iedInformationItem : itemList) {
            ArrayList<IEC101TableRowInformation> rowArray = iedInformationItem.getUserObject().getAllTableRows();
            for (IEC101TableRowInformation rowData : rowArray) {
                ArrayList<String> row = new ArrayList<String>();
                boolean isCyclicTransmissionTimeValid = false;
                boolean isSBOTimeoutValid = false;
                //point index
                if (rowData.getAssociatedPoint().isRealPoint()) {
                    row.add(0, rowData.getAssociatedPoint().asRealPoint().getPointIdentifier());
                } else {
                    row.add(0, rowData.getAssociatedPoint().asReference().getPointIdentifier());
                }
                //interface name
                ENodeTreeNode tempTreeNode = eNodeModule.getTreeNode();
                // Climbs from the module up to the first ancestor that is a communication port.
                // The module is expected to have such an ancestor, because its base name is read
                // right after the loop.
                while ((tempTreeNode != null) && (tempTreeNode.getENodeTreeNodeType() != ENodeTreeNodeType.TREENODE_COMMUNICATION_PORT)) {
                    tempTreeNode = tempTreeNode.getParent();
                }
                row.add(1, tempTreeNode.getBaseName());
                //protocol name
                row.add(2, eNodeModule.getTreeNode().getBaseName());
                //tag
                row.add(3, rowData.getTag());
                //type(data type)
                row.add(4, rowData.getDataType().toString());
                // These two flags decide the server's cyclic-time and SBO columns further down. A
                // null operate mode is not DIRECT_OPERATE either, so it counts as SBO.
                if (rowData.getDataType().isCyclicTransmissionTimeValid()) {
                    isCyclicTransmissionTimeValid = true;
                }
                if (rowData.getOperateMode() != IEC101OperateMode.DIRECT_OPERATE) {
                    isSBOTimeoutValid = true;
                }
                //IOA
                if (rowData.getInformationObjectAddress() != null) {
                    row.add(5, rowData.getInformationObjectAddress().toString());
                } else {
                    row.add(5, "");
                }
                //range
                row.add(6, rowData.getRange().toString());
                //timestampType
                if (isServer()) {
                    row.add(7, rowData.getTimeStampType().toString());
                } else {
                    // isData()
                    if (rowData.getIsData()) {
                        row.add(7, "NO_SUPPORT");
                    } else {
                        row.add(7, rowData.getTimeStampType().toString());
                    }
                }
                //cause of transmission
                if (rowData.getCauseOfTransmission() != null) {
                    row.add(8, rowData.getCauseOfTransmission().toString());
                } else {
                    row.add(8, "NO_SUPPORT");
                }
                //device name
                if (clientServerType == ENodeModuleClientServerType.CLIENT) {
                    //get device name
                    String iedInformation = eNodeModule.getTreeNode().getChildAt(itemList.indexOf(iedInformationItem)).toString();
                    // The tree child at the item's index is taken to be that IED's node, so the
                    // tree's child order must match the item list. The device name is the fifth
                    // part of the child's text when split on "/", with any ">" removed. Text with
                    // fewer than five parts throws ArrayIndexOutOfBoundsException.
                    row.add(9, iedInformation.split("/")[4].replace(">", ""));
                } else {
                    row.add(9, "");
                }
                //Cyclic Transmission Time
                if (isServer()) {
                    if (rowData.getIsData()) {
                        if (isCyclicTransmissionTimeValid) {
                            row.add(10, rowData.getCyclicTransmissionTime().toString());
                        } else {
                            row.add(10, "");
                        }
                        row.add(11, "NO_SUPPORT");
                    } else {
                        row.add(10, "NO_SUPPORT");
                        //SBOT
                        if (isSBOTimeoutValid) {
                            row.add(11, rowData.getCommandSboTimeout().toString());
                        } else {
                            row.add(11, "");
                        }
                    }
                } else {    //client
                    row.add(10, "NO_SUPPORT");
                    row.add(11, "NO_SUPPORT");
                }
                //Operate Mode
                if (rowData.getOperateMode() != null) {
                    row.add(12, rowData.getOperateMode().toString());
                } else {
                    row.add(12, "NO_SUPPORT");
                }
                points.add(row);
            }
        }
    }

    /**
     * The IED itself decides whether its information object addresses conflict. The message is set
     * or cleared to match, then the tab and the parent tree warnings are repainted.
     */
    private void refreshIOAWarnings(ENodeTabbedTreeNodeItem<IEC101IEDInformation> item) {
        IECUserMessage userMessage = IECUserMessage.IOA_CONFLICT;
        boolean hasWarning = item.getUserObject().isConflictingInformationObjectAddresses();
        if (hasWarning) {
            item.getENodeUserMessageHandler().putMessage(this, userMessage);
        } else {
            item.getENodeUserMessageHandler().removeMessage(this, userMessage);
        }
        eNodeTabbedTreeNodeHandler.repaintWarning(item);
        eNodeTabbedTreeNodeHandler.refreshParentTreeNodeWarnings(true);
    }

    /**
     * Same pattern as the IOA check, driven by the IED's isRestrictPointsNumber result.
     */
    private void refreshDataPointRestrictWarnings(ENodeTabbedTreeNodeItem<IEC101IEDInformation> item) {
        IECUserMessage userMessage = IECUserMessage.DATA_POINT_RESTRICT;
        boolean hasWarning = item.getUserObject().isRestrictPointsNumber();
        if (hasWarning) {
            item.getENodeUserMessageHandler().putMessage(this, userMessage);
        } else {
            item.getENodeUserMessageHandler().removeMessage(this, userMessage);
        }
        eNodeTabbedTreeNodeHandler.repaintWarning(item);
        eNodeTabbedTreeNodeHandler.refreshParentTreeNodeWarnings(true);
    }

    /**
     * Same pattern as the IOA check, driven by the IED's isRestrictRangeOverlap result.
     */
    private void refreshRestrictRangeOverlapWarnings(ENodeTabbedTreeNodeItem<IEC101IEDInformation> item) {
        IECUserMessage userMessage = IECUserMessage.RANGE_OVERLAP;
        boolean hasWarning = item.getUserObject().isRestrictRangeOverlap();
        if (hasWarning) {
            item.getENodeUserMessageHandler().putMessage(this, userMessage);
        } else {
            item.getENodeUserMessageHandler().removeMessage(this, userMessage);
        }
        eNodeTabbedTreeNodeHandler.repaintWarning(item);
        eNodeTabbedTreeNodeHandler.refreshParentTreeNodeWarnings(true);
    }

    /**
     * Sends each IED property change to the checks that depend on it. Any other property name only
     * triggers the repaint at the end.
     */
    private void iedInformationChanged(PropertyChangeEvent evt) {
        // The source is always an IEC101IEDInformation, because this listener is only added to
        // IEDs in addNewIED.
        ENodeTabbedTreeNodeItem<IEC101IEDInformation> item = eNodeTabbedTreeNodeHandler.getItem((IEC101IEDInformation) evt.getSource());
        switch (evt.getPropertyName()) {
            // The three address properties feed both the cross-IED address check and the IP check,
            // which also compares common addresses. The tab title is refreshed too.
            case "commonAddress":
            case "originatorAddress":
            case "linkAddress":
                refreshIEDAddressWarnings();
                refreshIPAddressWarnings();
                eNodeTabbedTreeNodeHandler.refreshTitle(item);
                break;
            case "conflictingInformationObjectAddresses":
                // The range-overlap message is cleared before the two checks run, and
                // refreshRestrictRangeOverlapWarnings then sets it again if it still applies.
                item.getENodeUserMessageHandler().removeMessage(this, IECUserMessage.RANGE_OVERLAP);
                refreshIOAWarnings(item);
                refreshRestrictRangeOverlapWarnings(item);
                break;
            case "IPAddress":
                refreshIPAddressWarnings();
                break;
            case "IPPort":
                refreshIPAddressWarnings();
                break;
            case "restrictPointsNumber":
                refreshDataPointRestrictWarnings(item);
                break;
            case "restrictRangeOverlap":
                refreshIOAWarnings(item);
                refreshRestrictRangeOverlapWarnings(item);
                break;
        }
        // The panel is repainted after every IED change, including names that no case handles.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * The listeners are kept as final fields so that the same instance can be passed to
     * removePropertyChangeListener; a new lambda would not be equal to the registered one.
     */
    private final PropertyChangeListener iedInformationChangeListener = (evt) -> iedInformationChanged(evt);

    private final PropertyChangeListener IEC101SettingsServerChangeListener = (evt) -> IEC101SettingsServerChanged(evt);

    /**
     * Only 101 common settings register this listener, in setProtocolType.
     */
    private final PropertyChangeListener IEC101SettingsCommonChangeListener = (evt) -> IEC101SettingsCommonChanged(evt);

    /**
     * Any change to the 101 common settings rebuilds MainPanel, which reinserts the settings tab
     * and selects it. Only the IOA size also refreshes the table tooltips first. The field is
     * replaced, so the "panel" event tells the module to have the host show the new panel.
     */
    private void IEC101SettingsCommonChanged(PropertyChangeEvent evt) {
        IEC101SettingsServer settingsServer = null;
        IEC101SettingsServerPanel settingsServerPanel = null;
        switch (evt.getPropertyName()) {
            case "informationObjectAddressSize":
                refreshIOATooltip();
                break;
            case "commonAddressSize":
                if (isServer()) {
                    settingsServer = (IEC101SettingsServer) settingsCustom;
                    settingsServerPanel = (IEC101SettingsServerPanel) settingsServer.getPanel();
                }
                break;
            case "linkAddressSize":
                if (isServer()) {
                    settingsServer = (IEC101SettingsServer) settingsCustom;
                    settingsServerPanel = (IEC101SettingsServerPanel) settingsServer.getPanel();
                }
                break;
        }
        //rebuild
        mainPanel = new MainPanel(eNodeTabbedTreeNodeHandler);
        mainPanel.revalidate();
        mainPanel.repaint();
        eNodeTabbedTreeNodeHandler.refreshTree();
        mainPanel.jTabbedPane.setSelectedIndex(0);
        propertyChangeSupport.firePropertyChange("panel", null, mainPanel);
    }

    /**
     * Copies a server's own settings into the IED on tab 1, which is the first IED after the
     * settings tab at index 0. The switch follows the settings class of the current protocol: 101
     * copies the common and link addresses, 104 the common address and port. Every other property
     * name leaves the IED unchanged.
     */
    private void IEC101SettingsServerChanged(PropertyChangeEvent evt) {
        if (protocolType == IECProtocolType.IEC101) {
            IEC101SettingsServer settingsServer = (IEC101SettingsServer) settingsCustom;
            // Finds nothing while tab 1 holds no IED, and then only the repaint at the end runs.
            ENodeTabbedTreeNodeItem<IEC101IEDInformation> item = eNodeTabbedTreeNodeHandler.getItemWithTabIndex(1);
            if (item != null) {
                switch (evt.getPropertyName()) {
                    case "serverCommonAddress":
                        item.getUserObject().setCommonAddress(settingsServer.getServerCommonAddress());
                        break;
                    case "serverLinkAddress":
                        item.getUserObject().setLinkAddress(settingsServer.getServerLinkAddress());
                        break;
                    case "commandTimeout":
                        break;
                }
            }
        } else if (protocolType == IECProtocolType.IEC104) {
            IEC104SettingsServer settingsServer = (IEC104SettingsServer) settingsCustom;
            ENodeTabbedTreeNodeItem<IEC101IEDInformation> item = eNodeTabbedTreeNodeHandler.getItemWithTabIndex(1);
            if (item != null) {
                switch (evt.getPropertyName()) {
                    case "serverCommonAddress":
                        item.getUserObject().setCommonAddress(settingsServer.getServerCommonAddress());
                        break;
                    case "serverIPPort":
                        item.getUserObject().setIPPort(settingsServer.getServerIPPort());
                        break;
                    case "commandTimeout":
                        break;
                    case "eventBufferSize":
                        break;
                    case "limitationConnections":
                        break;
                    case "maxAPDUSize":
                        break;
                }
            }
        }
        // The repaint runs for every event, including the property names above that change
        // nothing.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * The IOA size only exists in the 101 common settings. Each IED's command and data tables
     * rebuild their tooltips so that they show the new size.
     */
    private void refreshIOATooltip() {
        if (protocolType == IECProtocolType.IEC101) {
            ArrayList<ENodeTabbedTreeNodeItem<IEC101IEDInformation>> itemList = eNodeTabbedTreeNodeHandler.getItemList();
            for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> item : itemList) {
                item.getUserObject().getLogicalUnitInformation().getPanel().getTableManagerCommands().refreshTooltip();
                item.getUserObject().getLogicalUnitInformation().getPanel().getTableManagerData().refreshTooltip();
            }
        }
    }

    /**
     * Passes a test that is true when an IED does not use the address, so the search stops at the
     * first value that no IED uses.
     */
    private int calculateNextUnusedCommonAddress() {
        return calculateNextUnusedInt((item, address) -> item.getCommonAddress() != address);
    }

    private int calculateNextUnusedOriginatorAddress() {
        return calculateNextUnusedInt((item, address) -> item.getOriginatorAddress() != address);
    }

    /**
     * Tries 1, 2, 3 and so on, and stops at the first value for which every IED passes the test.
     * With no IEDs the first try succeeds, so the result is 1. Example: common addresses 1 and 2
     * fail on 1 and 2, and the result is 3.
     */
    private int calculateNextUnusedInt(BiFunction<IEC101IEDInformation, Integer, Boolean> test) {
        int testAddress = 0;
        boolean foundTestAddress = true;
        while (foundTestAddress) {
            testAddress++;
            foundTestAddress = false;
            for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> item : eNodeTabbedTreeNodeHandler.getItemList()) {
                // One IED that fails the test is enough to reject the value, so the loop over
                // items stops early and the next value is tried.
                if (!test.apply(item.getUserObject(), testAddress)) {
                    foundTestAddress = true;
                    break;
                }
            }
        }
        return testAddress;
    }

    /**
     * Each IED adds its own points into one shared list, so the result follows the order of the
     * IED list.
     */
    public ArrayList<AENodeDataPoint> calcDataPoints() {
        ArrayList<AENodeDataPoint> list = new ArrayList();
        for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> item : eNodeTabbedTreeNodeHandler.getItemList()) {
            item.getUserObject().calcDataPoints(list);
        }
        return list;
    }

    @Override
    public JPanel getPanel() {
        return mainPanel;
    }

    /**
     * Panel returned by getPanel. It places the handler's shared tabbed pane with a settings tab
     * at index 0 in front of the IED tabs.
     */
    private class MainPanel extends JPanel {

        private JTabbedPane jTabbedPane;

        public void kill() {
        }

        public MainPanel(ENodeTabbedTreeNodeHandler<IEC101IEDInformation> eNodeTabbedTreeNodeHandler) {
            // Swing lets a component have only one parent, so adding this pane to a new MainPanel
            // takes it out of the previous one.
            jTabbedPane = eNodeTabbedTreeNodeHandler.getTabbedPane();                      //Easier to just grab the existing one...
            eNodeTabbedTreeNodeHandler.removeUnknownItemsFromTabbedPane();                  //Remove loaded modules not in the tree...

            JPanel settingsPanel = new JPanel();
            settingsPanel.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.anchor = GridBagConstraints.WEST;
            // The 104 common panel stretches to the width of the column, while the 101 panel keeps
            // its preferred width. In both cases weightx 1 lets the column take the extra width.
            if (IEC101MainModel.this.getProtocolType() == IECProtocolType.IEC104) {
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 1;
            }
            if (IEC101MainModel.this.getProtocolType() == IECProtocolType.IEC101) {
                c.fill = GridBagConstraints.NONE;
                c.weightx = 1;
            }
            // Panels are placed in one column (gridx 0): the common settings first, the client or
            // server settings below.
            JPanel panelInteroperability = settingsCommon.getPanel();
            panelInteroperability.setBorder(new TitledBorder(bundle_101_104.getString("COMMON SETTINGS")));
            // A minimum width of 380 with the preferred height keeps the common panel from
            // shrinking below that width when space is short.
            panelInteroperability.setMinimumSize(new Dimension(380, panelInteroperability.getPreferredSize().height));
            settingsPanel.add(panelInteroperability, c);
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            JPanel panelCustomSettings = settingsCustom.getPanel();
            panelCustomSettings.setBorder(new TitledBorder(isClient() ? bundle_101_104.getString("CLIENT SETTINGS") : bundle_101_104.getString("SERVER SETTINGS")));
            settingsPanel.add(panelCustomSettings, c);
            // The empty label with weighty 1 takes all spare height, so the two settings panels
            // stay at the top.
            c.weighty = 1;
            settingsPanel.add(new JLabel(""), c);
            // The selection is cleared before the settings tab is inserted at index 0, so the
            // insertion does not leave an IED tab selected by position.
            jTabbedPane.setSelectedIndex(-1);
            jTabbedPane.insertTab(bundle_101_104.getString("SETTINGS"), null, settingsPanel, null, 0);
            this.setLayout(new BorderLayout());
            this.add(jTabbedPane);
        }
    }

    /**
     * Applies only when the parent port is serial: the port is offered 7 or 8 data bits and set to
     * 8. Any other port is left unchanged, and the module must have a parent.
     */
    public void refreshDataBits() {
        IENodeCommunicationPort portParent = eNodeModule.getTreeNode().getParent().getENodeCommunicationPort();
        if (portParent instanceof ENodeSerial) {
            ArrayList<Integer> setAvailableDataBits = new ArrayList<Integer>(Arrays.asList(7, 8));
            ((ENodeSerial) portParent).setAvailableDataBits(setAvailableDataBits);
            ((ENodeSerial) portParent).setDataBits(8);
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////    created for saving&loading
////////////////////////////////////////////////////////////////////////////////////////////////////
    private void writeCommon(LowestByteFirstOutputStream out, IEC101IEDInformation iedInfo) throws IOException {

        // The write order is the record layout, so any reader has to use the same order. In 101
        // the four size fields come before the common and link addresses. In 104 the common and
        // originator addresses come first, then k, w, t0 to t3 and the two pulse times.
        if (getProtocolType() == IECProtocolType.IEC101) {
            out.writeU8(settingsCommon.getCommonAddressSize());
            out.writeU8(settingsCommon.getCauseOfTransmissionSize());
            out.writeU8(settingsCommon.getInformationObjectAddressSize());
            out.writeU8(settingsCommon.getLinkAddressSize());
            out.writeU16(iedInfo.getCommonAddress());
            out.writeU16(iedInfo.getLinkAddress());
        } else {
            // This cast holds because the type here is not 101, and setProtocolType always pairs
            // 104 with IEC104SettingsCommon.
            IEC104SettingsCommon common = (IEC104SettingsCommon) settingsCommon;
            out.writeU16(iedInfo.getCommonAddress());
            out.writeU8(iedInfo.getOriginatorAddress());
            //Common Settings
            out.writeU16(common.getValueK());
            out.writeU16(common.getValueW());
            out.writeU8(common.getT0());
            out.writeU8(common.getT1());
            out.writeU8(common.getT2());
            out.writeU8(common.getT3());
            out.writeU16(common.getShortPulseTime());
            out.writeU16(common.getLongPulseTime());
        }
    }

    /**
     * Casts the parent port to ENodeEthernet. Only the 104 server record calls it, and there the
     * port is not serial.
     */
    private String getTreeNodeParentIpAddress() {
        return ((ENodeEthernet) getENodeModule().getTreeNode().getParent().getENodeCommunicationPort()).getIpAddress();
    }

    /**
     * Client record: a version word, then the protocol's block. In 101 the COM settings callback
     * writes between the custom settings and the file name. In 104 the callback is not used, and
     * the IED's own IP and port follow the custom settings. The file name is written into a
     * 32-wide string field.
     */
    public void writeClientPartial(LowestByteFirstOutputStream out, IEC101IEDInformation iedInfo, String filenameORT_noExtension, Consumer<LowestByteFirstOutputStream> writeCOMSettings) throws IOException {
        // The version is written as a 16-bit value before anything else, so a reader can tell the
        // layout from it.
        out.writeU16(1);	//client version 1

        if (getProtocolType() == IECProtocolType.IEC101) {
            writeCommon(out, iedInfo);
            settingsCustom.writeOut(out, settingsCommon);
            writeCOMSettings.accept(out);
            out.writeString(filenameORT_noExtension, 32);
            IEC101SettingsCommon settings101Common = (IEC101SettingsCommon) settingsCommon;
            out.writeU8(settings101Common.getDataLinkTransmissionMode().toBinary());
        } else {
            IEC104SettingsCommon common = (IEC104SettingsCommon) settingsCommon;
            writeCommon(out, iedInfo);
            settingsCustom.writeOut(out, settingsCommon);
            out.writeString(iedInfo.getIPAddress(), 16);
            out.writeU16(iedInfo.getIPPort());
            out.writeU8(common.getMaxEthernetReconnects());
            out.writeString(filenameORT_noExtension, 32);
        }
    }

    /**
     * Server record: a version word, then the protocol's block. Unlike the client, 101 writes the
     * COM settings before the common block.
     */
    public void writeServerPartial(LowestByteFirstOutputStream out, IEC101IEDInformation iedInfo, String filenameORT_noExtension, Consumer<LowestByteFirstOutputStream> writeCOMSettings) throws IOException {
        out.writeU16(1);	//version 1

        if (getProtocolType() == IECProtocolType.IEC101) {
            writeCOMSettings.accept(out);
            writeCommon(out, iedInfo);
            settingsCustom.writeOut(out, settingsCommon);

        } else {
            writeCommon(out, iedInfo);
            settingsCustom.writeOut(out, settingsCommon);
            // A 104 server writes the IP of its parent Ethernet port, not an address stored in the
            // IED, followed by the IED's port and the connection limit.
            out.writeString(getTreeNodeParentIpAddress(), 16);
            out.writeU16(iedInfo.getIPPort());
            IEC104SettingsServer settingServer = (IEC104SettingsServer) settingsCustom;
            out.writeU8(settingServer.getLimitationConnections());
            out.writeString(filenameORT_noExtension, 32);
        }
    }

    /**
     * Writes the role and the protocol as enum names, then the custom settings, the common
     * settings under "settingsInteroperability", and one IedInfo per IED in list order.
     * loadFromXMLElement reads the same names back.
     */
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        element.setAttribute("CSType", clientServerType.name());
        element.setAttribute("protocolType", protocolType.name());
        element.appendChild(settingsCustom.saveToXMLElement(document, document.createElement("settingsCustom"), eNodeModuleConfigurer));
        element.appendChild(settingsCommon.saveToXMLElement(document, document.createElement("settingsInteroperability"), eNodeModuleConfigurer));
        Element eIedInformationList = (Element) element.appendChild(document.createElement("IedInformationList"));
        for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> item : eNodeTabbedTreeNodeHandler.getItemList()) {
            eIedInformationList.appendChild(item.getUserObject().saveToXMLElement(document, document.createElement("IedInfo"), eNodeModuleConfigurer));
        }
        return element;
    }

    /**
     * clientSettings and serverSettings are not read here; the settings come from the element
     * itself.
     */
    public static IEC101MainModel loadFromXMLElement(ENodeModuleIEC_101_104 eNodeModule, ISettings clientSettings, ISettings serverSettings, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // An unknown CSType makes valueOf throw, while a protocolType that cannot be read falls
        // back to IEC101 below.
        ENodeModuleClientServerType clientServerType = ENodeModuleClientServerType.valueOf(element.getAttribute("CSType"));
        IECProtocolType protocolType;
        try {
            protocolType = IECProtocolType.valueOf(element.getAttribute("protocolType"));
        } catch (Exception ex) {
            protocolType = IECProtocolType.IEC101;
        }
        // The order matters. The settings objects of the saved type must exist before they load,
        // and initialise runs only after that. If initialise derives a different type from the
        // parent port, setProtocolType replaces the settings that were just loaded with new ones.
        IEC101MainModel mainModel = new IEC101MainModel(eNodeModule, clientServerType);
        mainModel.setProtocolType(protocolType);
        mainModel.getSettingsCustom().loadFromXMLElement(XMLHelper.getChildElementByTagName(element, "settingsCustom"), eNodeModuleConfigurer);
        mainModel.getSettingsCommon().loadFromXMLElement(XMLHelper.getChildElementByTagName(element, "settingsInteroperability"), eNodeModuleConfigurer);
        // isLoading is true, so no default IED is added and the list holds only the IEDs read
        // below.
        mainModel.initialise(true);
        for (Element eIedInfo : XMLHelper.getElementChildren(XMLHelper.getChildElementByTagName(element, "IedInformationList"))) {
            IEC101IEDInformation newIED = new IEC101IEDInformation(mainModel);
            newIED.loadFromXMLElement(eIedInfo, eNodeModuleConfigurer);
            // Each loaded IED goes through addNewIED, so its warnings and listener are set up
            // exactly as for a new one.
            mainModel.addNewIED(newIED);
        }
        // The server settings are pushed back from the first loaded IED, so a server element is
        // expected to hold at least one IedInfo. The protocol is the one initialise derived from
        // the parent port, which may differ from the saved one.
        if (mainModel.getProtocolType() == IECProtocolType.IEC101) {
            if (mainModel.isServer()) {
                IEC101SettingsServer settingsServer = (IEC101SettingsServer) mainModel.settingsCustom;
                IEC101IEDInformation loadedIED = mainModel.getIEDs().get(0);
                settingsServer.setServerCommonAddress(loadedIED.getCommonAddress());
                settingsServer.setServerLinkAddress(loadedIED.getLinkAddress());
            }
        } else {
            if (mainModel.isServer()) {
                IEC104SettingsServer settingsServer = (IEC104SettingsServer) mainModel.settingsCustom;
                IEC101IEDInformation loadedIED = mainModel.getIEDs().get(0);
                settingsServer.setServerCommonAddress(loadedIED.getCommonAddress());
                settingsServer.setServerIPPort(loadedIED.getIPPort());
            }
        }
        // Opens the loaded module on the settings tab, which MainPanel always inserts at index 0.
        mainModel.mainPanel.jTabbedPane.setSelectedIndex(0);
        return mainModel;
    }

    /**
     * Fires PROP_PROTOCOLTYPE when the protocol changes and "panel" when a change to the 101
     * common settings rebuilds the panel.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    public static final String PROP_PROTOCOLTYPE = "protocolType";

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns a new list in tab order on each call; adding or removing entries in it does not
     * change the model.
     */
    public ArrayList<IEC101IEDInformation> getIEDs() {
        ArrayList<IEC101IEDInformation> list = new ArrayList<IEC101IEDInformation>();
        for (ENodeTabbedTreeNodeItem<IEC101IEDInformation> item : eNodeTabbedTreeNodeHandler.getItemList()) {
            list.add(item.getUserObject());
        }
        return list;
    }

}
