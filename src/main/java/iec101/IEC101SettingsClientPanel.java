package iec101;

import velviTia.IEC101CauseOfTransmission;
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
import javax.swing.border.TitledBorder;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Editor for IEC101SettingsClient: spinners and a check box bound READ_WRITE through Beans Binding,
 * plus one spinner per cause of transmission laid out in a grid.
 */
public class IEC101SettingsClientPanel extends JPanel {
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    private final IEC101SettingsClient settingsClient;
    private final BindingGroup bindingGroup = new BindingGroup();
    private final JSpinner jSpinnerClockSyncPeriod;
    private int row;

    public IEC101SettingsClientPanel(IEC101SettingsClient settingsClient) {
        this.settingsClient = settingsClient;
        setLayout(new GridBagLayout());
        setRange(addSpinner("IEC101SettingsClientPanel.jLabelLinkLayerTimeout.text", "linkLayerTimeout"), "jSpinnerLinkLayerTimeout", 100);
        setRange(addSpinner("IEC101SettingsClientPanel.jLabelPollingInterval.text", "pollingInterval"), "jSpinnerPollingInterval", 100);
        setRange(addSpinner("IEC101SettingsClientPanel.jLabelCommandTimeout.text", "commandTimeout"), "jSpinnerCommandTimeout", 1000);
        setRange(addSpinner("IEC101SettingsClientPanel.jLabelGeneralInterrogationInterval_sec.text", "generalInterrogationInterval_sec"), "jSpinnerGeneralInterrogationInterval_sec", 1);
        setRange(addSpinner("IEC101SettingsClientPanel.jLabelCounterInterrogationInterval_sec.text", "counterInterrogationInterval_sec"), "jSpinnerCounterInterrogationInterval_sec", 1);
        setRange(addSpinner("IEC101SettingsClientPanel.jLabelClockSyncInterrogationInterval_sec.text", "clockSyncInterrogationInterval_sec"), "jSpinnerClockSyncInterrogationInterval_sec", 1);
        JCheckBox jCheckBoxClockSyncPeriodStatus = new JCheckBox();
        bind("clockSyncPeriodStatus", jCheckBoxClockSyncPeriodStatus, "selected");
        addRow("IEC101SettingsClientPanel.jLabelClockSyncPeriodStatus.text", jCheckBoxClockSyncPeriodStatus);
        jSpinnerClockSyncPeriod = addSpinner("IEC101SettingsClientPanel.jLabelClockSyncPeriod.text", "clockSyncPeriod");
        setRange(jSpinnerClockSyncPeriod, "jSpinnerClockSyncPeriod", 1000);
        // setClockSyncPeriodStatus enables or disables the period spinner through this field.
        settingsClient.panel = this;
        setJSpinnerClockSyncPeriodEnable(settingsClient.isClockSyncPeriodStatus());
        // With READ_WRITE, the bean's current values are copied into the components here.
        bindingGroup.bind();

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(bundle_101_104.getString("IEC101SettingsClientPanel.jLabelInterrogationIntervals.text")));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.FIRST_LINE_END;
        // count only advances for the numbered causes, the general ones get their own rows
        int count = 0;
        for (IEC101CauseOfTransmission causeOfTransmission : IEC101CauseOfTransmission.values()) {
            String display;
            // Four numbered causes per row, in columns 1 to 4. Column 0 holds the general causes.
            c.gridx = 1 + (count % 4);
            c.gridy = count / 4;
            if (causeOfTransmission == IEC101CauseOfTransmission.GENERAL_INTERROGATION) {
                c.gridx = 0;
                display = bundle_101_104.getString("GENERAL INTERROGATION");
            } else if (causeOfTransmission == IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST) {
                c.gridx = 0;
                // Row 4 lies below the 16 numbered causes, which fill rows 0 to 3.
                c.gridy = 4;
                display = bundle_101_104.getString("REQUEST COUNTER GENERAL");
            } else {
                // Labels run 1 to 16 and then wrap, so the counter groups show 1 to 4 in row 4.
                display = "" + (1 + (count % 16));
                count++;
            }
            JPanel cell = new JPanel();
            cell.add(new JLabel(display));
            cell.add(new CauseOfTransmissionJSpinner(causeOfTransmission));
            panel.add(cell, c);
        }
        c = new GridBagConstraints();
        c.gridy = row;
        // Spans an empty third column, which takes the grid's extra width instead of the spinners.
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.LINE_START;
        add(panel, c);
    }

    public void setJSpinnerClockSyncPeriodEnable(boolean enable) {
        jSpinnerClockSyncPeriod.setEnabled(enable);
    }

    /**
     * Spinner kept in step with one cause, in both directions.
     */
    private class CauseOfTransmissionJSpinner extends JSpinner {
        public CauseOfTransmissionJSpinner(IEC101CauseOfTransmission causeOfTransmission) {
            setRange(this, "jSpinnerCauseOfTransmission", 1000);
            // The initial value is set before any listener is added, so it is not written back to
            // the client.
            setValue(settingsClient.getInterrogationInterval(causeOfTransmission));
            // Re-reads its own key on any interval event; a load fires one event for all of them.
            settingsClient.addPropertyChangeListener(evt -> {
                if (evt.getPropertyName().equals(IEC101SettingsClient.PROP_INTERROGATIONINTERVAL)) {
                    setValue(settingsClient.getInterrogationInterval(causeOfTransmission));
                }
            });
            addChangeListener(e -> settingsClient.setInterrogationInterval(causeOfTransmission, (Integer) getValue()));
        }
    }

    private JSpinner addSpinner(String labelKey, String property) {
        JSpinner spinner = new JSpinner();
        bind(property, spinner, "value");
        addRow(labelKey, spinner);
        return spinner;
    }

    /**
     * Bounds from the bundle keys IEC101SettingsClientPanel.(spinnerField).minValue and maxValue.
     */
    private void setRange(JSpinner spinner, String spinnerField, int step) {
        int min = Integer.valueOf(bundle_101_104.getString("IEC101SettingsClientPanel." + spinnerField + ".minValue"));
        int max = Integer.valueOf(bundle_101_104.getString("IEC101SettingsClientPanel." + spinnerField + ".maxValue"));
        ENodeHelper.setSpinnerModelValues(spinner, min, max, step, true, true);
        try {
            ENodeHelper.JSpinnerKeyListener(spinner, min, max);
        } catch (IOException ex) {
            Logger.getLogger(IEC101SettingsClientPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void bind(String property, JComponent component, String componentProperty) {
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsClient, ELProperty.create("${" + property + "}"), component, BeanProperty.create(componentProperty)));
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
