/*
 * Holds the client-side settings: one interrogation interval per cause-of-transmission constant
 * plus a command timeout, saved as XML attributes and written out as a binary block. The
 * constructor gives every constant an entry, so getInterrogationInterval can unbox without a null
 * check and save, load and writeOut always walk the full set of keys in enum order. Setters and
 * loading fire property-change events; IEC104SettingsClientPanel listens to them and writes back
 * through the setters, which keeps the panel and this object in step.
 */
package iec104;

import velviTia.ENodeModuleIEC_101_104;
import velviTia.IEC101CauseOfTransmission;
import velviTia.IECCommon;
import velviTia.ISettings;

import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModuleConfigurer;

import iec101.IEC101SettingsCommon;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IEC104SettingsClient implements ISettings {

    /**
     * EnumMap iterates in enum declaration order, which fixes the order of the XML attributes and
     * of the U32 values in writeOut.
     */
    private final Map<IEC101CauseOfTransmission, Integer>
            interrogationIntervals = new EnumMap<>(IEC101CauseOfTransmission.class);
    private int commandTimeout = 5000;
  
    public IEC104SettingsClient() {
        for (IEC101CauseOfTransmission value : IEC101CauseOfTransmission.values()) {
            interrogationIntervals.put(value, 0);
        }
    }

    @Override
    public Element saveToXMLElement(Document document, Element element,
            IENodeModuleConfigurer eNodeModuleConfigurer) {
        element.setAttribute("commandTimeout", "" + commandTimeout);
        for (Map.Entry<IEC101CauseOfTransmission, Integer> value : interrogationIntervals.entrySet()) {
            // Each interval is stored under its enum constant name; when loading, a value saved
            // under a name that no longer matches a constant is ignored and the in-memory value
            // stays.
            element.setAttribute(value.getKey().name(), "" + value.getValue());
        }
        return element;
    }

    @Override
    public void loadFromXMLElement(Element element,
            IENodeModuleConfigurer eNodeModuleConfigurer) {
        // getAttribute returns an empty string for a missing attribute, so an absent timeout
        // re-applies the current value and, old and new being equal, no change event fires. A
        // non-numeric value throws NumberFormatException out of this method.
        if ( element.getAttribute("commandTimeout").equals("")){
            setCommandTimeout(commandTimeout);
        } else{
            setCommandTimeout(Integer.valueOf(element.getAttribute("commandTimeout")));
        }        
        for (Map.Entry<IEC101CauseOfTransmission, Integer> value : interrogationIntervals.entrySet()) {
            // A missing or non-numeric attribute makes Integer.valueOf throw; the exception is
            // swallowed, so that cause keeps its current interval, such as the constructor's 0.
            // Writing through the entry fires no event.
            try {
                value.setValue(
                        Integer.valueOf(element.getAttribute(value.getKey().name())));
            } catch (NumberFormatException ex) {
            }
        }
        // With both values null, PropertyChangeSupport always fires, so listeners refresh once
        // after all intervals are loaded.
        propertyChangeSupport.firePropertyChange(PROP_INTERROGATIONINTERVAL, null, null);
    }

    @Override
    public void writeOut(LowestByteFirstOutputStream out, IECCommon settingsCommon) throws IOException {
        // Exact class match: a subclass of IEC101SettingsCommon takes the other branch. This
        // layout is one U32 per cause, then the timeout.
        if (settingsCommon.getClass() == IEC101SettingsCommon.class){
           for (IEC101CauseOfTransmission key : IEC101CauseOfTransmission.values()) {
            out.writeU32(getInterrogationInterval(key));
            }
           out.writeU32(getCommandTimeout());
        }else{
           // Any other IECCommon type fails this cast with ClassCastException. Layout: one U32 per
           // cause, the clock sync period (0 when disabled), the command timeout, then one byte, 1
           // or 0, for the act-term flag.
           IEC104SettingsCommon settingsCommonIEC104 = (IEC104SettingsCommon)settingsCommon;
       
            for (IEC101CauseOfTransmission key : IEC101CauseOfTransmission.values()) {
                out.writeU32(getInterrogationInterval(key));
            }

            if (!settingsCommonIEC104.isClockSyncPeriodStatus()) {
                out.writeU32(0L);
            } else {
                out.writeU32(settingsCommonIEC104.getClockSyncPeriod());
            }
           out.writeU32(getCommandTimeout());
            if (settingsCommonIEC104.isCommandResponseActtermUsed()) {
                out.writeU8(1);
            } else {
                out.writeU8(0);
            } 
        
        }
    }

    @Override
    public JPanel getPanel() {
        return new IEC104SettingsClientPanel(this);
    }

       /**
     *
     * Get the value of commandTimeout
     *
     * @return the value of commandTimeout
     *
     */
    public int getCommandTimeout() {
        return commandTimeout;
    }

    /**
     *
     * Set the value of commandTimeout
     *
     * @param commandTimeout new value of commandTimeout
     *
     */
    public void setCommandTimeout(int commandTimeout) {
        int oldCommandTimeout = this.commandTimeout;
        this.commandTimeout = commandTimeout;
        propertyChangeSupport.firePropertyChange(PROP_COMMANDTIMEOUT, oldCommandTimeout, commandTimeout);
    }

    public int getInterrogationInterval(IEC101CauseOfTransmission key) {
        return interrogationIntervals.get(key);
    }

    public void setInterrogationInterval(IEC101CauseOfTransmission key, int value) {
        interrogationIntervals.put(key, value);
        // The event carries the key as old value and the interval as new value; these never
        // compare equal, so it always fires, and listeners re-read the map instead of using the
        // event values.
        propertyChangeSupport.firePropertyChange(PROP_INTERROGATIONINTERVAL, key, value);
    }

    @Override
    public void generateCfgINI(IENodeDesignerPlatformInformation edpSettings,
            File binDirectory, ENodeModuleIEC_101_104 IEC_101_104Model, int ClientIdx)
            throws IOException {
        // Do nothing
    }
// Serial / PropertyChange API ->    
  
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Must match the bean property name, since the panel's binding observes ${commandTimeout}.
     */
    public static final String PROP_COMMANDTIMEOUT = "commandTimeout";
    public static final String PROP_INTERROGATIONINTERVAL = "interrogationInterval";

    /**
     *
     * Adds a PropertyChangeListener to the bean's listener list.
     *
     * @param listener The PropertyChangeListener to be added
     *
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     *
     * Removes a PropertyChangeListener from the bean's listener list.
     *
     * @param listener The PropertyChangeListener to be removed
     *
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
// Serial / PropertyChange API <-            
    
}
