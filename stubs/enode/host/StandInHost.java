// Stand-in for the host designer application, which cannot be had: a short program that plays the
// host's part for this module. It holds one device with a serial port and an Ethernet port, adds
// modules under a port, shows their panels, routes their events, saves and opens the project as
// XML, generates the device's configuration files and lists all points. Its dialogs can be answered
// ahead through ENodeLocaliser.answerAhead.
package enode.host;

import enode.common.comport.ENodeEthernet;
import enode.common.comport.ENodeSerial;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointDataType;
import enode.common.datapoint.ENodeDataPointExchangeType;
import enode.common.datapoint.ENodeDataPointID;
import enode.common.datapoint.ENodeDataPointReference;
import enode.common.error.ENodeRuntimeException;
import enode.common.events.ENodeModuleDataPointAddEvent;
import enode.common.events.ENodeModuleDataPointAddMappingEvent;
import enode.common.events.ENodeModuleDataPointRemoveEvent;
import enode.common.events.ENodeModuleEvent;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.XMLHelper;
import enode.common.icons.IconHandler;
import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.ENodeInformationADHApplication;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModule;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.interfac.IENodeModuleGlobalSettings;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import velviTia.ENodeModuleIEC_101_104;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tree under root is the shared state: moves, opens, successful adds and module events end in
 * treeChanged, which reloads the Swing model, and module nodes reach the same through the root's
 * listener. Added real points without an ID get the device ID, data type ordinal plus one and a
 * running counter. Opening runs in two passes: every module is placed and its saved real points
 * are rebuilt and keyed by ID first, so the second pass of loading and initialising can join
 * references to points of any module; the counter is raised past the highest loaded number.
 */
public class StandInHost implements IENodeDesignerPlatformInformation, IENodeModuleConfigurer {

    public final ENodeTreeNode root = new ENodeTreeNode(ENodeTreeNodeType.TREENODE_PROJECT, "Project", null);
    public final ENodeTreeNode device = new ENodeTreeNode(ENodeTreeNodeType.TREENODE_DEVICE, "Device", null);
    public final ENodeTreeNode serialPort = new ENodeTreeNode(ENodeTreeNodeType.TREENODE_COMMUNICATION_PORT, "COM1", new ENodeSerial(1));
    public final ENodeTreeNode ethernetPort;
    private final ENodeDeviceSettings deviceSettings;
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    private final Map<IENodeModule, ENodeInformationADHApplication> applications = new HashMap<>();
    private final Map<String, IENodeModuleGlobalSettings> globalSettings = new HashMap<>();
    private final Map<String, ENodeDataPoint> loadedPoints = new HashMap<>();
    private int nextMappingObjectNumber = 1;
    private final JPanel modulePanelHolder = new JPanel(new BorderLayout());
    private JTree tree;
    private IENodeModule shownModule;

    /** The IP address of the device and its Ethernet port is a setting: this machine unless told otherwise. */
    public StandInHost() {
        String ipAddress = System.getProperty("standin.ip", "127.0.0.1");
        ethernetPort = new ENodeTreeNode(ENodeTreeNodeType.TREENODE_COMMUNICATION_PORT, "ETH1", new ENodeEthernet(ipAddress));
        deviceSettings = new ENodeDeviceSettings(1, new ENodeEthernet(ipAddress));
        root.add(device);
        device.add(serialPort);
        device.add(ethernetPort);
        root.setTreeChangedListener(this::treeChanged);
    }

    // ---------------------------------------------------------------------------------------------
    // The platform information and the configurer the host hands to its modules
    // ---------------------------------------------------------------------------------------------
    @Override
    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    @Override
    public ENodeInformationADHApplication getENodeInformationADHApplication(IENodeModule module) {
        return applications.computeIfAbsent(module, m -> new ENodeInformationADHApplication(applications.size() + 1));
    }

    @Override
    public ENodeDeviceSettings getENodeDeviceSettings(IENodeModule module) {
        return deviceSettings;
    }

    @Override
    public Element saveDataPoint(AENodeDataPoint point, Document document, Element element) {
        if (point.isRealPoint()) {
            ENodeDataPoint real = point.asRealPoint();
            element.setAttribute("pointKind", "real");
            element.setAttribute("id", real.getPointIdentifier());
            element.setAttribute("tagName", real.getTagName());
            element.setAttribute("description", real.getDescription());
            element.setAttribute("range", "" + real.getRange());
            element.setAttribute("exchangeType", real.getExchangeType().name());
            element.setAttribute("dataType", real.getDataType().name());
        } else {
            element.setAttribute("pointKind", "reference");
            element.setAttribute("id", point.asReference().getReference().getPointIdentifier());
        }
        return element;
    }

    /** Real points were made before the modules loaded; a reference joins the real point it names. */
    @Override
    public AENodeDataPoint loadDataPointSkeleton(Element element, IENodeModule ownerModule) {
        ENodeDataPoint real = loadedPoints.get(element.getAttribute("id"));
        return element.getAttribute("pointKind").equals("real") ? real : new ENodeDataPointReference(ownerModule, real);
    }

    // ---------------------------------------------------------------------------------------------
    // Modules
    // ---------------------------------------------------------------------------------------------
    /** The modules of the device that are applications, in tree order. */
    public ArrayList<IENodeModule> getModules() {
        ArrayList<IENodeModule> modules = new ArrayList<>();
        for (IENodeModule module : ENodeHelper.getModuleDescendants(device)) {
            if (module.getENodeModuleInformation().isADHApplication()) {
                modules.add(module);
            }
        }
        return modules;
    }

    /** Puts a new module under the port with the lowest free custom name "(n)" there. */
    private ENodeModuleIEC_101_104 placeModule(ENodeTreeNode port, String customName) {
        ENodeModuleIEC_101_104 module = new ENodeModuleIEC_101_104();
        int index = 1;
        while (customName == null && isCustomNameUsed(port, "(" + index + ")")) {
            index++;
        }
        module.getTreeNode().setCustomName(customName == null ? "(" + index + ")" : customName);
        port.add(module.getTreeNode());
        String moduleID = module.getENodeModuleInformation().getModuleID();
        module.setModuleGlobalSettings(globalSettings.computeIfAbsent(moduleID, id -> module.getDefaultModuleGlobalSettings()));
        module.setModuleRestrictions(module.getDefaultModuleRestrictions());
        module.informENodeDesignerSettingsChanged(this, true, customName != null);
        module.addENodeModuleEventListener(this::eventOccurred);
        return module;
    }

    private boolean isCustomNameUsed(ENodeTreeNode port, String customName) {
        for (int i = 0; i < port.getChildCount(); i++) {
            if (((ENodeTreeNode) port.getChildAt(i)).getCustomName().equals(customName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the module under the port; its initialise asks client or server. A cancelled question
     * leaves a module without a panel, which is dropped again: null.
     */
    public ENodeModuleIEC_101_104 addModule(ENodeTreeNode port) {
        ENodeModuleIEC_101_104 module = placeModule(port, null);
        module.initialise();
        if (module.getPanel() == null) {
            module.getTreeNode().removeFromParent();
            return null;
        }
        treeChanged();
        showModule(module);
        return module;
    }

    /** Moves the module's node to the other port of the device. */
    public void moveModule(IENodeModule module) {
        ENodeTreeNode node = module.getTreeNode();
        ENodeTreeNode otherPort = node.getParent() == serialPort ? ethernetPort : serialPort;
        node.removeFromParent();
        otherPort.add(node);
        treeChanged();
    }

    private void eventOccurred(ENodeModuleEvent event) {
        IENodeModule module = (IENodeModule) event.getSource();
        switch (event.getEventType()) {
            case PANEL_UPDATE -> showModule(module);
            case DATA_POINT_ADD -> {
                for (AENodeDataPoint point : ((ENodeModuleDataPointAddEvent) event).getPointList()) {
                    if (point.isRealPoint() && point.asRealPoint().getID() == null) {
                        point.asRealPoint().setID(new ENodeDataPointID(deviceSettings.getDeviceID(), point.getDataType().ordinal() + 1, nextMappingObjectNumber++));
                    }
                }
                module.informDataPointChange(true, event);
            }
            case DATA_POINT_REMOVE -> {
                for (AENodeDataPoint point : ((ENodeModuleDataPointRemoveEvent) event).getPointList()) {
                    point.removeAllMapping();
                }
                module.informDataPointChange(true, event);
            }
            case ADD_DATA_POINT_MAPPING_REQUEST -> answerMappingRequest(module, (ENodeModuleDataPointAddMappingEvent) event);
            default -> {
            }
        }
        treeChanged();
    }

    /**
     * Offers the real points of the other modules that the event's filter accepts (less those the
     * module already references, when it rejects a second mapping) and answers with references to
     * the chosen ones. An answer given ahead is the list of the chosen offers' indices.
     */
    @SuppressWarnings("unchecked")
    private void answerMappingRequest(IENodeModule module, ENodeModuleDataPointAddMappingEvent event) {
        ArrayList<ENodeDataPoint> offers = new ArrayList<>();
        for (IENodeModule other : ENodeHelper.getModuleDescendants(device)) {
            for (AENodeDataPoint point : other.getDataPoints()) {
                boolean referenced = point.getMappedList().stream().anyMatch(mapped -> mapped.getOwnerModule() == module);
                if (point.isRealPoint() && point.getOwnerModule() != module && event.getFilter().apply(point.asRealPoint())
                        && !(referenced && module.shouldRejectMultipleMappingsOfSingleDataPoint())) {
                    offers.add(point.asRealPoint());
                }
            }
        }
        Object answer = ENodeLocaliser.takeAnswer();
        List<Integer> chosen;
        if (answer != null) {
            chosen = answer == Void.class ? List.of() : (List<Integer>) answer;
        } else {
            JList<ENodeDataPoint> list = new JList<>(offers.toArray(new ENodeDataPoint[0]));
            boolean ok = JOptionPane.showConfirmDialog(frameOf(), new JScrollPane(list), "Choose points to reference", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
            chosen = new ArrayList<>();
            for (int index : ok ? list.getSelectedIndices() : new int[0]) {
                chosen.add(index);
            }
        }
        ArrayList<ENodeDataPointReference> references = new ArrayList<>();
        for (int index : chosen) {
            references.add(new ENodeDataPointReference(module, offers.get(index)));
        }
        event.setNewReferences(references);
    }

    // ---------------------------------------------------------------------------------------------
    // Project
    // ---------------------------------------------------------------------------------------------
    public void save(File file) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element eProject = (Element) document.appendChild(document.createElement("Project"));
        for (Map.Entry<String, IENodeModuleGlobalSettings> entry : globalSettings.entrySet()) {
            Element eGlobal = (Element) eProject.appendChild(document.createElement("GlobalSettings"));
            eGlobal.setAttribute("moduleID", entry.getKey());
            eGlobal.appendChild(entry.getValue().saveToXMLElement(document));
        }
        for (IENodeModule module : getModules()) {
            Element eModule = (Element) eProject.appendChild(document.createElement("Module"));
            eModule.setAttribute("port", module.getTreeNode().getParent().getBaseName());
            eModule.setAttribute("customName", module.getTreeNode().getCustomName());
            eModule.appendChild(module.saveToXMLElement(document, this));
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }

    /** Replaces the device's modules with those of the file. */
    public void open(File file) throws Exception {
        serialPort.removeAllChildren();
        ethernetPort.removeAllChildren();
        applications.clear();
        globalSettings.clear();
        loadedPoints.clear();
        Element eProject = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        ArrayList<Element> eModules = new ArrayList<>();
        ArrayList<ENodeModuleIEC_101_104> modules = new ArrayList<>();
        for (Element element : XMLHelper.getElementChildren(eProject)) {
            if (element.getTagName().equals("Module")) {
                ENodeModuleIEC_101_104 module = placeModule(element.getAttribute("port").equals(serialPort.getBaseName()) ? serialPort : ethernetPort, element.getAttribute("customName"));
                eModules.add(element);
                modules.add(module);
                makeRealPoints(element, module);
            } else {
                IENodeModuleGlobalSettings settings = new ENodeModuleIEC_101_104().getDefaultModuleGlobalSettings();
                settings.loadFromXMLElement(XMLHelper.getElementChildren(element).get(0));
                globalSettings.put(element.getAttribute("moduleID"), settings);
            }
        }
        for (int i = 0; i < modules.size(); i++) {
            modules.get(i).setModuleGlobalSettings(globalSettings.get(modules.get(i).getENodeModuleInformation().getModuleID()));
            modules.get(i).loadFromXMLElement(XMLHelper.getElementChildren(eModules.get(i)).get(0), this);
            modules.get(i).initialise();
        }
        treeChanged();
    }

    /** The real points saved in a module's element, made first so references of any module can join them. */
    private void makeRealPoints(Element eModule, IENodeModule module) {
        NodeList elements = eModule.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            if (element.getAttribute("pointKind").equals("real")) {
                ENodeDataPoint point = new ENodeDataPoint(module, element.getAttribute("tagName"),
                        ENodeDataPointExchangeType.valueOf(element.getAttribute("exchangeType")), ENodeDataPointDataType.valueOf(element.getAttribute("dataType")));
                point.setDescription(element.getAttribute("description"));
                point.setRange(Integer.valueOf(element.getAttribute("range")));
                String[] id = element.getAttribute("id").split("\\.");
                point.setID(new ENodeDataPointID(Integer.parseInt(id[0]), Integer.parseInt(id[1]), Integer.parseInt(id[2])));
                nextMappingObjectNumber = Math.max(nextMappingObjectNumber, Integer.parseInt(id[2]) + 1);
                loadedPoints.put(element.getAttribute("id"), point);
            }
        }
    }

    /**
     * Generates every module's files into the directory, in tree order, and returns the errors
     * they returned or threw.
     */
    public ArrayList<String> generate(File directory) {
        directory.mkdirs();
        deviceSettings.setConfigurationDirectory(directory);
        deviceSettings.getTimeSyncSources().clear();
        for (IENodeModule module : getModules()) {
            if (module.getENodeModuleInformation().isCanActAsTimeSync()) {
                deviceSettings.getTimeSyncSources().add(module);
            }
        }
        ArrayList<String> errors = new ArrayList<>();
        for (IENodeModule module : getModules()) {
            try {
                module.generateConfigurationFiles(directory, this).forEach(error -> errors.add(error.toString()));
            } catch (ENodeRuntimeException ex) {
                ex.getErrorMessages().forEach(error -> errors.add(error.toString()));
            }
        }
        return errors;
    }

    /** One row a point of every module. */
    public ArrayList<ArrayList<String>> listPoints() {
        ArrayList<ArrayList<String>> points = new ArrayList<>();
        for (IENodeModule module : getModules()) {
            ((ENodeModuleIEC_101_104) module).getAllPoints(points);
        }
        return points;
    }

    // ---------------------------------------------------------------------------------------------
    // Window
    // ---------------------------------------------------------------------------------------------
    /** Reloads the tree, all of it expanded, and keeps the selected node selected. */
    private void treeChanged() {
        TreePath selected = tree == null ? null : tree.getSelectionPath();
        treeModel.reload();
        if (tree != null) {
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            if (selected != null && ((ENodeTreeNode) selected.getLastPathComponent()).getRoot() == root) {
                tree.getSelectionModel().setSelectionPath(new TreePath(((ENodeTreeNode) selected.getLastPathComponent()).getPath()));
            }
        }
    }

    private JFrame frameOf() {
        return tree == null ? null : (JFrame) SwingUtilities.getWindowAncestor(tree);
    }

    /** Shows the panel of the module (of the application a node belongs to). */
    public void showModule(IENodeModule module) {
        shownModule = module;
        modulePanelHolder.removeAll();
        Component panel = module == null ? null : module.getPanel();
        modulePanelHolder.add(panel != null ? panel : new JLabel("No panel"));
        modulePanelHolder.revalidate();
        modulePanelHolder.repaint();
    }

    private IENodeModule getSelectedModule() {
        ENodeTreeNode node = tree.getSelectionPath() == null ? null : (ENodeTreeNode) tree.getSelectionPath().getLastPathComponent();
        while (node != null && (node.getENodeModule() == null || !node.getENodeModule().getENodeModuleInformation().isADHApplication())) {
            node = node.getParent();
        }
        return node == null ? null : node.getENodeModule();
    }

    private JMenuItem item(JMenu menu, String text, Runnable action) {
        JMenuItem item = menu.add(new JMenuItem(text));
        item.addActionListener(e -> {
            try {
                action.run();
            } catch (RuntimeException ex) {
                JOptionPane.showMessageDialog(frameOf(), String.valueOf(ex), "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
        return item;
    }

    private File chooseFile(boolean save) {
        JFileChooser chooser = new JFileChooser(new File("."));
        int result = save ? chooser.showSaveDialog(frameOf()) : chooser.showOpenDialog(frameOf());
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public JFrame showWindow() {
        tree = new JTree(treeModel);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                ENodeTreeNode node = (ENodeTreeNode) value;
                setText(node.getText());
                if (node.hasWarning()) {
                    setIcon(IconHandler.Warning.newSize(14, 14));
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(e -> {
            if (e.getNewLeadSelectionPath() != null && getSelectedModule() != shownModule) {
                showModule(getSelectedModule());
            }
        });
        JMenuBar menuBar = new JMenuBar();
        JMenu project = menuBar.add(new JMenu("Project"));
        item(project, "Save...", () -> {
            File file = chooseFile(true);
            if (file != null) {
                run(() -> save(file));
            }
        });
        item(project, "Open...", () -> {
            File file = chooseFile(false);
            if (file != null) {
                run(() -> open(file));
                showModule(null);
            }
        });
        item(project, "Generate", () -> run(() -> {
            File directory = Files.createTempDirectory("device-configuration").toFile();
            ArrayList<String> errors = generate(directory);
            JOptionPane.showMessageDialog(frameOf(), "Generated into " + directory + "\n" + (errors.isEmpty() ? "No errors" : String.join("\n", errors)));
        }));
        item(project, "List Points", () -> {
            ArrayList<ArrayList<String>> points = listPoints();
            JTable table = new JTable(points.stream().map(row -> row.toArray()).toArray(Object[][]::new),
                    new String[]{"Point", "Port", "Protocol", "Tag", "Data Type", "IOA", "Count", "Time Stamp", "Group", "Device", "Cyclic Time", "SBO Timeout", "Operate Mode"});
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setPreferredSize(new Dimension(1100, 300));
            JOptionPane.showMessageDialog(frameOf(), scrollPane, "All points", JOptionPane.PLAIN_MESSAGE);
        });
        item(project, "Exit", () -> System.exit(0));
        JMenu moduleMenu = menuBar.add(new JMenu("Module"));
        ENodeModuleIEC_101_104 prototype = new ENodeModuleIEC_101_104();
        for (ENodeTreeNode port : new ENodeTreeNode[]{serialPort, ethernetPort}) {
            JMenuItem add = item(moduleMenu, "Add " + prototype.getENodeModuleInformation().getMenuName(port) + " under " + port.getText(), () -> addModule(port));
            add.setEnabled(prototype.getENodeModuleInformation().isValidParent(port.getENodeCommunicationPort()));
        }
        item(moduleMenu, "Move Selected Module to the Other Port", () -> moveModule(getSelectedModule()));
        item(moduleMenu, "Restrictions of Selected Module...", () -> {
            IENodeModule module = getSelectedModule();
            JOptionPane.showMessageDialog(frameOf(), module.getNewRestrictionsPanel(module.getDefaultModuleRestrictions(), true), "Restrictions", JOptionPane.PLAIN_MESSAGE);
        });
        JFrame frame = new JFrame("Stand-in designer");
        frame.setJMenuBar(menuBar);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), modulePanelHolder);
        splitPane.setDividerLocation(280);
        frame.add(splitPane);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1400, 800);
        treeChanged();
        frame.setVisible(true);
        return frame;
    }

    private interface Job {
        void run() throws Exception;
    }

    private void run(Job job) {
        try {
            job.run();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new StandInHost().showWindow());
    }
}
