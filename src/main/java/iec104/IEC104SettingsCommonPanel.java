/*
 * Builds the editor for the IEC 104 common settings. Each row takes its label and spinner bounds
 * from bundle keys built from this class's simple name, and each row is bound to the bean property
 * of the same name. The clock sync period spinner is kept in a field and handed to the settings
 * bean, so its enabled state can follow the clock sync status.
 */
package iec104;

import velviTia.SettingsPanel;

import javax.swing.JSpinner;

/**
 * Editor for IEC104SettingsCommon: spinners and check boxes bound READ_WRITE through Beans Binding.
 */
public class IEC104SettingsCommonPanel extends SettingsPanel {
    private final JSpinner jSpinnerClockSyncPeriod;

    public IEC104SettingsCommonPanel(IEC104SettingsCommon settingsCommon) {
        super(settingsCommon);
        addSpinner("T0", "t0", 1);
        addSpinner("T1", "t1", 1);
        addSpinner("T2", "t2", 1);
        addSpinner("T3", "t3", 1);
        addSpinner("ValueK", "valueK", 1);
        addSpinner("ValueW", "valueW", 1);
        addSpinner("ShortPulseTime", "shortPulseTime", 100);
        addSpinner("LongPulseTime", "longPulseTime", 100);
        addSpinner("MaxEthernetReconnects", "maxEthernetReconnects", 1);
        addCheckBox("ClockSyncPeriodStatus", "clockSyncPeriodStatus");
        jSpinnerClockSyncPeriod = addSpinner("ClockSyncPeriod", "clockSyncPeriod", 1000);
        addCheckBox("CommandResponseActtermUsed", "commandResponseActtermUsed");
        addCheckBox("EnableSPtoDP", "enableSPtoDP");
        // setClockSyncPeriodStatus enables or disables the period spinner through this field.
        settingsCommon.panel = this;
        // bind copies the bean's values into the components without calling the bean's setters, so
        // the spinner's starting enabled state is set here from the current status.
        setJSpinnerClockSyncPeriodEnable(settingsCommon.isClockSyncPeriodStatus());
        bind();
    }

    public void setJSpinnerClockSyncPeriodEnable(boolean enable) {
        jSpinnerClockSyncPeriod.setEnabled(enable);
    }
}
