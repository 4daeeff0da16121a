/*
 * Holds the client-side settings of an IEC101 module and moves them between three forms: bean
 * properties edited through a Swing panel, attributes of an XML element, and a binary stream. Each
 * setter stores its value and then fires an event through one shared PropertyChangeSupport, so the
 * panel and other listeners follow changes, including those made while loading. Per-cause
 * interrogation intervals live in an EnumMap keyed by cause of transmission. The clock sync period
 * is paired with an on/off status, and a disabled period is persisted as 0 in both the XML and the
 * binary form.
 */
package iec101;

import velviTia.ENodeModuleIEC_101_104;
import velviTia.IEC101CauseOfTransmission;
import velviTia.IECCommon;
import velviTia.ISettings;

import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModuleConfigurer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IEC101SettingsClient implements ISettings {

    //!link layer timeout
    private int linkLayerTimeout = 1000;

    //!polling interval
    private int pollingInterval = 1000;

    //!general interrogation interval, seconds
    private int generalInterrogationInterval_sec = 0;

    //!counter interrogation interval, seconds
    private int counterInterrogationInterval_sec = 0;

    //!clock sync interrogation interval, seconds
    private int clockSyncInterrogationInterval_sec = 0;

    public static final String PROP_LINKLAYERTIMEOUT = "linkLayerTimeout";
    public static final String PROP_POLLINGINTERVAL = "pollingInterval";
    public static final String PROP_GENERALINTERROGATIONINTERVAL_SEC = "generalInterrogationInterval_sec";
    public static final String PROP_COUNTERINTERROGATIONINTERVAL_SEC = "counterInterrogationInterval_sec";
    public static final String PROP_CLOCKSYNCINTERROGATIONINTERVAL_SEC = "clockSyncInterrogationInterval_sec";

    /**
     * Holds one interval per cause of transmission. The constructor puts an entry for every
     * constant, so the key set never changes and get never returns null for a non-null key.
     */
    private final Map<IEC101CauseOfTransmission, Integer> interrogationIntervals;
    public static final String PROP_INTERROGATIONINTERVAL = "interrogationInterval";

    public static final String PROP_CLOCKSYNCPERIOD = "clockSyncPeriod";
    public static final String PROP_CLOCKSYNCPERIODSTATUS = "clockSyncPeriodStatus";

    //!private clock synchronization
    private boolean clockSyncPeriodStatus = true;
    /**
     * The default of 30000 is also what loadFromXMLElement restores when the saved period is 0. A
     * disabled period therefore does not keep its earlier value across a save and load.
     */
    private int clockSyncPeriod = 30000;

    //!private command timeout
    public static final String PROP_COMMANDTIMEOUT = "commandTimeout";
    private int commandTimeout = 10000;

    /**
     * Not assigned in this class. When it is non-null, setClockSyncPeriodStatus enables or
     * disables its clock sync period spinner.
     */
    public IEC101SettingsClientPanel panel;
    
    public IEC101SettingsClient() {
        // EnumMap iterates in ordinal order, so saving writes the per-cause attributes in enum
        // declaration order, the same order writeOut uses.
        interrogationIntervals = new EnumMap<>(IEC101CauseOfTransmission.class);

        // initialise all existing transmission reasons to 0
        for (IEC101CauseOfTransmission value : IEC101CauseOfTransmission.values()) {
            interrogationIntervals.put(value, 0);
        }
    }

    @Override
    public JPanel getPanel() {
        // Each call builds a new panel bound to this object and does not store it in the panel
        // field.
        return new IEC101SettingsClientPanel(this);
    }

    public int getClockSyncInterrogationInterval_sec() {
        return clockSyncInterrogationInterval_sec;
    }

    public void setClockSyncInterrogationInterval_sec(int clockSyncInterrogationInterval_sec) {
        int oldClockSyncInterrogationInterval_sec = this.clockSyncInterrogationInterval_sec;
        this.clockSyncInterrogationInterval_sec = clockSyncInterrogationInterval_sec;
        // PropertyChangeSupport skips the event when the old and new values are equal, so setting
        // the same value again notifies nobody.
        propertyChangeSupport.firePropertyChange(PROP_CLOCKSYNCINTERROGATIONINTERVAL_SEC, oldClockSyncInterrogationInterval_sec, clockSyncInterrogationInterval_sec);
    }

    public int getCounterInterrogationInterval_sec() {
        return counterInterrogationInterval_sec;
    }

    public void setCounterInterrogationInterval_sec(int counterInterrogationInterval_sec) {
        int oldCounterInterrogationInterval_sec = this.counterInterrogationInterval_sec;
        this.counterInterrogationInterval_sec = counterInterrogationInterval_sec;
        propertyChangeSupport.firePropertyChange(PROP_COUNTERINTERROGATIONINTERVAL_SEC, oldCounterInterrogationInterval_sec, counterInterrogationInterval_sec);
    }

    public int getGeneralInterrogationInterval_sec() {
        return generalInterrogationInterval_sec;
    }

    public void setGeneralInterrogationInterval_sec(int generalInterrogationInterval_sec) {
        int oldGeneralInterrogationInterval_sec = this.generalInterrogationInterval_sec;
        this.generalInterrogationInterval_sec = generalInterrogationInterval_sec;
        propertyChangeSupport.firePropertyChange(PROP_GENERALINTERROGATIONINTERVAL_SEC, oldGeneralInterrogationInterval_sec, generalInterrogationInterval_sec);
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(int pollingInterval) {
        int oldPollingInterval = this.pollingInterval;
        this.pollingInterval = pollingInterval;
        propertyChangeSupport.firePropertyChange(PROP_POLLINGINTERVAL, oldPollingInterval, pollingInterval);
    }

    public int getLinkLayerTimeout() {
        return linkLayerTimeout;
    }

    public void setLinkLayerTimeout(int linkLayerTimeout) {
        int oldLinkLayerTimeout = this.linkLayerTimeout;
        this.linkLayerTimeout = linkLayerTimeout;
        propertyChangeSupport.firePropertyChange(PROP_LINKLAYERTIMEOUT, oldLinkLayerTimeout, linkLayerTimeout);
    }

    /**
     * Shared by all setters and by loadFromXMLElement. Being transient, it is left out if this
     * object is serialized.
     */
    protected transient final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * method which saves all the settings to a XML Element. The configurer is
     * not used.
     */
    @Override
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // All values are written as decimal strings. commandTimeout is written here, although
        // writeOut leaves it out.
        element.setAttribute(PROP_LINKLAYERTIMEOUT, "" + linkLayerTimeout);
        element.setAttribute(PROP_POLLINGINTERVAL, "" + pollingInterval);
        element.setAttribute(PROP_GENERALINTERROGATIONINTERVAL_SEC, "" + generalInterrogationInterval_sec);
        element.setAttribute(PROP_COUNTERINTERROGATIONINTERVAL_SEC, "" + counterInterrogationInterval_sec);
        element.setAttribute(PROP_CLOCKSYNCINTERROGATIONINTERVAL_SEC, "" + clockSyncInterrogationInterval_sec);
        element.setAttribute(PROP_COMMANDTIMEOUT, "" + commandTimeout);

        for (Map.Entry<IEC101CauseOfTransmission, Integer> entry : interrogationIntervals.entrySet()) {
            // Each cause gets an attribute named after its enum constant. Renaming a constant
            // leaves values saved under the old name unread on load.
            element.setAttribute(entry.getKey().name(), "" + entry.getValue());
        }

        // A disabled period is stored as 0 instead of its value, and loading reads 0 back as
        // disabled.
        if (clockSyncPeriodStatus) {
            element.setAttribute(PROP_CLOCKSYNCPERIOD, "" + clockSyncPeriod);
        } else {
            element.setAttribute(PROP_CLOCKSYNCPERIOD, "" + 0);
        }

        return element;
    }

    /**
     * method which loads all the settings from a XML Element. The configurer is
     * not used.
     */
    @Override
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Each scalar goes through its setter so that listeners see the loaded value. A
        // non-numeric attribute makes Integer.valueOf throw NumberFormatException out of this
        // method, and fields loaded before it stay updated.
        if (element.getAttribute(PROP_LINKLAYERTIMEOUT) != "") {
            setLinkLayerTimeout(Integer.valueOf(element.getAttribute(PROP_LINKLAYERTIMEOUT)));
        }
        if (element.getAttribute(PROP_POLLINGINTERVAL) != "") {
            setPollingInterval(Integer.valueOf(element.getAttribute(PROP_POLLINGINTERVAL)));
        }
        if (element.getAttribute(PROP_GENERALINTERROGATIONINTERVAL_SEC) != "") {
            setGeneralInterrogationInterval_sec(Integer.valueOf(element.getAttribute(PROP_GENERALINTERROGATIONINTERVAL_SEC)));
        }
        if (element.getAttribute(PROP_COUNTERINTERROGATIONINTERVAL_SEC) != "") {
            setCounterInterrogationInterval_sec(Integer.valueOf(element.getAttribute(PROP_COUNTERINTERROGATIONINTERVAL_SEC)));
        }
        if (element.getAttribute(PROP_CLOCKSYNCINTERROGATIONINTERVAL_SEC) != "") {
            setClockSyncInterrogationInterval_sec(Integer.valueOf(element.getAttribute(PROP_CLOCKSYNCINTERROGATIONINTERVAL_SEC)));
        }
        if (element.getAttribute(PROP_COMMANDTIMEOUT) != "") {
            setCommandTimeout(Integer.valueOf(element.getAttribute(PROP_COMMANDTIMEOUT)));
        }
        for (Map.Entry<IEC101CauseOfTransmission, Integer> entry : interrogationIntervals.entrySet()) {
            try {
                // A missing or non-numeric attribute throws NumberFormatException, which is
                // caught, so that entry keeps its current value. setValue fires no per-key event.
                entry.setValue(Integer.valueOf(element.getAttribute(entry.getKey().name())));
            } catch (NumberFormatException ex) {
            }
        }
        // One event with null old and new values covers all per-cause changes.
        // PropertyChangeSupport still delivers it because nulls are not compared as equal, so
        // listeners must re-read every interval.
        propertyChangeSupport.firePropertyChange(PROP_INTERROGATIONINTERVAL, null, null);

        // Example: "45000" sets the period to 45000 and enables it, while "0" disables it and
        // resets the period to 30000. The period is set before the status, so listeners see the
        // new period first.
        if ((element.getAttribute(PROP_CLOCKSYNCPERIOD) != "") && (!element.getAttribute(PROP_CLOCKSYNCPERIOD).equals("0"))) {
            setClockSyncPeriod(Integer.valueOf(element.getAttribute(PROP_CLOCKSYNCPERIOD)));
            setClockSyncPeriodStatus(true);
        } else {
            setClockSyncPeriod(30000);
            setClockSyncPeriodStatus(false);
        }
    }

    /**
     * Writes out settings into binary stream
     */
    @Override
    public void writeOut(LowestByteFirstOutputStream out, IECCommon settingsCommon) throws IOException {
        // Values go out through writeU32 in a fixed order: five scalars, then one value per cause
        // of transmission in enum declaration order, then the clock sync period. The reader must
        // consume them in the same order, and commandTimeout is not written.
        out.writeU32(linkLayerTimeout);
        out.writeU32(pollingInterval);
        out.writeU32(generalInterrogationInterval_sec);
        out.writeU32(counterInterrogationInterval_sec);
        out.writeU32(clockSyncInterrogationInterval_sec);

        for (IEC101CauseOfTransmission key : IEC101CauseOfTransmission.values()) {
            // Adding, removing or reordering enum constants changes the length and layout of this
            // stream.
            out.writeU32(getInterrogationInterval(key));
        }

        if (!isClockSyncPeriodStatus()) {
    		// 0 marks a disabled clock sync, the same rule the XML form uses.
    		out.writeU32(0L);
        } else {
    		out.writeU32(getClockSyncPeriod());
        }
    }

    public int getInterrogationInterval(IEC101CauseOfTransmission key) {
        // For a null key EnumMap.get returns null, and unboxing it throws NullPointerException.
        return interrogationIntervals.get(key);
    }

    public void setInterrogationInterval(IEC101CauseOfTransmission key, int value) {
        interrogationIntervals.put(key, value);
        // The event carries the key as its old value and the interval as its new value, so
        // listeners read it as key and value, not as before and after. Because the two always
        // differ, the event always fires.
        propertyChangeSupport.firePropertyChange(PROP_INTERROGATIONINTERVAL, key, value);
    }

    public boolean isClockSyncPeriodStatus() {
        return clockSyncPeriodStatus;
    }

    public void setClockSyncPeriodStatus(boolean clockSyncPeriodStatus) {
        boolean oldClockSyncPeriodStatus = this.clockSyncPeriodStatus;
        this.clockSyncPeriodStatus = clockSyncPeriodStatus;
        // The panel spinner is toggled before the event fires, whatever the old status was.
        if (!clockSyncPeriodStatus) {
            if (panel != null) {
                panel.setJSpinnerClockSyncPeriodEnable(false);
            }
        } else if (panel != null) {
            panel.setJSpinnerClockSyncPeriodEnable(true);
        }
        propertyChangeSupport.firePropertyChange(PROP_CLOCKSYNCPERIODSTATUS, oldClockSyncPeriodStatus, clockSyncPeriodStatus);
    }

    public int getClockSyncPeriod() {
        return clockSyncPeriod;
    }

    public void setClockSyncPeriod(int clockSyncPeriod) {
        int oldClockSyncPeriod = this.clockSyncPeriod;
        this.clockSyncPeriod = clockSyncPeriod;
        propertyChangeSupport.firePropertyChange(PROP_CLOCKSYNCPERIOD, oldClockSyncPeriod, clockSyncPeriod);
    }

    public int getCommandTimeout() {
        return commandTimeout;
    }

    public void setCommandTimeout(int commandTimeout) {
        int oldCommandTimeout = this.commandTimeout;
        this.commandTimeout = commandTimeout;
        propertyChangeSupport.firePropertyChange(PROP_COMMANDTIMEOUT, oldCommandTimeout, commandTimeout);
    }

    /**
     * Generates nothing for the client.
     */
    @Override
    public void generateCfgINI(IENodeDesignerPlatformInformation edpSettings, File binDirectory, ENodeModuleIEC_101_104 IEC_101_104Model, int ClientIdx) throws IOException {
    }
}
