package iec104;

import velviTia.IECCommon;

import enode.common.interfac.IENodeModuleConfigurer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * IEC 60870-5-104 link parameters for either role, as set by isClient. Every setter fires a
 * property change event, and the values are saved as XML attributes.
 */
public class IEC104SettingsCommon extends IECCommon {

    private int longPulseTime = 10000;
    private int shortPulseTime = 5000;
    /* Maximum idle time in seconds after which timer fires and a test frame is  
    send for monitoring connection */
    private int t3 = 20;
    /* Maximum acknolegde time in seconds for oldest unacknowledged packet before 
    an acknoledge signal is send*/
    private int t2 = 10;
    /*Wait time in seconds for acknoledging a I-package or a acknolegement of a  
    test frame before an error is generated */
    private int t1 = 15;
    /*Maximum time in seconds for establishing a connection after an connect 
    request before before an error is generated */
    private int t0 = 30;
    /*Maximum number of I-packages before an ack is send */
    private int valueW = 8;
    /* Maximum number of unacknoledged packages */
    private int valueK = 12;
    /* Maximum time in milliseconds between synchronization signals*/
    private int clockSyncPeriod = 30000; 
    /*When selected the response to an activation termination signal is send */
    private boolean commandResponseActtermUsed = true;
    /** When selected SIngle Points will be routed to Double Points*/
    private boolean enableSPtoDP = false;
    /* Maximum number of retries if ethernet connection was reset ,*/
    private int maxEthernetReconnects = 2;
    /**
     * False means clock sync is off. The period is then saved and written out as 0.
     */
    private boolean clockSyncPeriodStatus = true;
    public boolean isClient;
    /**
     * May be null. setClockSyncPeriodStatus checks it before enabling or disabling the period
     * spinner.
     */
    public IEC104SettingsCommonPanel panel;

    public IEC104SettingsCommon(boolean isClient) {
        // Address field sizes are fixed here and are neither saved nor loaded by this class.
        setInformationObjectAddressSize(3);
        setCauseOfTransmissionSize(1);
        setCommonAddressSize(2);
        this.isClient = isClient;
    }

    @Override
    public Element saveToXMLElement(Document document, Element element,
            IENodeModuleConfigurer eNodeModuleConfigurer) {
        element.setAttribute("longPulseTime", "" + longPulseTime);
        element.setAttribute("shortPulseTime", "" + shortPulseTime);
        element.setAttribute("t3", "" + t3);
        element.setAttribute("t2", "" + t2);
        element.setAttribute("t1", "" + t1);
        element.setAttribute("t0", "" + t0);
        element.setAttribute("valueW", "" + valueW);
        element.setAttribute("valueK", "" + valueK);

      // A disabled sync is stored as "0". On load, 0 maps back to disabled with the 30000 default,
      // so the period chosen before disabling is lost. Example: 45000 disabled saves "0" and loads
      // as 30000, disabled.
      if (clockSyncPeriodStatus == true) {
            element.setAttribute("clockSyncPeriod", "" + clockSyncPeriod);
        }else{
            element.setAttribute("clockSyncPeriod", "0");         
        }
        // Booleans are saved as "true" or "false".
        element.setAttribute("commandResponseActtermUsed", "" + commandResponseActtermUsed);    
        element.setAttribute("enableSPtoDP", "" + enableSPtoDP);
        element.setAttribute("maxEthernetReconnects", "" + maxEthernetReconnects);
        return element;
    }

    @Override
    public void loadFromXMLElement(Element element,
            IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Every numeric attribute is required. A missing one reads as "", Integer.valueOf throws
        // NumberFormatException, and the setters already called stay in effect.
        setLongPulseTime(Integer.valueOf(element.getAttribute("longPulseTime")));
        setShortPulseTime(Integer.valueOf(element.getAttribute("shortPulseTime")));
        setT3(Integer.valueOf(element.getAttribute("t3")));
        setT2(Integer.valueOf(element.getAttribute("t2")));
        setT1(Integer.valueOf(element.getAttribute("t1")));
        setT0(Integer.valueOf(element.getAttribute("t0")));
        setValueW(Integer.valueOf(element.getAttribute("valueW")));
        setValueK(Integer.valueOf(element.getAttribute("valueK")));
        // Fires an event with the raw attribute value, which the branch below may replace.
        setClockSyncPeriod(Integer.valueOf(element.getAttribute("clockSyncPeriod")));
         // Only exactly 0 means disabled. Any other value, negative included, is taken as an
         // enabled period.
         if (Integer.valueOf(element.getAttribute("clockSyncPeriod")) == 0) {
            setClockSyncPeriod(30000);
            setClockSyncPeriodStatus(false);
        }else{
            setClockSyncPeriod(Integer.valueOf(element.getAttribute("clockSyncPeriod")));
            setClockSyncPeriodStatus(true);
        }       
        // Boolean.valueOf yields false for a missing attribute or any text other than "true" (in
        // any case). Missing flags therefore load as false instead of throwing.
        setCommandResponseActtermUsed(Boolean.valueOf(element.getAttribute("commandResponseActtermUsed")));
        setEnableSPtoDP(Boolean.valueOf(element.getAttribute("enableSPtoDP")));
        setMaxEthernetReconnects(Integer.valueOf(element.getAttribute("maxEthernetReconnects")));
    }


    @Override
    public JPanel getPanel() {
       return new IEC104SettingsCommonPanel(this);
    }


    /*** Maximum number of retries if ethernet connection was reset ,***/
    public int getMaxEthernetReconnects() {
        return maxEthernetReconnects;
    }

    /*** Maximum number of retries if ethernet connection was reset ,***/
    public void setMaxEthernetReconnects(int maxEthernetReconnects) {
        int oldMaxEthernetReconnects = this.maxEthernetReconnects;
        this.maxEthernetReconnects = maxEthernetReconnects;
      propertyChangeSupport.firePropertyChange(PROP_MAXETHERNETRECONNECTS, oldMaxEthernetReconnects,
                maxEthernetReconnects);
    }
    
    /***When selected the response to an activation termination signal is send ***/
    public boolean isCommandResponseActtermUsed() {
        return commandResponseActtermUsed;
    }
    
    /***When selected the response to an activation termination signal is send ***/
    public void setCommandResponseActtermUsed(boolean commandResponseActtermUsed) {
        boolean oldCommandResponseActtermUsed = this.commandResponseActtermUsed;
        this.commandResponseActtermUsed = commandResponseActtermUsed;
       propertyChangeSupport.firePropertyChange(PROP_COMMANDRESPONSEACTTERMUSED, oldCommandResponseActtermUsed, commandResponseActtermUsed);
    }
    
    /** When selected SIngle Points will be routed to Double Points*/
    public boolean getEnableSPtoDP() {
        return enableSPtoDP;
    }
     /** When selected SIngle Points will be routed to Double Points*/
    public void setEnableSPtoDP(boolean enableSPtoDP) {
        boolean oldEnableSPtoDP = this.enableSPtoDP;
        this.enableSPtoDP = enableSPtoDP;
        propertyChangeSupport.firePropertyChange(PROP_ENABLESPTODP, oldEnableSPtoDP, enableSPtoDP);
    }
     
  /**
     *
     * Get the value of clockSyncPeriodStatus
     *
     * @return the value of clockSyncPeriodStatus
     */
    public boolean isClockSyncPeriodStatus() {
        return clockSyncPeriodStatus;
    }

    /**
     *
     * Set the value of clockSyncPeriodStatus
     *
     * @param clockSyncPeriodStatus new value of clockSyncPeriodStatus
     */
    public void setClockSyncPeriodStatus(boolean clockSyncPeriodStatus) {
        // Enables or disables the panel spinner directly, before the event fires. The event itself
        // is dropped when the value does not change.
        boolean oldClockSyncPeriodStatus = this.clockSyncPeriodStatus;
        this.clockSyncPeriodStatus = clockSyncPeriodStatus;
        if(clockSyncPeriodStatus == false){
            if(panel !=null){
                panel.setJSpinnerClockSyncPeriodEnable(false);
            } 
         }else{
            if(panel !=null){
                panel.setJSpinnerClockSyncPeriodEnable(true);
            }  
         }  
       propertyChangeSupport.firePropertyChange(PROP_CLOCKSYNCPERIODSTATUS, oldClockSyncPeriodStatus,
                clockSyncPeriodStatus);
        
    }
           
    /**
    * Maximum time in milliseconds between synchronization signals
    * @return time in milliseconds
    */
    public int getClockSyncPeriod() {
        return clockSyncPeriod;
    }
    
    /**
     * Maximum time in milliseconds between synchronization signals
     * @param clockSyncPeriod time in milliseconds
     */
    public void setClockSyncPeriod(int clockSyncPeriod) {
        // No range check. Setting 0 here does not disable sync; only clockSyncPeriodStatus does.
        int oldClockSyncPeriod = this.clockSyncPeriod;
        this.clockSyncPeriod = clockSyncPeriod;
      propertyChangeSupport.firePropertyChange(PROP_CLOCKSYNCPERIOD, oldClockSyncPeriod, clockSyncPeriod);
    }
    
    /** Maximum number of unacknoledged packages */
    public int getValueK() {
        return valueK;
    }
    
    /** Maximum number of unacknoledged packages */
    public void setValueK(int valueK) {
        int oldValueK = this.valueK;
        this.valueK = valueK;
        propertyChangeSupport.firePropertyChange(PROP_VALUEK, oldValueK, valueK);
    }
    
    /** Maximum number of I-packages before an ack is send */
    public int getValueW() {
        return valueW;
    }

    /** Maximum number of I-packages before an ack is send */
    public void setValueW(int valueW) {
        int oldValueW = this.valueW;
        this.valueW = valueW;
        propertyChangeSupport.firePropertyChange(PROP_VALUEW, oldValueW, valueW);
    }

    /**Maximum time in seconds for establishing a connection after an connect 
    request before an error is generated */
    public int getT0() {
        return t0;
    }

    /**Maximum time in seconds for establishing a connection after an connect 
    request before an error is generated */
    public void setT0(int t0) {
        int oldT0 = this.t0;
        this.t0 = t0;
        propertyChangeSupport.firePropertyChange(PROP_T0, oldT0, t0);
    }


    /*Wait time in seconds for acknoledging a I-package or a acknolegement of a  
    test frame before an error is generated */
    public int getT1() {
        return t1;
    }

    /*Wait time in seconds for acknoledging a I-package or a acknolegement of a  
    test frame before an error is generated */
    public void setT1(int t1) {
        int oldT1 = this.t1;
        this.t1 = t1;
        propertyChangeSupport.firePropertyChange(PROP_T1, oldT1, t1);
    }
    
    /*    Maximum acknolegde time in seconds for oldest unacknowledged packet before an acknoledge signal is send*/
    public int getT2() {
        return t2;
    }

    /*Maximum acknolegde time in seconds for oldest unacknowledged packet before an acknoledge signal is send*/
    public void setT2(int t2) {
        int oldT2 = this.t2;
        this.t2 = t2;
        propertyChangeSupport.firePropertyChange(PROP_T2, oldT2, t2);
    }
    
    /* Maximum idle time in seconds after which timer fires and a test frame is  
    send for monitoring connection */
    public int getT3() {
        return t3;
    }

    /* Maximum idle time in seconds after which timer fires and a test frame is  
    send for monitoring connection */
    public void setT3(int t3) {
        int oldT3 = this.t3;
        this.t3 = t3;
        propertyChangeSupport.firePropertyChange(PROP_T3, oldT3, t3);
    }
    
    /**
     *
     * Get the value of shortPulseTime
     *
     * @return the value of shortPulseTime
     */
    public int getShortPulseTime() {
        return shortPulseTime;
    }

    /**
     *
     * Set the value of shortPulseTime
     *
     * @param shortPulseTime new value of shortPulseTime
     */
    public void setShortPulseTime(int shortPulseTime) {
        int oldShortPulseTime = this.shortPulseTime;
        this.shortPulseTime = shortPulseTime;
      propertyChangeSupport.firePropertyChange(PROP_SHORTPULSETIME, oldShortPulseTime, shortPulseTime);
    }

    /**
     *
     * Get the value of longPulseTime
     *
     * @return the value of longPulseTime
     */
    public int getLongPulseTime() {
        return longPulseTime;
    }

    /**
     *
     * Set the value of longPulseTime
     *
     * @param longPulseTime new value of longPulseTime
     */
    public void setLongPulseTime(int longPulseTime) {
        int oldLongPulseTime = this.longPulseTime;
        this.longPulseTime = longPulseTime;
        propertyChangeSupport.firePropertyChange(PROP_LONGPULSETIME, oldLongPulseTime, longPulseTime);
    }
   
// Serial / PropertyChange API ->
   
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * These strings must equal the bean property names, so that Beans Binding expressions and
     * listeners keyed on property names match.
     */
    public static final String PROP_MAXETHERNETRECONNECTS = "maxEthernetReconnects";
    public static final String PROP_LONGPULSETIME = "longPulseTime";
    public static final String PROP_SHORTPULSETIME = "shortPulseTime";
    public static final String PROP_T3 = "t3";
    public static final String PROP_T2 = "t2";
    public static final String PROP_T1 = "t1";
    public static final String PROP_T0 = "t0";
    public static final String PROP_VALUEW = "valueW";
    public static final String PROP_VALUEK = "valueK";
    public static final String PROP_CLOCKSYNCPERIOD = "clockSyncPeriod";
    public static final String PROP_COMMANDRESPONSEACTTERMUSED = "commandResponseActtermUsed";
    public static final String PROP_ENABLESPTODP = "enableSPtoDP";
    public static final String PROP_CLOCKSYNCPERIODSTATUS = "clockSyncPeriodStatus";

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
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
          
// Serial / PropertyChange API <-
     
}
