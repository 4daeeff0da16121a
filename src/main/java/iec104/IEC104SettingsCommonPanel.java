package iec104;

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
 * Editor for IEC104SettingsCommon: spinners and check boxes bound READ_WRITE through Beans Binding.
 */
public class IEC104SettingsCommonPanel extends JPanel {
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    private final IEC104SettingsCommon settingsCommon;
    private final BindingGroup bindingGroup = new BindingGroup();
    private final JSpinner jSpinnerClockSyncPeriod;
    private int row;

    public IEC104SettingsCommonPanel(IEC104SettingsCommon settingsCommon) {
        this.settingsCommon = settingsCommon;
        setLayout(new GridBagLayout());
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelT0.text", "t0"), "jSpinnerT0", 1);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelT1.text", "t1"), "jSpinnerT1", 1);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelT2.text", "t2"), "jSpinnerT2", 1);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelT3.text", "t3"), "jSpinnerT3", 1);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelValueK.text", "valueK"), "jSpinnerValueK", 1);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelValueW.text", "valueW"), "jSpinnerValueW", 1);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelShortPulseTime.text", "shortPulseTime"), "jSpinnerShortPulseTime", 100);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelLongPulseTime.text", "longPulseTime"), "jSpinnerLongPulseTime", 100);
        setRange(addSpinner("IEC104SettingsCommonPanel.jLabelMaxEthernetReconnects.text", "maxEthernetReconnects"), "jSpinnerMaxEthernetReconnects", 1);
        addCheckBox("IEC104SettingsCommonPanel.jLabelClockSyncPeriodStatus.text", "clockSyncPeriodStatus");
        jSpinnerClockSyncPeriod = addSpinner("IEC104SettingsCommonPanel.jLabelClockSyncPeriod.text", "clockSyncPeriod");
        setRange(jSpinnerClockSyncPeriod, "jSpinnerClockSyncPeriod", 1000);
        addCheckBox("IEC104SettingsCommonPanel.jLabelCommandResponseActtermUsed.text", "commandResponseActtermUsed");
        addCheckBox("IEC104SettingsCommonPanel.jLabelEnableSPtoDP.text", "enableSPtoDP");
        // setClockSyncPeriodStatus enables or disables the period spinner through this field.
        settingsCommon.panel = this;
        setJSpinnerClockSyncPeriodEnable(settingsCommon.isClockSyncPeriodStatus());
        // With READ_WRITE, the bean's current values are copied into the components here.
        bindingGroup.bind();
    }

    public void setJSpinnerClockSyncPeriodEnable(boolean enable) {
        jSpinnerClockSyncPeriod.setEnabled(enable);
    }

    private JSpinner addSpinner(String labelKey, String property) {
        JSpinner spinner = new JSpinner();
        bind(property, spinner, "value");
        addRow(labelKey, spinner);
        return spinner;
    }

    private void addCheckBox(String labelKey, String property) {
        JCheckBox checkBox = new JCheckBox();
        bind(property, checkBox, "selected");
        addRow(labelKey, checkBox);
    }

    /**
     * Bounds from the bundle keys IEC104SettingsCommonPanel.(spinnerField).minValue and maxValue.
     */
    private void setRange(JSpinner spinner, String spinnerField, int step) {
        int min = Integer.valueOf(bundle_101_104.getString("IEC104SettingsCommonPanel." + spinnerField + ".minValue"));
        int max = Integer.valueOf(bundle_101_104.getString("IEC104SettingsCommonPanel." + spinnerField + ".maxValue"));
        ENodeHelper.setSpinnerModelValues(spinner, min, max, step, true, true);
        try {
            ENodeHelper.JSpinnerKeyListener(spinner, min, max);
        } catch (IOException ex) {
            Logger.getLogger(IEC104SettingsCommonPanel.class.getName()).log(Level.SEVERE, null, ex);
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
