package iec101;

import velviTia.IEC101DataLinkTransmissionMode;
import velviTia.SettingsPanel;

/**
 * Editor for IEC101SettingsCommon: the address field sizes in bytes and the data link transmission
 * mode, each bound READ_WRITE to the bean property of the same name.
 */
public class IEC101SettingsCommonPanel extends SettingsPanel {

    public IEC101SettingsCommonPanel(IEC101SettingsCommon settingsCommon) {
        super(settingsCommon);
        // Any size change makes the main model rebuild its panels, this one included.
        addSpinner("CommonAddressSize", "commonAddressSize", 1);
        addSpinner("CauseOfTransmissionSize", "causeOfTransmissionSize", 1);
        addSpinner("InformationObjectAddressSize", "informationObjectAddressSize", 1);
        addSpinner("LinkAddressSize", "linkAddressSize", 1);
        addComboBox("DataLinkTransmissionMode", "dataLinkTransmissionMode", IEC101DataLinkTransmissionMode.values());
        bind();
    }
}
