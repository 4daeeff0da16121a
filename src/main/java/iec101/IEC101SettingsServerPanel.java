package iec101;

import velviTia.IECCommon;
import velviTia.SettingsPanel;

import javax.swing.JSpinner;

/**
 * Editor for IEC101SettingsServer, every component bound READ_WRITE to a bean property. The address
 * ranges follow the field sizes of the common settings at construction; the main model builds a
 * new panel whenever those sizes change.
 */
public class IEC101SettingsServerPanel extends SettingsPanel {

    public IEC101SettingsServerPanel(IEC101SettingsServer settingsServer) {
        super(settingsServer);
        IEC101SettingsCommon settingsCommon = settingsServer.getSettingsCommon();

        setRange(addSpinner("COMMON ADDRESS:", "serverCommonAddress"), IECCommon.getMinCommonAddress(), settingsCommon.getMaxCommonAddress(), 1);
        JSpinner jSpinnerServerLinkAddress = addSpinner("LINK ADDRESS:", "serverLinkAddress");
        // A link address size of 0 means the link address is unused: no range, spinner disabled.
        if (settingsCommon.getLinkAddressSize() == 0) {
            jSpinnerServerLinkAddress.setEnabled(false);
            jSpinnerServerLinkAddress.setToolTipText(bundle_101_104.getString("LINK ADDRESS SIZE IS ZERO. LINK ADDRESS NOT USED."));
        } else {
            setRange(jSpinnerServerLinkAddress, IECCommon.getMinLinkAddress(), settingsCommon.getMaxLinkAddress(), 1);
        }
        addSpinner("CommandTimeout", "commandTimeout", 1000);
        addSpinner("ShortPulseTime", "shortPulseTime", 100);
        addSpinner("LongPulseTime", "longPulseTime", 100);
        addSpinner("Class1EventBufferSize", "class1EventBufferSize", 1000);
        addSpinner("Class2EventBufferSize", "class2EventBufferSize", 1000);
        addSpinner("Class1EventBufferOverflow", "class1EventBufferOverflow", 1);
        addSpinner("Class2EventBufferOverflow", "class2EventBufferOverflow", 1);
        addComboBox("NegativeAcknowledgement", "negativeAcknowledgement", settingsServer.getNegativeAcknowledgeOptionList().toArray());
        addComboBox("PositiveAcknowledgement", "positiveAcknowledgement", settingsServer.getPositiveAcknowledgeOptionList().toArray());
        addCheckBox("CommandResponseActtermUsed", "commandResponseActtermUsed");
        bind();
    }
}
