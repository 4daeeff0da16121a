/*
 * Acts as a host-platform module that configures an IEC 60870-5-101 (serial parent) or IEC
 * 60870-5-104 (Ethernet parent) client or server application, whose state lives in an
 * IEC101MainModel. The host calls initialise after construction or after loadFromXMLElement; it
 * asks whether to be a client or server only when no model was loaded. User table edits become
 * data point add, remove and mapping events fired through the module's event handler, and the host
 * answers through informDataPointChange, which links rows to points or unlinks them.
 * generateConfigurationFiles writes per-module ACT and ORT files and adds communication bytes to
 * global settings shared by sibling modules. The first such module under a device clears those
 * bytes and resets the static server index, and the last one writes the combined PRM files.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.comport.ENodeEthernet;
import enode.common.comport.ENodeSerial;
import enode.common.comport.ENodeSerialCommunicationSettings;
import enode.common.comport.IENodeCommunicationPort;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.error.ENodeErrorMessage;
import enode.common.error.ENodeRuntimeException;
import enode.common.events.ENodeModuleDataPointAddEvent;
import enode.common.events.ENodeModuleDataPointAddMappingEvent;
import enode.common.events.ENodeModuleDataPointRemoveEvent;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.events.ENodeModuleEventListener;
import enode.common.events.ENodeModuleEventType;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.generic.ModulePortEnum;
import enode.common.generic.XMLHelper;
import enode.common.interfac.ENodeDeviceProcessorType;
import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.ENodeInformationADHApplication;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.ENodeModuleInformation;
import enode.common.interfac.ENodeModuleMenus;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModule;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.interfac.IENodeModuleGlobalSettings;
import enode.common.interfac.IENodeModuleRestrictions;
import enode.common.treenode.ENodeTreeNode;

import iec101.IEC101SettingsClient;
import iec101.IEC101SettingsServer;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The host drives this class only through IENodeModule callbacks; most of them assume mainModel
 * has been created or loaded, and only some check for null.
 */
public class ENodeModuleIEC_101_104 implements IENodeModule
{

    /**
     * Created in the constructor with empty text and this module as its owner; its parent's port
     * and text feed the menu name, the ORT filenames and the serial settings.
     */
    private final ENodeTreeNode treeNode;
    /**
     * Describes the module to the host; the time sync flag in it is changed again in initialise.
     */
    private final ENodeModuleInformation eNodeModuleInformation;
    /**
     * Single dispatcher for every event this module fires, and the registry behind add and
     * removeENodeModuleEventListener.
     */
    private final ENodeModuleEventHandler eNodeModuleEventHandler;
    /**
     * Set by the host through setModuleRestrictions and only stored here.
     */
    private UserRestrictions userRestrictions;
    /**
     * Supplied by the host; generateConfigurationFiles uses it as the accumulator of communication
     * bytes across modules on one device, so it must be set before generation.
     */
    private IEC10XGlobalSettings globalSettings;
    /**
     * Filled by informENodeDesignerSettingsChanged or generateConfigurationFiles; generateBinACT,
     * generateBinORT and getENodeInformationADHApplication read it and need it set first.
     */
    private IENodeDesignerPlatformInformation edpSettings;
    /**
     * Stays null until initialise gets a client or server answer or loadFromXMLElement finds a
     * saved model.
     */
    private IEC101MainModel mainModel;

    /**
     * The ID(s) of each IED/Module must be unique
     *
     * These ID(s) are unique across each Device and PC. This means that ther is a chance that a device and PC can
     * share the same IED/Module ID and this would still be valid
     *
     * The variable below will allow each Module to have a unique ID under each device
     */
    private static int ServerIEDindex = 0;

    /**
     * Builds the module description the host reads before any tree use: serial and Ethernet ports
     * as allowed parents, all processor types, not runnable on a device, and able to act as time
     * sync until initialise narrows that.
     */
    public ENodeModuleIEC_101_104()
    {
        // One icon serves both the module description and the tree node.
        Image treeImage = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("eNodeModuleIcon.png"));
        String moduleName = "IEC 101/104";
        int moduleVersion = 270;
        ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents = new ArrayList<>();
        validPortTypeParents.add(ENodeSerial.class);
        validPortTypeParents.add(ENodeEthernet.class);
        boolean canRunOnDevice = false;
        ArrayList<String> validDeviceProcessorTypes = ENodeDeviceProcessorType.getAllNames();
        // Starts as true; initialise later makes it follow mainModel.isServer().
        boolean canActAsTimeSync = true;

        // The last argument passes the binary form of the temporary command port value.
        eNodeModuleInformation = ENodeModuleInformation.newADHApplicationInformation(moduleName, moduleVersion, treeImage, validPortTypeParents, canRunOnDevice, validDeviceProcessorTypes, canActAsTimeSync, ModulePortEnum.MODULE_PORT_COMMAND_TEMP.toBinary());

        // This only works in some versions of eNOMS
        try
        {
            // A fixed name is set first so that a host that ignores the supplier still shows a
            // menu entry.
            eNodeModuleInformation.setMenuName("IEC 60870-5-101 & 104"); // Fallback name
            // The supplier chooses the tree name from the parent port: a serial port gives the
            // IEC101 name, and any other port gives the IEC104 name.
            eNodeModuleInformation.setMenuNameSupplier(parentTreeNode -> (parentTreeNode.getENodeCommunicationPort() instanceof ENodeSerial ?
                                                                          IECProtocolType.IEC101.getTreeName() :
                                                                          IECProtocolType.IEC104.getTreeName()));
        } catch (AbstractMethodError ignored)
        {

        }

        // The tree node is created after the module information so that both exist before any
        // listener can be added.
        this.treeNode = new ENodeTreeNode("", treeImage, this);
        this.eNodeModuleEventHandler = new ENodeModuleEventHandler();
    }

    /**
     * Fills the caller's list in place; mainModel must already exist.
     */
    public void getAllPoints(ArrayList<ArrayList<String>> points)
    {
        mainModel.getAllPoints(points);
    }


    /** =========================================================================
     *  Spec Methods
     *  =========================================================================
     */
    @Override
    public ENodeModuleInformation getENodeModuleInformation()
    {
        return eNodeModuleInformation;
    }

    @Override
    public ENodeTreeNode getTreeNode()
    {
        return treeNode;
    }

    /**
     * May run with a loaded model or with none; in both cases the setup after the first block runs
     * only when a model exists at that point.
     */
    public void initialise()
    {
        // A null model means nothing was loaded, so the user must choose a client or server role.
        boolean isNormalInitialisation = this.mainModel == null;

        if (isNormalInitialisation)
        {
            // The protocol name computed from the tree node is passed to the prompt; a cancelled
            // prompt returns null and leaves the module without a model.
            ENodeModuleClientServerType clientServerType = ENodeLocaliser.askNewApplicationClientOrServer(this, eNodeModuleEventHandler, IEC101MainModel.calculateProtocolType(treeNode).toString());
            if (clientServerType != null)
            {
                // The model is built with the chosen role and then initialised before the tree
                // node is expanded.
                this.mainModel = new IEC101MainModel(this, clientServerType);
                this.mainModel.initialise(false);
                this.getTreeNode().triggerTreeNodeExpandRequest(true);
            }
        }

        if (mainModel != null)
        {
            // Only a server module offers itself as a time sync source; a client clears the flag
            // set in the constructor.
            this.getENodeModuleInformation().setCanActAsTimeSync(mainModel.isServer());
            mainModel.refreshDataBits();

            // Initialise property change listening
            mainModel.addPropertyChangeListener((pce) ->
                                                {
                                                    // A protocol change can switch between IEC101 and
                                                    // IEC104 layouts, and a new panel replaces the one
                                                    // shown, so the host is asked to show the panel again.
                                                    if (pce.getPropertyName().equals("protocolType") || pce.getPropertyName().equals("panel"))
                                                    {
                                                        // The event carries an empty array of extra objects,
                                                        // so listeners only learn that the panel changed.
                                                        eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.PANEL_UPDATE, ENodeModuleIEC_101_104.this, new Object[0]));
                                                    }
                                                });
        }
    }

    /**
     * Returns null when no model exists, for example after a cancelled role prompt.
     */
    public JPanel getPanel()
    {
        if (mainModel != null)
        {
            return mainModel.getPanel();
        }
        return null;
    }

    /**
     * Always returns a new, empty menu set, so the module adds no menu items.
     */
    public ENodeModuleMenus getMenus()
    {
        ENodeModuleMenus eNodeModuleMenus;

        eNodeModuleMenus = new ENodeModuleMenus();

        return eNodeModuleMenus;
    }

    /**
     * Points are reported only while the tree node is a leaf; a node with children, or a module
     * without a model, gives a new empty list.
     */
    public Collection<AENodeDataPoint> getDataPoints()
    {
        if (getTreeNode().isLeaf())
        {
            if (mainModel == null)
            {
                return new ArrayList<>();
            }
            return mainModel.calcDataPoints();
        }
        return new ArrayList<>();
    }

    /**
     * Host callback for an event this module fired; when accepted is false nothing changes. The
     * extra objects are read by position as [logical unit, isData, row list], the order used by
     * requestAddDataPoints, addSingleDataPoints and requestRemoveSelectedDataPoints.
     */
    public void informDataPointChange(boolean accepted, ENodeModuleEvent inEvent)
    {
        if (accepted)
        {
            switch (inEvent.getEventType())
            {
                case DATA_POINT_ADD ->
                {
                    ENodeModuleDataPointAddEvent event;
                    IEC101LogicalUnitInformation rtuInformation;
                    boolean isData;
                    ArrayList<IEC101TableRowInformation> rowInformationList;

                    event = (ENodeModuleDataPointAddEvent) inEvent;
                    rtuInformation = (IEC101LogicalUnitInformation) event.getAdditionalObjects()[0];
                    isData = (Boolean) event.getAdditionalObjects()[1];
                    // The cast needs a real java.util.ArrayList in the event, which is why
                    // addSingleDataPoints wraps its single row.
                    rowInformationList = (ArrayList<IEC101TableRowInformation>) event.getAdditionalObjects()[2];

                    int row = 0;
                    // Points are matched to rows by position: point 0 goes to row 0, point 1 to
                    // row 1, and so on, so the row list must be at least as long as the point
                    // list.
                    for (AENodeDataPoint point : event.getPointList())
                    {
                        rowInformationList.get(row).setAssociatedPoint(point);
                        row++;
                    }
                    // The logical unit is told about the add only after every row holds its point.
                    rtuInformation.informDataPointChange(true, isData, rowInformationList);
                }
                // Clears one row per point in the event, counting from the first row of the list.
                case DATA_POINT_REMOVE ->
                {
                    ENodeModuleDataPointRemoveEvent event = (ENodeModuleDataPointRemoveEvent) inEvent;
                    IEC101LogicalUnitInformation rtuInformation = (IEC101LogicalUnitInformation) event.getAdditionalObjects()[0];
                    boolean isData = (Boolean) event.getAdditionalObjects()[1];
                    ArrayList<IEC101TableRowInformation> rowInformationList = (ArrayList<IEC101TableRowInformation>) event.getAdditionalObjects()[2];

                    int row = 0;
                    for (AENodeDataPoint point : event.getPointList())
                    {
                        rowInformationList.get(row).setAssociatedPoint(null);
                        row++;
                    }
                    rtuInformation.informDataPointChange(false, isData, rowInformationList);
                }
                // Mapping requests need no follow-up here; any other event type falls through the
                // switch with no action.
                case ADD_DATA_POINT_MAPPING_REQUEST ->
                {
                }
            }
        }
    }

    /**
     * Fires a mapping request for one point; the host takes over from the event handler.
     */
    protected void requestMapPoint(AENodeDataPoint dataPoint)
    {
        ENodeModuleDataPointAddMappingEvent event = new ENodeModuleDataPointAddMappingEvent(this, dataPoint);

        eNodeModuleEventHandler.fireENodeModuleEvent(event);
    }

    /**
     * Stores the platform information for later binary generation; the two flags are not read.
     */
    public void informENodeDesignerSettingsChanged(IENodeDesignerPlatformInformation eNodeDesignerPlatformInformation, boolean isProjectReadyForEditing, boolean isLoadingProject)
    {
        this.edpSettings = eNodeDesignerPlatformInformation;

        this.edpSettings.getLocale();
    }

    public IENodeModuleRestrictions getDefaultModuleRestrictions()
    {
        return new UserRestrictions();
    }

    /**
     * The cast expects the UserRestrictions object made by getDefaultModuleRestrictions; any other
     * type throws ClassCastException.
     */
    public void setModuleRestrictions(IENodeModuleRestrictions userRestrictions)
    {
        this.userRestrictions = (UserRestrictions) userRestrictions;
    }

    public JPanel getNewRestrictionsPanel(IENodeModuleRestrictions eNodeModuleRestrictions, boolean isLoggedInUser)
    {
        // The same cast rule applies: the restrictions passed in must be a UserRestrictions.
        return new UserRestrictionsPanel((UserRestrictions) eNodeModuleRestrictions);
    }

    public IENodeModuleGlobalSettings getDefaultModuleGlobalSettings()
    {
        return new IEC10XGlobalSettings();
    }

    public void setModuleGlobalSettings(IENodeModuleGlobalSettings globalSettings)
    {
        // The cast expects the IEC10XGlobalSettings object made by getDefaultModuleGlobalSettings.
        this.globalSettings = (IEC10XGlobalSettings) globalSettings;
    }

    /**
     * Returning true tells the host not to let one data point be mapped twice from this module.
     */
    public boolean shouldRejectMultipleMappingsOfSingleDataPoint()
    {
        return true;
    }

    public void addENodeModuleEventListener(ENodeModuleEventListener eNodeModuleEventListener)
    {
        eNodeModuleEventHandler.addENodeModuleEventListener(eNodeModuleEventListener);
    }

    public void removeENodeModuleEventListener(ENodeModuleEventListener eNodeModuleEventListener)
    {
        eNodeModuleEventHandler.removeENodeModuleEventListener(eNodeModuleEventListener);
    }

    @Override
    public String toString()
    {
        // Example: a full tree location of Device/COM1/IEC becomes "<Device/COM1/IEC>".
        return "<" + getTreeNode().getTreeLocationStringFull() + ">";
    }

    /**
     * The result is a Save element that holds the model's MainModel element, or holds nothing when
     * there is no model.
     */
    public Element saveToXMLElement(Document document, IENodeModuleConfigurer eNodeModuleConfigurer)
    {
        Element eSave = document.createElement("Save");
        // A module whose client or server question was cancelled has no model to save.
        if (mainModel != null)
        {
            Element eMainModel = document.createElement("MainModel");
            // The model fills the element it is given and returns the element to append.
            eSave.appendChild(mainModel.saveToXMLElement(document, eMainModel, eNodeModuleConfigurer));
        }
        return eSave;
    }

    public void loadFromXMLElement(Element eSave, IENodeModuleConfigurer eNodeModuleConfigurer)
    {
        // Looks up the MainModel child that saveToXMLElement writes; loading only sets mainModel,
        // and initialise must still run afterwards to add the listener and set the time sync flag.
        Element eMainModel = XMLHelper.getChildElementByTagName(eSave, "MainModel");
        // Fresh client and server settings objects are passed in for the loaded model to fill. A
        // module saved without a model stays without one, and initialise asks the question again.
        if (eMainModel != null)
        {
            this.mainModel = IEC101MainModel.loadFromXMLElement(this, new IEC101SettingsClient(), new IEC101SettingsServer(), eMainModel, eNodeModuleConfigurer);
        }
    }

    /**
     * Walks the modules under this module's device in the order ENodeHelper returns them. The
     * first one that is an ADH application with the same module ID decides the answer. Example:
     * with modules [A: this type, B: other, C: this type], A is first and C is not. If no module
     * matches, this module is not under its device, and the method throws.
     */
    private boolean isFirstOnDevice()
    {
        for (IENodeModule module : ENodeHelper.getModuleDescendants(getTreeNode().getDeviceAncestor()))
        {
            if (module.getENodeModuleInformation().isADHApplication() &&
                getENodeModuleInformation().getModuleID().equals(module.getENodeModuleInformation().getModuleID()))
            {
                return module == this;
            }
        }
        throw new ENodeRuntimeException("Module is not underneath device ancestor");
    }

    /**
     * Keeps the last matching module found during the same walk; unlike isFirstOnDevice, it
     * returns false instead of throwing when none matches.
     */
    private boolean isLastOnDevice()
    {
        IENodeModule lastSameModule = null;
        for (IENodeModule module : ENodeHelper.getModuleDescendants(getTreeNode().getDeviceAncestor()))
        {
            if (module.getENodeModuleInformation().isADHApplication() &&
                getENodeModuleInformation().getModuleID().equals(module.getENodeModuleInformation().getModuleID()))
            {
                lastSameModule = module;
            }
        }
        return this == lastSameModule;
    }

    /**
     * Per-device order: the first module resets the shared state, each module writes its ACT file
     * and one ORT file per IED and adds that IED's communication bytes, and the last module writes
     * the combined PRM files. IOExceptions become error messages, but the ENodeRuntimeException
     * from generateBinORT and the RuntimeException from the COM-settings consumer pass straight
     * through.
     */
    public ArrayList<ENodeErrorMessage> generateConfigurationFiles(File configurationDirectory, IENodeDesignerPlatformInformation eNodeDesignerPlatformInformation)
    {
        this.edpSettings = eNodeDesignerPlatformInformation;

        // The reset needs the host to call this method for each sibling module in tree order,
        // since the static index and the shared bytes must carry over from one module to the next.
        if (isFirstOnDevice())
        {
            globalSettings.clearConfigurationBytes();
            // Example: two server modules with two IEDs each; the first resets the index to 0 and
            // uses 0 and 1, and the second continues with 2 and 3.
            ServerIEDindex = 0;  // Start index for IED server devices
        }

        // Name and description both take the tree text; generateBinACT reads them back from the
        // same application information.
        eNodeDesignerPlatformInformation.getENodeInformationADHApplication(this).setName(getTreeNode().getText());
        eNodeDesignerPlatformInformation.getENodeInformationADHApplication(this).setDescription(getTreeNode().getText());

        ArrayList<ENodeErrorMessage> errorMessages = new ArrayList<>();

        // The BIN folder is created if it is missing; ACT, ORT and PRM files all go there.
        File binDirectory = new File(configurationDirectory, "BIN");
        binDirectory.mkdirs();

        try
        {
            // The client index restarts at 0 in each module, so client ORT names also carry the
            // port text and addresses.
            int ClientIEDindex = 0; // Start index for IED client devices

            generateBinACT(binDirectory);
            for (IEC101IEDInformation iedInformation : mainModel.getIEDs())
            {
                if (mainModel.isClient())
                {
                    byte[] partialComms = generateBinCommunicationSettingsClientPartial(binDirectory, iedInformation, ClientIEDindex);
                    // The protocol and role act as the key, so clients and servers of IEC101 and
                    // IEC104 build four separate byte streams.
                    globalSettings.addConfigurationBytes(mainModel.getProtocolType(), mainModel.isClient(), partialComms);
                } else
                {
                    // Generate the custom settings files
                    generateCfgINI(eNodeDesignerPlatformInformation, configurationDirectory, this, ServerIEDindex);

                    byte[] partialComms = generateBinCommunicationSettingsServerPartial(binDirectory, iedInformation, ServerIEDindex);
                    globalSettings.addConfigurationBytes(mainModel.getProtocolType(), mainModel.isClient(), partialComms);
                }

                // Move on to the next IED index
                ClientIEDindex += 1;
                ServerIEDindex += 1;
            }

            // The last module on the device writes the combined communication files
            if (isLastOnDevice())
            {
                // A null result means no module on the device added bytes for that protocol and
                // role, so no file is written for it.
                for (IECProtocolType protocolType : IECProtocolType.values())
                {
                    byte[] bytesClientCommunications = globalSettings.getConfigurationBytes(protocolType, true);
                    if (bytesClientCommunications != null)
                    {
                        String filename = protocolType == IECProtocolType.IEC101 ? "IEC101CLIENTs.PRM" : "IEC104CLIENTs.PRM";
                        File fileCommunicationFile = new File(binDirectory, filename);
                        // CREATE_NEW makes the write fail with an IOException if the file already
                        // exists in BIN, and that exception becomes an error message below.
                        Files.write(fileCommunicationFile.toPath(), bytesClientCommunications, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
                    }
                    byte[] bytesServerCommunications = globalSettings.getConfigurationBytes(protocolType, false);
                    if (bytesServerCommunications != null)
                    {
                        String filename = protocolType == IECProtocolType.IEC101 ? "SV101SVR1.PRM" : "SV104SVR1.PRM";
                        File fileCommunicationFile = new File(binDirectory, filename);
                        Files.write(fileCommunicationFile.toPath(), bytesServerCommunications, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
                    }

                }


            }
         } catch (IOException e)
        {
            // The message has empty text and carries the exception itself.
            errorMessages.add(new ENodeErrorMessage("", e));
        }
        return errorMessages;
    }

    /**
     * Writes a fixed sequence of fields in order; changing the order or width of any write changes
     * the record layout the reader sees. The filename depends on protocol and role: IEC101CACT or
     * SV101ACT for IEC101, and IEC104CACT or SV104ACT for IEC104.
     */
    private void generateBinACT(File binDirectory) throws IOException
    {
        ENodeInformationADHApplication applicationInfo = edpSettings.getENodeInformationADHApplication(this);
        ENodeDeviceSettings eNodeDeviceSettings = edpSettings.getENodeDeviceSettings(this);

        String filename;
        if (mainModel.getProtocolType() == IECProtocolType.IEC101)
        {
            filename = mainModel.isClient() ? "IEC101CACT.ACT" : "SV101ACT.ACT";
        } else
        {
            filename = mainModel.isClient() ? "IEC104CACT.ACT" : "SV104ACT.ACT";
        }


        File outFile = new File(binDirectory, filename);
        try (LowestByteFirstOutputStream out = new LowestByteFirstOutputStream(outFile))
        {
            out.writeU16(1);  // U16 : 1 -> IED IS MAIN APPLICATION , 0 -> IED IS REDUNDANT
            out.writeU8(1);  // UINT8: Channel ID = 1
            // Name and description are written with width arguments of 32 and 64.
            out.writeString(applicationInfo.getName(), 32);
            out.writeString(applicationInfo.getDescription(), 64);
            out.writeU8(eNodeDeviceSettings.getDeviceID());
            out.writeString(eNodeDeviceSettings.getAdhEthernetChannel().getIpAddress(), 16);
            out.writeU16(applicationInfo.getConsumerPort());
            out.writeU16(applicationInfo.getCommandPort());
            out.writeU16(eNodeDeviceSettings.getDatabasePort());
            out.writeU8(applicationInfo.getApplicationClass());  // U8  : APPLICATION Class.
            out.writeU16(applicationInfo.getApplicationIDBinary());
            // The position in the device's time sync list becomes a 1-based priority: index 0 is
            // written as 1, and a module missing from the list gives -1, written as 0.
            int clockSyncPriority = eNodeDeviceSettings.getTimeSyncSources().indexOf(this);
            out.writeU8(clockSyncPriority + 1);
            out.writeU8(applicationInfo.getLED());
            out.writeU8(1); // TRANSMIT REPLICA  0 -> DISABLE , 1 -> ENABLE
            out.writeU8(0); // ENBALE REDUNDANT
            out.writeU8(1); // RSD 0 -> DISABLE , 1 -> ENABLE
            out.writeU8(0); // RSD ENVET PARITY INITIATE METHOD
            // Only an IEC101 client ACT gets this trailing transmission-mode byte, so that file is
            // one byte longer than the others.
            if (mainModel.isClient() && mainModel.getProtocolType() == IECProtocolType.IEC101)
            {
                out.writeU8(mainModel.getSettingsCommon101().getDataLinkTransmissionMode().toBinary());
            }
        }


    }

    /**
     * Writes this IED's ORT file, then builds the client communication record in memory and
     * returns it for the shared global settings.
     */
    private byte[] generateBinCommunicationSettingsClientPartial(File binDirectory, IEC101IEDInformation iedInformation, int ClientIEDindex) throws IOException
    {

        String filenameORT_noExtension ;

        String portText = ENodeHelper.generateValidFilenameString(getTreeNode().getParent().getText());

        if (mainModel.getProtocolType()== IECProtocolType.IEC101)
        {
            // Example: port text COM1, common address 3, link address 7 and index 2 give
            // 01SM_ORT_COM1_3_7_02; %02d pads the index to two digits.
            filenameORT_noExtension = String.format("01SM_ORT_%s_%d_%d_%02d",portText,iedInformation.getCommonAddress(),iedInformation.getLinkAddress(),ClientIEDindex);
        } else
        {
            // IEC104 uses the originator address where IEC101 uses the link address.
            filenameORT_noExtension = String.format("04EC_ORT_%s_%d_%d_%02d", portText,iedInformation.getCommonAddress(),iedInformation.getOriginatorAddress(),ClientIEDindex);
        }


        File fileORT = new File(binDirectory, String.format("%s.PRM", filenameORT_noExtension));
        generateBinORT(fileORT, iedInformation);


        // 165 is only the initial buffer capacity; the buffer grows if the model writes more.
        try (LowestByteFirstOutputStream out = new LowestByteFirstOutputStream(new ByteArrayOutputStream(165)))
        {

            // Consumer cannot throw checked exceptions, so an IOException from writeCOMSettings
            // leaves as an unchecked RuntimeException and is not caught by
            // generateConfigurationFiles.
            Consumer<LowestByteFirstOutputStream> consumer = s ->
            {
                try
                {
                    writeCOMSettings(s);
                } catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
            };

            // The ORT name without extension and the COM-settings writer are passed to the model,
            // which lays out the record.
            mainModel.writeClientPartial(out, iedInformation, filenameORT_noExtension, consumer);

            out.flush();
            // Flushing first makes sure every byte written through the wrapper is in the buffer
            // before it is copied.
            return out.getByteArrayOutputStream().toByteArray();
        }


    }

    /**
     * Server counterpart of the client method: same steps, with a different ORT name and the
     * model's server layout.
     */
    private byte[] generateBinCommunicationSettingsServerPartial(File binDirectory, IEC101IEDInformation iedInformation, int ServerIEDindex) throws IOException
    {

        String filenameORT_noExtension;
        if (mainModel.getProtocolType() == IECProtocolType.IEC101)
        {
            // Every IEC101 server IED uses the same fixed ORT name.
            filenameORT_noExtension = "IEC101ORT";
        } else
        {
            // Example: IP port 2404, common address 1 and server index 0 give 04ES_ORT_2404_1_00.
            filenameORT_noExtension = String.format("04ES_ORT_%d_%d_%02d", iedInformation.getIPPort(),iedInformation.getCommonAddress(),ServerIEDindex);
        }
        File fileORT = new File(binDirectory, String.format("%s.PRM", filenameORT_noExtension));
        generateBinORT(fileORT, iedInformation);



        try (LowestByteFirstOutputStream out = new LowestByteFirstOutputStream(new ByteArrayOutputStream(100)))
        {

            Consumer<LowestByteFirstOutputStream> consumer = s ->
            {
                try
                {
                    writeCOMSettings(s);
                } catch (IOException e)
                {
                    throw new RuntimeException(e);
                }
            };


            mainModel.writeServerPartial(out, iedInformation, filenameORT_noExtension,consumer);

            out.flush();
            return out.getByteArrayOutputStream().toByteArray();
        }
    }

    /**
     * Writes the ORT file and collects every problem found along the way, then throws them
     * together at the end; the file is written even when errors are found.
     */
    private void generateBinORT(File fileORT, IEC101IEDInformation iedInfo) throws IOException
    {
        ResourceBundle bundle = ABundleLocator.getResourceBundle();
        ArrayList<ENodeErrorMessage> errors = new ArrayList<>();

        // ==========================================================================================
        // Check that the IP addresses are valid (IEC104 only)
        // ==========================================================================================
        if (mainModel.getProtocolType() == IECProtocolType.IEC104 && mainModel.isClient())
        {
            String ipAddress = iedInfo.getIPAddress();
            if (!ENodeHelper.isValidIP(ipAddress))
            {
                String message = " " + iedInfo.getTabTitle() + "  -  " + "Invalid IP Address exist.";
                errors.add(new ENodeErrorMessage(message));
            }
        }



        // An empty table is reported as a missing command for a client and a missing reference for
        // a server.
        if (iedInfo.getAllTableRows().isEmpty())
        {
            if (mainModel.isClient())
            {
                String message = MessageFormat.format(bundle.getString("THERE IS NO COMMAND"), new Object());
                errors.add(new ENodeErrorMessage(message));
            } else
            {
                String message = MessageFormat.format(bundle.getString("THERE IS NO REFERENCE"), new Object());
                errors.add(new ENodeErrorMessage(message));
            }
        }

        try (LowestByteFirstOutputStream out = new LowestByteFirstOutputStream(fileORT))
        {
            ArrayList<IEC101TableRowInformation> allTableRows = iedInfo.getAllTableRows();
            int sizeRows = allTableRows.size();
            // The header holds the count of all rows, complete or not.
            out.writeU16(sizeRows);


            for (IEC101TableRowInformation rowInfo : allTableRows)
            {

                // Only complete rows produce a record; each incomplete row adds error messages
                // instead.
                if (rowInfo.isComplete())
                {
                    AENodeDataPoint aeAssociatedPoint = rowInfo.getAssociatedPoint();

                    // A reference is resolved to its target real point, so the IDs written are
                    // those of the real point.
                    ENodeDataPoint dp = aeAssociatedPoint.isRealPoint() ? aeAssociatedPoint.asRealPoint() : aeAssociatedPoint.asReference().getReference();

                    out.writeU8(dp.getID().getDeviceID());
                    out.writeU8(dp.getID().getObjectClass());
                    out.writeU16(dp.getID().getMappingObjectNumber());
                    out.writeU8(dp.getExchangeType().getObjectOutputBinary());
                    out.writeU16(dp.getCommandPort(edpSettings));


                    // The data type code depends on the row's time stamp type.
                    out.writeU8(rowInfo.getDataType().intValue(rowInfo.getTimeStampType()));
                    out.writeU32(rowInfo.getInformationObjectAddress().intValue());
                    out.writeU16(rowInfo.getRange());


                    // Commands write 0 for the cause of transmission.
                    out.writeU8(dp.isCommand() ? 0 : rowInfo.getCauseOfTransmission().intValue());
                    // The cyclic time is written only when the data type allows it; otherwise 0.
                    out.writeU16(rowInfo.getDataType().isCyclicTransmissionTimeValid() ? rowInfo.getCyclicTransmissionTime().intValue() : 0);

                    // Only IEC104 server records carry a scale factor and offset, with defaults
                    // 1.0 and 0 when cyclic time does not apply.
                    if (mainModel.getProtocolType() == IECProtocolType.IEC104 && mainModel.isServer())
                    {
                        out.writeFloat32(rowInfo.getDataType().isCyclicTransmissionTimeValid() ? rowInfo.getScaledFactor() : 1.0f);
                        out.writeU16(rowInfo.getDataType().isCyclicTransmissionTimeValid() ? rowInfo.getOffSet().intValue() : 0);
                    }


                    // Data points write 0 for the operate mode.
                    out.writeU8(dp.isData() ? 0 : rowInfo.getOperateMode().intValue());
                    // The timeout is 0 for data points and for direct operate. For other commands
                    // a client always writes 5000, and a server writes the row's
                    // select-before-operate timeout, for example 3000 if the row holds 3000.
                    out.writeU32(dp.isData() || rowInfo.getOperateMode() == IEC101OperateMode.DIRECT_OPERATE ? 0L : (mainModel.isClient() ? 5000 : rowInfo.getCommandSboTimeout().intValue()));


                    // Only IEC101 records end with the data class byte, which is 0 for commands.
                    if (mainModel.getProtocolType() == IECProtocolType.IEC101)
                    {
                        out.writeU8(dp.isCommand() ? 0 : rowInfo.getDataClass().intValue());
                    }

                } else
                {
                    // The heading is added only when no error exists yet, so it is left out if the
                    // IP or empty-table check already reported something.
                    if (errors.isEmpty())
                    {
                        errors.add(new ENodeErrorMessage(MessageFormat.format(bundle.getString("INCOMPLETE ROWS IN {0}"), iedInfo.getTabTitle())));
                    }
                    errors.add(new ENodeErrorMessage(MessageFormat.format(bundle.getString("REQUIRED FOR {0}: {1}"), rowInfo.getTag(), rowInfo.isCompleteMessage())));
                }
            }
        }

        // A message is added only when the range overlap flag is set; if the IOA conflict flag is
        // also set, the conflict text replaces the overlap text.
        boolean iedWarning = iedInfo.isConflictingInformationObjectAddresses() || iedInfo.isRestrictRangeOverlap();
        if (iedWarning)
        {
            if (iedInfo.isRestrictRangeOverlap())
            {
                if (iedInfo.isConflictingInformationObjectAddresses())
                {
                    errors.add(new ENodeErrorMessage(MessageFormat.format(bundle.getString("IOA CONFLICT FOR {0}"), iedInfo.getTabTitle())));
                } else
                {
                    errors.add(new ENodeErrorMessage(MessageFormat.format(bundle.getString("RANGE OVERLAP FOR {0}"), iedInfo.getTabTitle())));
                }
            }
        }

        boolean DataPointNumbersWarning = iedInfo.isRestrictPointsNumber();
        if (DataPointNumbersWarning)
        {
            errors.add(new ENodeErrorMessage(MessageFormat.format(bundle.getString("DATAPOINT NUMBERS RESTRICT FOR SEND IEC101 {0}"), iedInfo.getTabTitle())));
        }

        if (!errors.isEmpty())
        {
            // Every collected message travels in one exception, which escapes
            // generateConfigurationFiles and ends generation for the rest of the module.
            throw new ENodeRuntimeException(errors);
        }
    }

    /**
     * Maps the port's communication type to codes 0 to 3; any other type throws.
     */
    private int getSerialCommunicationType(ENodeSerial serial)
    {
        ENodeSerial.CommunicationType communicationType = serial.getCommunicationType();
        if (communicationType == ENodeSerial.CommunicationType.RS232) return 0;
        if (communicationType == ENodeSerial.CommunicationType.RS422) return 1;
        if (communicationType == ENodeSerial.CommunicationType.RS485) return 2;
        if (communicationType == ENodeSerial.CommunicationType.RS485_4WIRE) return 3;
        throw new RuntimeException("Invalid serial communication type:" + communicationType);
    }

    /**
     * The parent port is cast to ENodeSerial, so this must only run under a serial parent; an
     * Ethernet parent causes a ClassCastException.
     */
    private void writeCOMSettings(LowestByteFirstOutputStream out) throws IOException
    {
        ENodeSerial serial = (ENodeSerial) getTreeNode().getParent().getENodeCommunicationPort();
        out.writeU8(serial.getPortBinaryValue());
        out.writeU8(getSerialCommunicationType(serial));
        // The baud rate is stored in hundreds: 9600 is written as 96, and any remainder below 100
        // is dropped by integer division.
        out.writeU32(serial.getBaudRate() / 100);
        out.writeU16(serial.getParity().defaultBinaryValue());
        out.writeU16(serial.getDataBits());
        out.writeU16(serial.getStopBits());
        out.writeU8(serial.getFlowControl().defaultBinaryValue());

        ENodeSerialCommunicationSettings commSettings = serial.getSerialCommunicationSettings();
        out.writeU16(commSettings.getPreTransmissionDelay());
        out.writeU16(commSettings.getPostTransmissionDelay());
        out.writeU16(commSettings.getMessageTimeout());
        out.writeU8(commSettings.getMessageRetries());
        out.writeU16(commSettings.getCharacterTimeout());
        out.writeU8(commSettings.getCharacterRetries());
    }

    /**
     * Opens the add window and reads its rows after setVisible returns. Nothing is fired when no
     * rows come back; otherwise a single add event carries every new point. The rows are linked to
     * their points only when the host calls informDataPointChange.
     */
    public void requestAddDataPoints(IEC101LogicalUnitInformation rtuInformation, boolean isData)
    {
        IEC101AddDataPointsWindow addDataPointsWindow;
        ArrayList<IEC101TableRowInformation> newRows;

        addDataPointsWindow = new IEC101AddDataPointsWindow(SwingUtilities.getWindowAncestor(getPanel()), mainModel, isData);
        addDataPointsWindow.setVisible(true);
        newRows = addDataPointsWindow.getNewRows();

        if (newRows != null && newRows.size() > 0)
        {
            ENodeModuleDataPointAddEvent event;

            event = new ENodeModuleDataPointAddEvent(this);
            // The extra objects follow the [logical unit, isData, rows] order that
            // informDataPointChange reads.
            event.setAdditionalObjects(new Object[]{rtuInformation, isData, newRows});
            for (IEC101TableRowInformation rowInformation : newRows)
            {
                if (rowInformation.isComplete())
                {
                    event.addPoint(rowInformation.generateAssociatedPoint());
                } else
                {
                    // One incomplete row aborts the whole request before any event is fired.
                    throw new RuntimeException("Incomplete row being added " + rowInformation);
                }
            }
            eNodeModuleEventHandler.fireENodeModuleEvent(event);
        }
    }

    /**
     * Adds one row whose fields are copied from the first selected row, or set to defaults when
     * nothing is selected; the address is always computed fresh.
     */
    public void addSingleDataPoints(IEC101LogicalUnitInformation rtuInformation, boolean isData, ArrayList<IEC101TableRowInformation> rowInfoData, ArrayList<IEC101TableRowInformation> rowInfoCommands)
    {

        ArrayList<IEC101TableRowInformation> selectedRows = rtuInformation.getSelectedRows(isData);

        String tag = "Tag";
        String description = "Tag";

        IEC101DataType dataType = IEC101DataType.getDefault(null, isData);
        // The address starts at 1 and ends up one past the highest non-null address among data and
        // command rows. Example: data addresses 5 and 9 plus command address 12 give 13.
        Integer IOA = 1;
        Integer range = 1;
        // The first constant of each enum is used as the default class and cause of transmission.
        IEC101DataClassType classType = IEC101DataClassType.values()[0];
        IEC101OperateMode operateMode = IEC101OperateMode.getDefault(null);
        IEC101CauseOfTransmission COT = IEC101CauseOfTransmission.values()[0];

        // The new row takes the next free information object address after all data and command rows
        for (IEC101TableRowInformation r : rowInfoData)
        {
            if (r.getInformationObjectAddress()!=null)
            {
                if(r.getInformationObjectAddress() >= IOA)
                {
                    IOA = r.getInformationObjectAddress() + 1;
                }
            }
        }

        for (IEC101TableRowInformation r : rowInfoCommands)
        {
            if (r.getInformationObjectAddress()!=null)
            {
                if(r.getInformationObjectAddress() >= IOA)
                {
                    IOA = r.getInformationObjectAddress() + 1;
                }
            }
        }





        if (selectedRows.size() > 0)
        {
            tag = selectedRows.get(0).getTag();
            description = selectedRows.get(0).getDescription();
            dataType = selectedRows.get(0).getDataType();
            range = selectedRows.get(0).getRange();
            classType = selectedRows.get(0).getDataClass();
            operateMode = selectedRows.get(0).getOperateMode();
            COT = selectedRows.get(0).getCauseOfTransmission();
        }


        IEC101TableRowInformation newRow = new IEC101TableRowInformation(mainModel, isData);

        newRow.setTag(tag);
        newRow.setDescription(description);
        newRow.setDataType(dataType, null);
        newRow.setInformationObjectAddress(IOA);
        newRow.setRange(range);
        newRow.setDataClass(classType);
        newRow.setOperateMode(operateMode, null);
        newRow.setCauseOfTransmission(COT);

        ENodeModuleDataPointAddEvent event;

        event = new ENodeModuleDataPointAddEvent(this);
        // The single row is wrapped in a java.util.ArrayList because informDataPointChange casts
        // this slot to ArrayList, and Arrays.asList alone would fail that cast.
        event.setAdditionalObjects(new Object[]{rtuInformation, isData, new ArrayList<>(Arrays.asList(newRow))});

        event.addPoint(newRow.generateAssociatedPoint());

        eNodeModuleEventHandler.fireENodeModuleEvent(event);

    }

    /**
     * Nothing is fired when no rows are selected. Only rows with an associated point add to the
     * event's point list, while the full selection goes into the extra objects.
     */
    public void requestRemoveSelectedDataPoints(IEC101LogicalUnitInformation rtuInformation, boolean isData)
    {
        ArrayList<IEC101TableRowInformation> selectedRows = rtuInformation.getSelectedRows(isData);

        if (selectedRows != null && selectedRows.size() > 0)
        {
            ArrayList<AENodeDataPoint> eNodePointList;
            AENodeDataPoint associatedPoint;

            eNodePointList = new ArrayList<>();
            for (IEC101TableRowInformation rowInformation : selectedRows)
            {
                associatedPoint = rowInformation.getAssociatedPoint();
                if (associatedPoint != null)
                {
                    eNodePointList.add(associatedPoint);
                }
            }

            ENodeModuleDataPointRemoveEvent event;
            event = new ENodeModuleDataPointRemoveEvent(this, eNodePointList);
            event.setAdditionalObjects(new Object[]{rtuInformation, isData, selectedRows});
            eNodeModuleEventHandler.fireENodeModuleEvent(event);
        }
    }

    /**
     * Fires a mapping request limited to points that have at least one usable data type, and
     * returns the same event after firing.
     */
    public ENodeModuleDataPointAddMappingEvent requestAddDataPointReferences(IEC101LogicalUnitInformation rtuInformation, boolean isData)
    {
        ENodeModuleDataPointAddMappingEvent event = new ENodeModuleDataPointAddMappingEvent(this, getAcceptableReferencablePoints(isData));
        eNodeModuleEventHandler.fireENodeModuleEvent(event);
        return event;
    }

    /**
     * Returns true only when the previewed changes were applied with nothing blocked; no
     * selection, a cancelled preview or a blocked client row returns false.
     */
    public boolean requestModifySelectedDataPoints(IEC101LogicalUnitInformation rtuInformation, boolean isData)
    {
        ArrayList<IEC101TableRowInformation> tableRows = rtuInformation.getSelectedRows(isData);
        ArrayList<AENodeDataPoint> affectedPoints = new ArrayList<>();
        ArrayList<AENodeDataPoint> affectPoints = new ArrayList<>();
        // Both suppliers come from the same prompt factory; one decides whether a row may change,
        // the other is passed to the copy.
        Supplier<Boolean> removeMappingOnFunctionChange = ENodeLocaliser.askChangingPointRemovesMappingSupplier();

        boolean showAlertToUser = false;
        Supplier<Boolean> newShouldChangeTypeSupplier = ENodeLocaliser.askChangingPointRemovesMappingSupplier();


        if (tableRows.size() > 0)
        {
            IEC101ModifyDataPointsWindow modifyDataPointsWindow = new IEC101ModifyDataPointsWindow(SwingUtilities.getWindowAncestor(getPanel()), mainModel, tableRows);
            modifyDataPointsWindow.setVisible(true);
            ArrayList<IEC101TableRowInformation> previewRows = modifyDataPointsWindow.getPreviewRows();


            // A null preview applies nothing and returns false.
            if (previewRows != null)
            {

                if(mainModel.isClient()) {
                    for (int i = 0; i < tableRows.size(); i++) {

                        // Each selected row must hold an associated point here; only real points
                        // are checked for mapping impact.
                        if (tableRows.get(i).getAssociatedPoint().isRealPoint()) {

                                // Preview rows match the selected rows by index.
                                boolean canUpdateFrom = tableRows.get(i).canUpdateFrom(previewRows.get(i), removeMappingOnFunctionChange);

                            if(!canUpdateFrom)   // Should not/cannot be change
                            {
                                showAlertToUser = true;
                                affectPoints.add(tableRows.get(i).getAssociatedPoint());
                                // Mapped points are listed without duplicates for the alert.
                                for(AENodeDataPoint mappedPoint : tableRows.get(i).getAssociatedPoint().getMappedList())
                                {
                                    if(!affectedPoints.contains(mappedPoint))
                                    {
                                        affectedPoints.add(mappedPoint);
                                    }
                                }

                            } else
                            {

                                // Only the last row is copied with a refresh, so the refresh runs
                                // once rather than once per row.
                                if ((i+1) == tableRows.size()) {
                                    tableRows.get(i).copyFrom(previewRows.get(i), newShouldChangeTypeSupplier);
                                } else {
                                    tableRows.get(i).copyFromWithoutRefresh(previewRows.get(i), newShouldChangeTypeSupplier);
                                }


                            }
                        } else
                        {
                            // A row holding a reference takes the preview as a server row does.
                            tableRows.get(i).copyFrom(previewRows.get(i), newShouldChangeTypeSupplier);
                        }
                    }
                } // If server ,update modify model.
                // A server copies every preview row without checks and returns true.
                if(mainModel.isServer()){

                    if (previewRows != null)
                    {
                        for (int i = 0; i < tableRows.size(); i++)
                        {
                            tableRows.get(i).copyFrom(previewRows.get(i), newShouldChangeTypeSupplier);
                        }
                        return true;
                    }
                    return false;

                }

                // A blocked client row shows the dialog and returns false, even though unblocked
                // rows were already copied.
                if (showAlertToUser)
                {
                        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
                        JOptionPane.showMessageDialog(ENodeHelper.getActiveFrame(),
                            bundle_101_104.getString("cannotDeleteDataPointAffectsMapping") + "\n" +
                            bundle_101_104.getString("cannotDeleteDataPointSelectList") +
                            "\n" + ENodeHelper.listToLines(affectPoints, 10) + "\n\n" +
                            bundle_101_104.getString("cannotDeleteDataPointMappedToModules") +
                            "\n" + ENodeHelper.listToLines(affectedPoints, 10),
                            bundle_101_104.getString("cannotDeleteDataPointTitle"), JOptionPane.ERROR_MESSAGE);
                        return false;

                } else
                {
                    return true;
                }
            }

            return false;

        } else
        {
            return false;
        }
    }

    /**
     * The predicate accepts a point when IEC101DataType offers at least one type for it in the
     * given data or command direction.
     */
    public static final Function<ENodeDataPoint, Boolean> getAcceptableReferencablePoints(boolean isData)
    {
        return (point) -> IEC101DataType.getAvailable(point, isData).size() > 0;
    }




    /**
     * Requires edpSettings to be set by an earlier settings or generation call.
     */
    public ENodeInformationADHApplication getENodeInformationADHApplication(){

       return edpSettings.getENodeInformationADHApplication(this);

    }

    private String getUniqueString() {

        String portText = ENodeHelper.generateValidFilenameString(getTreeNode().getParent().getText());
        int portIndex = Integer.valueOf(getIEC101CustomNameIndex());
        return String.format("%s_%d",portText,portIndex);

    }

    private String getIEC101CustomNameIndex(){

        String str = treeNode.getCustomName();
        str = str.replace("(","");
        str = str.replace(")","");
        return str;

    }

    /**
     * Only servers generate INI files, and they delegate to the model's custom settings with the
     * server index; for a client nothing happens.
     */
    public void generateCfgINI(IENodeDesignerPlatformInformation edpSettings, File binDirectory, ENodeModuleIEC_101_104 IEC_101_104Model, int ServerIdx) throws IOException
    {
        if(mainModel.getProtocolType().equals(IECProtocolType.IEC101) && mainModel.isServer())
        {
            ISettings serverInformation = mainModel.getSettingsCustom();
            serverInformation.generateCfgINI(edpSettings,binDirectory,IEC_101_104Model,ServerIdx);

        }
        if(mainModel.getProtocolType().equals(IECProtocolType.IEC104) && mainModel.isServer())
        {
            ISettings serverInformation = mainModel.getSettingsCustom();
            serverInformation.generateCfgINI(edpSettings,binDirectory,IEC_101_104Model,ServerIdx);


        }
    }

    public void saveModuleSetting() throws Throwable
    {
    }

    public void updateIPInfomation(){


    }

}
