package iec101;

import velviTia.IECCommon;
import velviTia.resources.ABundleLocator;

import enode.common.generic.ENodeHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Editor for IEC101SettingsServer, every component bound READ_WRITE to a bean property. The address
 * ranges follow the field sizes of the common settings at construction; the main model builds a
 * new panel whenever those sizes change.
 */
public class IEC101SettingsServerPanel extends JPanel {
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    private final IEC101SettingsServer settingsServer;
    private final BindingGroup bindingGroup = new BindingGroup();
    private int row;

    public IEC101SettingsServerPanel(IEC101SettingsServer settingsServer) {
        this.settingsServer = settingsServer;
        setLayout(new GridBagLayout());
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
        setRange(addSpinner("IEC101SettingsServerPanel.jLabelCommandTimeout.text", "commandTimeout"), "jSpinnerCommandTimeout", 1000);
        setRange(addSpinner("IEC101SettingsServerPanel.jLabelShortPulseTime.text", "shortPulseTime"), "jSpinnerShortPulseTime", 100);
        setRange(addSpinner("IEC101SettingsServerPanel.jLabelLongPulseTime.text", "longPulseTime"), "jSpinnerLongPulseTime", 100);
        setRange(addSpinner("IEC101SettingsServerPanel.jLabelClass1EventBufferSize.text", "class1EventBufferSize"), "jSpinnerClass1EventBufferSize", 1000);
        setRange(addSpinner("IEC101SettingsServerPanel.jLabelClass2EventBufferSize.text", "class2EventBufferSize"), "jSpinnerClass2EventBufferSize", 1000);
        setRange(addSpinner("IEC101SettingsServerPanel.jLabelClass1EventBufferOverflow.text", "class1EventBufferOverflow"), "jSpinnerClass1EventBufferOverflow", 1);
        setRange(addSpinner("IEC101SettingsServerPanel.jLabelClass2EventBufferOverflow.text", "class2EventBufferOverflow"), "jSpinnerClass2EventBufferOverflow", 1);

        JComboBox<IEC101SettingsServer.AcknowledgementOption> jComboBoxNegativeAcknowledgement = new JComboBox<>(settingsServer.getNegativeAcknowledgeOptionList().toArray(new IEC101SettingsServer.AcknowledgementOption[0]));
        bind("negativeAcknowledgement", jComboBoxNegativeAcknowledgement, "selectedItem");
        addRow("IEC101SettingsServerPanel.jLabelNegativeAcknowledgement.text", jComboBoxNegativeAcknowledgement);
        JComboBox<IEC101SettingsServer.AcknowledgementOption> jComboBoxPositiveAcknowledgement = new JComboBox<>(settingsServer.getPositiveAcknowledgeOptionList().toArray(new IEC101SettingsServer.AcknowledgementOption[0]));
        bind("positiveAcknowledgement", jComboBoxPositiveAcknowledgement, "selectedItem");
        addRow("IEC101SettingsServerPanel.jLabelPositiveAcknowledgement.text", jComboBoxPositiveAcknowledgement);
        JCheckBox jCheckBoxCommandResponseActtermUsed = new JCheckBox();
        bind("commandResponseActtermUsed", jCheckBoxCommandResponseActtermUsed, "selected");
        addRow("IEC101SettingsServerPanel.jLabelCommandResponseActtermUsed.text", jCheckBoxCommandResponseActtermUsed);
        // With READ_WRITE, the bean's current values are copied into the components here.
        bindingGroup.bind();
    }

    private JSpinner addSpinner(String labelKey, String property) {
        JSpinner spinner = new JSpinner();
        bind(property, spinner, "value");
        addRow(labelKey, spinner);
        return spinner;
    }

    /**
     * Bounds from the bundle keys IEC101SettingsServerPanel.(spinnerField).minValue and maxValue.
     */
    private void setRange(JSpinner spinner, String spinnerField, int step) {
        setRange(spinner, Integer.valueOf(bundle_101_104.getString("IEC101SettingsServerPanel." + spinnerField + ".minValue")),
                Integer.valueOf(bundle_101_104.getString("IEC101SettingsServerPanel." + spinnerField + ".maxValue")), step);
    }

    private void setRange(JSpinner spinner, int min, int max, int step) {
        ENodeHelper.setSpinnerModelValues(spinner, min, max, step, true, true);
        try {
            ENodeHelper.JSpinnerKeyListener(spinner, min, max);
        } catch (IOException ex) {
            Logger.getLogger(IEC101SettingsServerPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void bind(String property, JComponent component, String componentProperty) {
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsServer, ELProperty.create("${" + property + "}"), component, BeanProperty.create(componentProperty)));
    }

    /**
     * Label in column 0, component in column 1 of the next row.
     */
    private void addRow(String labelKey, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(2, 4, 2, 4);
        add(new JLabel(bundle_101_104.getString(labelKey)), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(component, c);
    }
}
