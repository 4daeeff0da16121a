package iec101;

import velviTia.IEC101CauseOfTransmission;
import velviTia.SettingsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;

/**
 * Editor for IEC101SettingsClient: spinners and a check box bound READ_WRITE through Beans Binding,
 * plus one spinner per cause of transmission laid out in a grid.
 */
public class IEC101SettingsClientPanel extends SettingsPanel {
    private final IEC101SettingsClient settingsClient;
    private final JSpinner jSpinnerClockSyncPeriod;

    public IEC101SettingsClientPanel(IEC101SettingsClient settingsClient) {
        super(settingsClient);
        this.settingsClient = settingsClient;
        addSpinner("LinkLayerTimeout", "linkLayerTimeout", 100);
        addSpinner("PollingInterval", "pollingInterval", 100);
        addSpinner("CommandTimeout", "commandTimeout", 1000);
        addSpinner("GeneralInterrogationInterval_sec", "generalInterrogationInterval_sec", 1);
        addSpinner("CounterInterrogationInterval_sec", "counterInterrogationInterval_sec", 1);
        addSpinner("ClockSyncInterrogationInterval_sec", "clockSyncInterrogationInterval_sec", 1);
        addCheckBox("ClockSyncPeriodStatus", "clockSyncPeriodStatus");
        jSpinnerClockSyncPeriod = addSpinner("ClockSyncPeriod", "clockSyncPeriod", 1000);
        // setClockSyncPeriodStatus enables or disables the period spinner through this field.
        settingsClient.panel = this;
        setJSpinnerClockSyncPeriodEnable(settingsClient.isClockSyncPeriodStatus());
        bind();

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
        addRow(panel);
    }

    public void setJSpinnerClockSyncPeriodEnable(boolean enable) {
        jSpinnerClockSyncPeriod.setEnabled(enable);
    }

    /**
     * Spinner kept in step with one cause, in both directions.
     */
    private class CauseOfTransmissionJSpinner extends JSpinner {
        public CauseOfTransmissionJSpinner(IEC101CauseOfTransmission causeOfTransmission) {
            setRange(this, Integer.valueOf(bundle_101_104.getString("IEC101SettingsClientPanel.jSpinnerCauseOfTransmission.minValue")),
                    Integer.valueOf(bundle_101_104.getString("IEC101SettingsClientPanel.jSpinnerCauseOfTransmission.maxValue")), 1000);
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
}
