/*
 * Extends IECCommon with one extra setting, the data link transmission mode, which starts as
 * UNBALANCED. getPanel builds the editor panel for these settings. Saving and loading call the
 * superclass first and then handle the mode as one XML attribute on the same element.
 */
package iec101;

import velviTia.IEC101DataLinkTransmissionMode;
import velviTia.IECCommon;

import enode.common.interfac.IENodeModuleConfigurer;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IEC 60870-5-101 common settings: the address field sizes of IECCommon and the data link
 * transmission mode. Every setter fires a property change event.
 */
public class IEC101SettingsCommon extends IECCommon {

    private IEC101DataLinkTransmissionMode dataLinkTransmissionMode = IEC101DataLinkTransmissionMode.UNBALANCED;

    /**
     * Used both as the property-change name and as the XML attribute name, and it matches the
     * property that the common settings panel binds its combo box to.
     */
    public static final String PROP_DATALINKTRANSMISSIONMODE = "dataLinkTransmissionMode";

    @Override
    public JPanel getPanel() {
        // Each call builds a new panel bound to this object, so edits in it reach these fields
        // directly.
        return new IEC101SettingsCommonPanel(this);
    }

    public IEC101DataLinkTransmissionMode getDataLinkTransmissionMode() {
        return dataLinkTransmissionMode;
    }

    public void setDataLinkTransmissionMode(IEC101DataLinkTransmissionMode dataLinkTransmissionMode) {
        IEC101DataLinkTransmissionMode oldDataLinkTransmissionMode = this.dataLinkTransmissionMode;
        this.dataLinkTransmissionMode = dataLinkTransmissionMode;
        // PropertyChangeSupport sends no event when the old and new values are equal and non-null.
        propertyChangeSupport.firePropertyChange(PROP_DATALINKTRANSMISSIONMODE, oldDataLinkTransmissionMode, dataLinkTransmissionMode);
    }

    @Override
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        super.saveToXMLElement(document, element, eNodeModuleConfigurer);
        // Stored by enum name and read back with valueOf.
        element.setAttribute(PROP_DATALINKTRANSMISSIONMODE, dataLinkTransmissionMode.name());
        return element;
    }

    @Override
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        super.loadFromXMLElement(element, eNodeModuleConfigurer);
        // A missing attribute keeps the current mode.
        if (element.hasAttribute(PROP_DATALINKTRANSMISSIONMODE)) {
            // valueOf throws IllegalArgumentException for a name that is not a constant, so an
            // unknown value stops the load with that exception.
            setDataLinkTransmissionMode(IEC101DataLinkTransmissionMode.valueOf(element.getAttribute(PROP_DATALINKTRANSMISSIONMODE)));
        }
    }
}
