package iec101;

import velviTia.IEC101DataLinkTransmissionMode;
import velviTia.resources.ABundleLocator;

import enode.common.generic.ENodeHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Editor for IEC101SettingsCommon: the address field sizes in bytes and the data link transmission
 * mode, each bound READ_WRITE to the bean property of the same name.
 */
public class IEC101SettingsCommonPanel extends JPanel {
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    private final IEC101SettingsCommon settingsCommon;
    private final BindingGroup bindingGroup = new BindingGroup();
    private int row;

    public IEC101SettingsCommonPanel(IEC101SettingsCommon settingsCommon) {
        this.settingsCommon = settingsCommon;
        setLayout(new GridBagLayout());
        // Any size change makes the main model rebuild its panels, this one included.
        setRange(addSpinner("IEC101SettingsCommonPanel.jLabelCommonAddressSize.text", "commonAddressSize"), "jSpinnerCommonAddressSize", 1);
        setRange(addSpinner("IEC101SettingsCommonPanel.jLabelCauseOfTransmissionSize.text", "causeOfTransmissionSize"), "jSpinnerCauseOfTransmissionSize", 1);
        setRange(addSpinner("IEC101SettingsCommonPanel.jLabelInformationObjectAddressSize.text", "informationObjectAddressSize"), "jSpinnerInformationObjectAddressSize", 1);
        setRange(addSpinner("IEC101SettingsCommonPanel.jLabelLinkAddressSize.text", "linkAddressSize"), "jSpinnerLinkAddressSize", 1);
        JComboBox<IEC101DataLinkTransmissionMode> jComboBoxDataLinkTransmissionMode = new JComboBox<>(IEC101DataLinkTransmissionMode.values());
        bind("dataLinkTransmissionMode", jComboBoxDataLinkTransmissionMode, "selectedItem");
        addRow("IEC101SettingsCommonPanel.jLabelDataLinkTransmissionMode.text", jComboBoxDataLinkTransmissionMode);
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
     * Bounds from the bundle keys IEC101SettingsCommonPanel.(spinnerField).minValue and maxValue.
     */
    private void setRange(JSpinner spinner, String spinnerField, int step) {
        int min = Integer.valueOf(bundle_101_104.getString("IEC101SettingsCommonPanel." + spinnerField + ".minValue"));
        int max = Integer.valueOf(bundle_101_104.getString("IEC101SettingsCommonPanel." + spinnerField + ".maxValue"));
        ENodeHelper.setSpinnerModelValues(spinner, min, max, step, true, true);
        try {
            ENodeHelper.JSpinnerKeyListener(spinner, min, max);
        } catch (IOException ex) {
            Logger.getLogger(IEC101SettingsCommonPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void bind(String property, JComponent component, String componentProperty) {
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsCommon, ELProperty.create("${" + property + "}"), component, BeanProperty.create(componentProperty)));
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
