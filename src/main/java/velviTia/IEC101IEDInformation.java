package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.generic.AbstractENodeModule;
import enode.common.generic.DocumentChangeListener;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeTableCellRenderer;
import enode.common.generic.JIpTextField;
import enode.common.generic.XMLHelper;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.tabtree.IENodeTabbedTreeNodeUserObject;
import enode.common.treenode.ENodeTreeNode;
import enode.common.usermessage.ENodeUserMessageHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Klasa zawierająca wszytkie informacje o jednostce urządzenia IED (Intelligent
 * Electronic Device). Zawiera m. in. dane o adresach jakie posiada urządzenie
 * jak i samo logical information.
 */
public class IEC101IEDInformation implements IPanelGenerator, IENodeTabbedTreeNodeUserObject {

// <editor-fold defaultstate="collapsed" desc="field declaration">
    final private ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();

    private int linkAddress = 1;

    private int commonAddress = 1;

    private int originatorAddress = 1;

    private String IPAddress = "";

    /**
     * 2404 is the standard IEC 60870-5-104 TCP port.
     */
    private int IPPort = 2404;

    /**
     * Flaga mowiaca o tym czy wylapano konflikt w magazynach obiektow
     * informacyjnych.
     */
    private boolean conflictingInformationObjectAddresses = false;

    /**
     * Informacja o danych tego urządzenia IED.
     */
    private final IEC101LogicalUnitInformation logicalUnitInformation;

    /**
     * Panel z danymi o adresach jednostki oraz o jej magazynach danych.
     */
    private final IEDInformationPanel panel;

    /**
     * Model protokołu.
     */
    private final IEC101MainModel mainModel;
    
    private final IEDModule iedModule;

    /**
     * Nazwa pola prymitywnego ze wspólnym adresem.
     */
    public static final String PROP_COMMONADDRESS = "commonAddress";

    /**
     * Nazwa pola prymitywnego z adresem łącza.
     */
    public static final String PROP_LINKADDRESS = "linkAddress";

    /** 
     * Nazwa pola prymitywnego z adresem pochodzenia.
     */
    public static final String PROP_ORIGINATORADDRESS = "originatorAddress";

    /**
     * Nazwa pola z flagą konfliktu adresów obiektów informacyjnych.
     */
    public static final String PROP_CONFLICTINGINFORMATIONOBJECTADDRESSES = "conflictingInformationObjectAddresses";

    /**
     * Nazwa pola prymitywnego z stringowym adresem IP.
     */
    public static final String PROP_IPADDRESS = "IPAddress";

    /**
     * Nazwa pola prymitywnego z portem IP.
     */
    public static final String PROP_IPPORT = "IPPort";

    public static final String PROP_RESTRICTPOINTSNUMBER = "restrictPointsNumber";

    private boolean restrictPointsNumber = false;

    public static final String PROP_RESTRICTRANGEOVERLAP = "restrictRangeOverlap";

    private boolean restrictRangeOverlap = false;

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="constructor">
    /**
     * Tworzy nową instancję klasy IEC101IEDInformation
     *
     * @param mainModel model protokołu.
     */
    public IEC101IEDInformation(final IEC101MainModel mainModel) {
        this.mainModel = mainModel;
        // IEDModule's constructor reads mainModel through the outer instance, so mainModel has to
        // be assigned first.
        this.iedModule = new IEDModule();

        this.logicalUnitInformation = new IEC101LogicalUnitInformation(this.mainModel, 1);

        // These three listeners copy flags from the logical unit into this object, which fires
        // them again under its own property names. The cast result is unboxed into a boolean
        // parameter, so a null new value would throw. Field initializers, including
        // propertyChangeSupport declared further down, run before this constructor body, so events
        // can already be fired here.
        logicalUnitInformation.addPropertyChangeListener((PropertyChangeEvent pce) -> {
            if (pce.getPropertyName().equals("conflictingInformationObjectAddresses")) {
                setConflictingInformationObjectAddresses((Boolean) pce.getNewValue());
            }
        });
        logicalUnitInformation.addPropertyChangeListener((PropertyChangeEvent pce) -> {
            if (pce.getPropertyName().equals("restrictRangeOverlap")) {
                setRestrictRangeOverlap((Boolean) pce.getNewValue());
            }
        });
            logicalUnitInformation.addPropertyChangeListener((PropertyChangeEvent pce) -> {
            if (pce.getPropertyName().equals("restrictPointsNumber")) {
                setRestrictPointsNumber((Boolean) pce.getNewValue());
            }
        });

        // Built last because its constructor calls redraw(), which needs logicalUnitInformation
        // and mainModel to be set.
        this.panel = new IEDInformationPanel();

    }

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="methods">
    /**
     * Sprawdza czy podana jednostka IED ma adresy zgodne z już istniejącym
     * obiektem.
     *
     * @param iedInformation jednostka IED, której adresy sprawdzamy.
     *
     * @return true jeśli znaleziono konflikt
     */
    public boolean isConflictingAddresses(final IEC101IEDInformation iedInformation) {
        // Any protocol type other than IEC101 is checked by the IEC104 rule. Two units conflict
        // only when both addresses of the pair match: common plus link address for IEC101, common
        // plus originator address for IEC104.
        if (mainModel.getProtocolType() == IECProtocolType.IEC101) {//standard IEC101
            return (this.getCommonAddress() == iedInformation.getCommonAddress()
                    && this.getLinkAddress() == iedInformation.getLinkAddress());
        } else {//standard IEC104
            return (this.getCommonAddress() == iedInformation.getCommonAddress()
                    && this.getOriginatorAddress() == iedInformation.getOriginatorAddress());
        }
    }

    public void initialise() {
    }

    // <editor-fold defaultstate="collapsed" desc="getters & setters">
    public ENodeTreeNode getTreeNode() {
        return iedModule.getTreeNode();
    }

    public IEDModule getIedModule() {
        return iedModule;
    }

    public IEC101LogicalUnitInformation getLogicalUnitInformation() {
        return logicalUnitInformation;
    }

    public String getTabTitle() {
        return getTreeTitle();
    }

    public String getTreeTitle() {
        
        int startInt;
        String baseName;
        String startName;
        
        if (this.mainModel.isClient()) {//client
            
            startName = bundle_101_104.getString("TabTitleClient");
        } else {

            startName = bundle_101_104.getString("TabTitleServer");
            
        }

        if (this.mainModel.getProtocolType() == IECProtocolType.IEC101) {//IEC101

            // Example: an IEC101 server with a nonzero link address size and link address 5 gets
            // the TabTitleServer text followed by " [5]". When the link address size is 0, the
            // common address goes in the brackets instead.
            if (this.mainModel.getSettingsCommon().getLinkAddressSize() != 0) {

                startInt = getLinkAddress();

                baseName = String.format("%s [%d]", startName, startInt);
            } else {
                //adres łącza ma rozmiar 0, czyli adres C jako tytuł taba

                baseName = String.format("%s [%d]", startName, getCommonAddress());
            }
        } else {//IEC104
            // For IEC104 the title always shows the common address.
            baseName = String.format("%s [%d]", startName, getCommonAddress());
        }

        return baseName;

    }

    public boolean isConflictingInformationObjectAddresses() {
        return conflictingInformationObjectAddresses;
    }

    public void setConflictingInformationObjectAddresses(final boolean conflictingInformationObjectAddresses) {
        boolean oldConflictingInformationObjectAddresses = this.conflictingInformationObjectAddresses;
        this.conflictingInformationObjectAddresses = conflictingInformationObjectAddresses;
        propertyChangeSupport.firePropertyChange(PROP_CONFLICTINGINFORMATIONOBJECTADDRESSES, oldConflictingInformationObjectAddresses, conflictingInformationObjectAddresses);
    }

    /**
     * @return the linkAddress
     */
    public int getLinkAddress() {
        return linkAddress;
    }

    /**
     * @param linkAddress the linkAddress to set
     */
    public void setLinkAddress(int linkAddress) {
        // The spinner's change listener calls this setter back. JSpinner fires only when the value
        // differs, and PropertyChangeSupport skips events whose old and new values are equal, so
        // the round trip stops after one pass.
        int oldLinkAddress = this.linkAddress;
        this.linkAddress = linkAddress;
        // The panel is assigned last in the constructor, so a setter reached before then finds it
        // null and only updates the field.
        if (panel != null) {
            panel.jSpinnerLinkAddress.setValue(linkAddress);
        }
        propertyChangeSupport.firePropertyChange(PROP_LINKADDRESS, oldLinkAddress, linkAddress);
    }

    /**
     * @return the commonAddress
     */
    public int getCommonAddress() {
        return commonAddress;
    }

    /**
     * @param commonAddress the commonAddress to set
     */
    public void setCommonAddress(int commonAddress) {
        int oldCommonAddress = this.commonAddress;
        this.commonAddress = commonAddress;
        if (panel != null) {
            panel.jSpinnerCommonAddress.setValue(commonAddress);
        }
        propertyChangeSupport.firePropertyChange(PROP_COMMONADDRESS, oldCommonAddress, commonAddress);
    }

    /**
     * @return the originatorAddress
     */
    public int getOriginatorAddress() {
        return originatorAddress;
    }

    /**
     * @param originatorAddress the originatorAddress to set
     */
    public void setOriginatorAddress(int originatorAddress) {
        int oldOriginatorAddress = this.originatorAddress;
        this.originatorAddress = originatorAddress;
        if (panel != null) {
            panel.jSpinnerOriginatorAddress.setValue(originatorAddress);
        }

        propertyChangeSupport.firePropertyChange(PROP_ORIGINATORADDRESS, oldOriginatorAddress, originatorAddress);
    }

    /**
     * @return the restrictPointsNumber
     */
    public boolean isRestrictPointsNumber() {
        return restrictPointsNumber;
    }

    /**
     * @param restrictPointsNumber the restrictPointsNumber to set
     */
    public void setRestrictPointsNumber(boolean restrictPointsNumber) {
        boolean oldRestrictPointsNumber = this.restrictPointsNumber;
        this.restrictPointsNumber = restrictPointsNumber;
        propertyChangeSupport.firePropertyChange(PROP_RESTRICTPOINTSNUMBER, oldRestrictPointsNumber, restrictPointsNumber);
    }

    /**
     * @return the restrictRangeOverlap
     */
    public boolean isRestrictRangeOverlap() {
        // A client always reports false here, whatever value was stored. The event fired by the
        // setter carries the stored value, so on a client a listener can see true while this
        // getter returns false.
        if (mainModel.isClient()) {
            return false;
        } else {
            return restrictRangeOverlap;
        }
    }

    /**
     * @param restrictRangeOverlap the restrictRangeOverlap to set
     */
    public void setRestrictRangeOverlap(boolean restrictRangeOverlap) {
        boolean oldRestrictRangeOverlap = this.restrictRangeOverlap;
        this.restrictRangeOverlap = restrictRangeOverlap;
        propertyChangeSupport.firePropertyChange(PROP_RESTRICTRANGEOVERLAP, oldRestrictRangeOverlap, restrictRangeOverlap);

    }

    /**
     * @return the IPPort
     */
    public int getIPPort() {
        return IPPort;
    }

    /**
     * @param IPPort the IPPort to set
     */
    public void setIPPort(int IPPort) {
        int oldIPPort = this.IPPort;
        this.IPPort = IPPort;
        if (panel != null) {
            panel.jSpinnerIPPort.setValue(IPPort);
        }
        propertyChangeSupport.firePropertyChange(PROP_IPPORT, oldIPPort, IPPort);
    }

    /**
     * @return the IPAddress
     */
    public String getIPAddress() {
        return IPAddress;
    }

    /**
     * @param IPAddress the IPAddress to set
     */
    public void setIPAddress(String IPAddress) {

        String oldIPAddress = this.IPAddress;

        this.IPAddress = IPAddress;

        propertyChangeSupport.firePropertyChange(PROP_IPADDRESS, oldIPAddress, IPAddress);

        // The ipField document listener calls this setter with the field's current text. This
        // check then skips setText, which would otherwise change the document inside its own
        // notification, something Swing does not allow.
        if (panel != null && !panel.ipField.getText().equals(IPAddress)) {

            panel.ipField.setText(IPAddress);
        }

    }

// </editor-fold> 
    /**
     * Zwraca wszystkie wiersze z logical information oraz z commandsInformation
     *
     * @return lista wszystkich wierszy
     */
    public ArrayList<IEC101TableRowInformation> getAllTableRows() {

        // Returns a new list each call: data rows first, then command rows.
        ArrayList<IEC101TableRowInformation> rows = new ArrayList<>();

        rows.addAll(this.logicalUnitInformation.getRowsData());
        rows.addAll(this.logicalUnitInformation.getRowsCommands());

        return rows;

    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Odświeża panel.
     */
    public void redrawPanel() {
        // A move gives the model new common settings; the address ranges follow them from now on.
        mainModel.getSettingsCommon().addPropertyChangeListener(panel.addressSizeListener);
        panel.refreshLinkAddressSpinner();
        panel.refreshCommonAddressSpinner();
        this.panel.redraw();
    }

    /**
     * Przetwarza dane z logical information na points - dane pojedynczego
     * obiektu informacyjnego
     *
     * @param pointList - lista pointów
     * @return zwraca listę dataPoint'ów.
     */
    public ArrayList<AENodeDataPoint> calcDataPoints(final ArrayList<AENodeDataPoint> pointList) {
        // Fills the caller's list in place and returns that same list.
        this.logicalUnitInformation.calcDataPoints(pointList);

        return pointList;
    }

    /**
     * Zapisuje informacje o jednostce pod zadanym elementem.
     *
     * @param document dokument xml do którego generowane są elementy
     * @param element element xml do którego podpinane są elementy
     * @param eNodeModuleConfigurer
     * @return element z nowymi zapisanymi atrybutami
     */
    public Element saveToXMLElement(final Document document, final Element element, final IENodeModuleConfigurer eNodeModuleConfigurer) {

        //zapisywanie atrybutów
        element.setAttribute(PROP_COMMONADDRESS, "" + this.commonAddress);

        element.setAttribute(PROP_LINKADDRESS, "" + this.linkAddress);

        element.setAttribute(PROP_ORIGINATORADDRESS, "" + this.originatorAddress);

        element.setAttribute(PROP_IPADDRESS, "" + this.IPAddress);

        element.setAttribute(PROP_IPPORT, "" + this.IPPort);

        element.setAttribute("customName", this.getTreeNode().getCustomName());

        //zapisywanie podelementów
        element.appendChild(this.logicalUnitInformation.saveToXMLElement(document, document.createElement("logicalInformation"), eNodeModuleConfigurer));

        return element;
    }

    /**
     * Wczytuje element IED z podanego elementu xml. Zakłada się, że element xml
     * został stworzony przy pomocy funkcji saveToXMLElement.
     *
     * @param element element xml który zawiera dane o jednostce.
     * @param eNodeModuleConfigurer
     */
    public void loadFromXMLElement(final Element element, final IENodeModuleConfigurer eNodeModuleConfigurer) {

        //ładujemy atrybuty
        this.setCommonAddress(Integer.valueOf(element.getAttribute(PROP_COMMONADDRESS)));

        // Optional. When it is absent, the current link address is kept (1 on a new instance).
        if (element.hasAttribute(PROP_LINKADDRESS)) {
            this.setLinkAddress(Integer.valueOf(element.getAttribute(PROP_LINKADDRESS)));
        }

        this.setOriginatorAddress(Integer.valueOf(element.getAttribute(PROP_ORIGINATORADDRESS)));

        // Each setter both fires its property change and pushes the value into the panel. Loading
        // therefore also refreshes the shown fields.
        this.setIPAddress(element.getAttribute(PROP_IPADDRESS));

        this.setIPPort(Integer.valueOf(element.getAttribute(PROP_IPPORT)));

        this.getTreeNode().setCustomName(element.getAttribute("customName"));

        //ładujemy podelement
        Element eLogicalInformation = XMLHelper.getChildElementByTagName(element, "logicalInformation");
        // Attributes are applied before the logical unit is loaded.
        this.logicalUnitInformation.loadFromXMLElement(eLogicalInformation, eNodeModuleConfigurer);

    }

    public ENodeUserMessageHandler getENodeUserMessageHandler() {
        return this.getTreeNode().getENodeUserMessageHandler();
    }

    public void refreshWarningDisplay() {
        // Check order sets priority. While an IP conflict message is present, the background is
        // left as it is. An invalid-address message colours it CELL_EMPTY, and with neither
        // message it is reset to white.
        if (getENodeUserMessageHandler().containsMessage(IECUserMessage.IP_ADDRESS_CONFLICT)) {
            // konflikt adresu IP ma priorytet, tło pola pozostaje bez zmian
        } else if (getENodeUserMessageHandler().containsMessage(IECUserMessage.IP_ADDRESS_INVALID)) {
            panel.ipField.setBackground(ENodeTableCellRenderer.CELL_EMPTY);
        } else {
            panel.ipField.setBackground(Color.WHITE);
        }
    }

    /**
     * Panel z informacjami jednostki IED.
     */
    private class IEDInformationPanel extends JPanel {

        //spinner z numerem adresu łącza
        private final JSpinner jSpinnerLinkAddress = new JSpinner();

        //spinner z numerem adresu pochodzenia
        private final JSpinner jSpinnerOriginatorAddress = new JSpinner();

        //spinner ze wspólnym adresem
        private final JSpinner jSpinnerCommonAddress = new JSpinner();

        private final JIpTextField ipField = new JIpTextField();

        private final JLabel ipLabel;

        //spinner z portem IP
        private final JSpinner jSpinnerIPPort = new JSpinner();

        // Rebuilds the link or the common address range whenever its size changes.
        private final PropertyChangeListener addressSizeListener = (PropertyChangeEvent pce) -> {
            if (pce.getPropertyName().equals("linkAddressSize")) {
                refreshLinkAddressSpinner();
            }
            if (pce.getPropertyName().equals("commonAddressSize")) {
                refreshCommonAddressSpinner();
            }
        };

        /**
         * Odświeża spinnera adresu łącza.
         */
        private void refreshLinkAddressSpinner() {
            // A link address size of 0 means the link address is unused, so the spinner is
            // disabled and shows a tooltip instead of getting a range.
            if (mainModel.getSettingsCommon().getLinkAddressSize() == 0) {

                this.jSpinnerLinkAddress.setEnabled(false);
                this.jSpinnerLinkAddress.setToolTipText(
                        bundle_101_104.getString("LINK ADDRESS SIZE IS ZERO. LINK ADDRESS NOT USED."));

            } else {
                this.jSpinnerLinkAddress.setEnabled(true);
                // The range depends on the current link address size and is rebuilt whenever
                // linkAddressSize changes.
                ENodeHelper.setSpinnerModelValues(jSpinnerLinkAddress, IECCommon.getMinLinkAddress(), mainModel.getSettingsCommon().getMaxLinkAddress(), 1, true, true);

                try {
                    ENodeHelper.JSpinnerKeyListener(this.jSpinnerLinkAddress, IECCommon.getMinLinkAddress(), mainModel.getSettingsCommon().getMaxLinkAddress());
                } catch (IOException ex) {
                    Logger.getLogger(IEDInformationPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        /**
         * Odświeża spinnera adresu wspólnego.
         */
        private void refreshCommonAddressSpinner() {
            ENodeHelper.setSpinnerModelValues(this.jSpinnerCommonAddress, IECCommon.getMinCommonAddress(),
                    mainModel.getSettingsCommon().getMaxCommonAddress(), 1, true, true);

            try {
                ENodeHelper.JSpinnerKeyListener(this.jSpinnerCommonAddress, IECCommon.getMinCommonAddress(), mainModel.getSettingsCommon().getMaxCommonAddress());
            } catch (IOException ex) {
                Logger.getLogger(IEDInformationPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        /**
         * Tworzy nową instancję klasy IEDInformationPanel.
         */
        public IEDInformationPanel() {
            super();

            final int WIDTH1 = 80; //szerokość spinnerów adresu łącza i adresu pochodzenia

            final int WIDTH2 = 80; //szerokość spinnerów adresu wspólnego i portu IP

            final int WIDTH_IP = 140;

            // <editor-fold defaultstate="collapsed" desc="jSpinnerLinkAddress">
            jSpinnerLinkAddress.setPreferredSize(new Dimension(WIDTH1, 20));

            //wartości zależne od linkAddressSize
            refreshLinkAddressSpinner();
            // Keeps the link and common address ranges in step with the common settings after
            // construction.
            mainModel.getSettingsCommon().addPropertyChangeListener(addressSizeListener);

            // The initial value is set before the change listener is attached, so filling the
            // panel does not call the setter back.
            jSpinnerLinkAddress.setValue(getLinkAddress());

            jSpinnerLinkAddress.addChangeListener((ChangeEvent e) -> {
                setLinkAddress((Integer) ((JSpinner) e.getSource()).getValue());
            });
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="jSpinnerOriginatorAddress">
            jSpinnerOriginatorAddress.setPreferredSize(new Dimension(WIDTH1, 20));

            //zakres adresu pochodzenia z ustawień wspólnych
            ENodeHelper.setSpinnerModelValues(jSpinnerOriginatorAddress, mainModel.getSettingsCommon().getMinOriginatorAddress(),
                    mainModel.getSettingsCommon().getMaxOriginatorAddress(), 1, true, true);

            jSpinnerOriginatorAddress.setValue(getOriginatorAddress());

            jSpinnerOriginatorAddress.addChangeListener((ChangeEvent e) -> {
                setOriginatorAddress((Integer) ((JSpinner) e.getSource()).getValue());
            });
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="jSpinnerCommonAddress">
            jSpinnerCommonAddress.setPreferredSize(new Dimension(WIDTH2, 20));

            //wartości zależne od commonAddressSize
            refreshCommonAddressSpinner();

            jSpinnerCommonAddress.setValue(getCommonAddress());

            jSpinnerCommonAddress.addChangeListener((ChangeEvent e) -> {
                setCommonAddress((Integer) ((JSpinner) e.getSource()).getValue());
            });
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="ipField">
            ipLabel = new JLabel(bundle_101_104.getString("IP ADDRESS:"));

            ipField.setPreferredSize(new Dimension(WIDTH_IP, 20));

            ipField.setText(getIPAddress());

            // Every edit to the text updates the model. setIPAddress avoids writing the same text
            // back into the field.
            ipField.getDocument().addDocumentListener(new DocumentChangeListener(e -> {
                setIPAddress(ipField.getText());
            }));
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="jSpinnerIPPort">
            jSpinnerIPPort.setPreferredSize(new Dimension(WIDTH2, 20));

            // Port range 1..65535, the valid nonzero TCP port numbers.
            ENodeHelper.setSpinnerModelValues(jSpinnerIPPort, 1, 65535, 1, true, true);

            jSpinnerIPPort.setValue(getIPPort());

            jSpinnerIPPort.addChangeListener((ChangeEvent e) -> {
                setIPPort((Integer) ((JSpinner) e.getSource()).getValue());

            });
            // </editor-fold>

            try {
                ENodeHelper.JSpinnerKeyListener(this.jSpinnerOriginatorAddress,
                        mainModel.getSettingsCommon().getMinOriginatorAddress(),
                        mainModel.getSettingsCommon().getMaxOriginatorAddress());

                ENodeHelper.JSpinnerKeyListener(this.jSpinnerCommonAddress, IECCommon.getMinCommonAddress(),
                        mainModel.getSettingsCommon().getMaxCommonAddress());

                ENodeHelper.JSpinnerKeyListener(this.jSpinnerIPPort, 1,
                        65535);

            } catch (IOException ex) {
                Logger.getLogger(IEDInformationPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            redraw();
        }

        /**
         * Przerysowuje panel z adresami.
         */
        public void redraw() {
            // Clears the panel and rebuilds it from scratch, so it can be called again after the
            // protocol type or role changes.
            removeAll();

            setLayout(new BorderLayout());

            JPanel panelNorth = new JPanel();

            panelNorth.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));

            if (mainModel.getProtocolType() == IECProtocolType.IEC104) {
                if (mainModel.isClient()) {
                }

            } else {
                // The link address is shown only for IEC101.
                panelNorth.add(new JLabel(bundle_101_104.getString("LINK ADDRESS:")));

                panelNorth.add(jSpinnerLinkAddress);
            }

            addSpace(panelNorth);

            panelNorth.add(new JLabel(bundle_101_104.getString("COMMON ADDRESS:")));
            panelNorth.add(jSpinnerCommonAddress);

            if (mainModel.getProtocolType() == IECProtocolType.IEC104) {
                addSpace(panelNorth);
                // The IP address field is shown only on an IEC104 client. The port is shown for
                // both IEC104 roles until the server check below.
                if (mainModel.isClient()) {
                    addSpace(panelNorth);
                    panelNorth.add(ipLabel);
                    panelNorth.add(ipField);
                }
                addSpace(panelNorth);
                panelNorth.add(new JLabel(bundle_101_104.getString("IP PORT:")));
                panelNorth.add(jSpinnerIPPort);
            }

            // On a server of either protocol the address row is emptied, leaving only its bottom
            // border above the logical unit panel.
            if (mainModel.getProtocolType() == IECProtocolType.IEC101) {
                if (mainModel.isServer()) {
                    panelNorth.removeAll();
                }
            }

            if (mainModel.getProtocolType() == IECProtocolType.IEC104) {
                if (mainModel.isServer()) {
                    panelNorth.removeAll();
                }
            }

            // A 2 px bottom line in translucent black (alpha 40) separates the address row from
            // the logical unit panel.
            panelNorth.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, new Color(0, 0, 0, 40)));

            add(panelNorth, BorderLayout.NORTH);

            final IEC101DataContainerPanel logicalUnitPanel = logicalUnitInformation.getPanel();

            add(logicalUnitPanel, BorderLayout.CENTER);

        }

        /**
         * The spacer is an empty panel with a 6 px left inset.
         */
        private void addSpace(final JPanel panel) {
            final JPanel emptyPanel = new JPanel();
            emptyPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
            panel.add(emptyPanel);
        }

    }

// <editor-fold defaultstate="collapsed" desc="PropertyChangeSupport Methods">
    /**
     * PropertyChangeSupport
     */
    private transient final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

// //</editor-fold>
    // <editor-fold defaultstate="collapsed" desc="AbstractENodeModule Methods">
    private class IEDModule extends AbstractENodeModule {

        public IEDModule() {
            super(IEC101IEDInformation.this.mainModel.getENodeModule());
        }

        @Override
        public Collection<AENodeDataPoint> getDataPoints() {
            // Builds a fresh list on every call.
            return calcDataPoints(new ArrayList<>());
        }

        public void saveModuleSetting() throws Throwable {

        }

        public void updateIPInfomation() {

        }

 
    }
// //</editor-fold>
}
