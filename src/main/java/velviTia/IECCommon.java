package velviTia;

import enode.common.interfac.IENodeModuleConfigurer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Field sizes in bytes shared by the IEC settings. Each size setter notifies property change
 * listeners.
 */
public abstract class IECCommon implements IPanelGenerator{    
    /**
     * Defaults: common address 2 bytes, cause of transmission 1 byte, information object address 2
     * bytes, link address 1 byte.
     */
    private int commonAddressSize = 2;
    private int causeOfTransmissionSize = 1;
    private int informationObjectAddressSize = 2;
    private int linkAddressSize = 1;

    public final static String PROP_COMMONADDRESSSIZE = "commonAddressSize";
    public final static String PROP_CAUSEOFTRANSMISSIONSIZE = "causeOfTransmissionSize";
    public final static String PROP_INFORMATIONOBJECTADDRESSSIZE = "informationObjectAddressSize";
    public final static String PROP_LINKADDRESSSIZE = "linkAddressSize";
    
    /**
     * @param numberOfBytes number of bytes
     * @return maximum unsigned value for a given number of bytes, less one
     */
    public static int getMaxValue(int numberOfBytes) {
        // Computes 2^(8n) - 2: 1 byte gives 254, 2 bytes give 65534, 3 bytes give 16777214. For 4
        // bytes, Java masks the int shift distance to 5 bits, so the result is 1 - 2 = -1. Zero
        // bytes also gives -1.
        return (1 << (numberOfBytes * 8)) - 2;
    }
    
    /**
     * @return maximum cause of transmission
     */
    public int getMaxCauseOfTransmission() {
        // These maxima follow the current sizes, so they change whenever a size setter runs.
        return getMaxValue(getCauseOfTransmissionSize());
    }
    
    /**
     * @return maximum common address
     */
    public int getMaxCommonAddress() {
        return getMaxValue(getCommonAddressSize());
    }

    /**
     * @return maximum information object address
     */
    public int getMaxInformationObjectAddress() {
        return getMaxValue(getInformationObjectAddressSize());
    }

    /**
     * @return maximum link address
     */
    public int getMaxLinkAddress() {
        return getMaxValue(getLinkAddressSize());
    }
    
    /**
     * @return maximum originator address
     */
    public int getMaxOriginatorAddress() {
        // The originator size is fixed at 1 byte, so the maximum is always 254.
        return getMaxValue(getOriginatorAddressSize());
    }
    
    /**
     * @return minimum originator address, which is 0
     */
    public int getMinOriginatorAddress() {
        return 0;
    }
    
    /**
     * @return minimum common address, which is 1
     */
    public static int getMinCommonAddress() {
        // Common and information object addresses start at 1. Link and originator addresses start
        // at 0.
        return 1;
    }

    /**
     * @return minimum information object address, which is 1
     */
    public int getMinInformationObjectAddress() {
        return 1;
    }
    
    /**
     * @return minimum link address, which is 0
     */
    public static int getMinLinkAddress() {
        return 0;
    }
    
    /**
     * @return minimum SBO Timer time
     */
    public static int getMinSBOTimeout() {
        return 0;
    }
    
    /**
     * @return maximum SBO Timer time
     */    
    public static int getMaxSBOTimeout() {
        // The SBO timeout and the cyclic transmission time share the range 0 to 65000.
        return 65000;
    }
    
    /**
     * @return minimum cyclic transmission time
     */
    public static int getMinCyclicTransmissionTime() {
        return 0;
    }

    /**
     * @return maximum cyclic transmission time 
     */
    public static int getMaxCyclicTransmissionTime() {
        return 65000;
    }

    /**
     * @return minimum scaled factor
     */
    public static float getMinScaledFactor() {
        // The scaled factor range is 1 to 65500, returned as a float.
        return 1;
    }

    /**
     * @return maximum scaled factor
     */
    public static float getMaxScaledFactor() {
        return 65500;
    }
    /**
     * @return minimum offset
     */
    public static int getMinOffSet() {
        // The offset range is exactly the signed 16-bit range, -32768 to 32767.
        return -32768;
    }

    /**
     * @return maximum offset
     */
    public static int getMaxOffSet() {
        return 32767;
    }
    
    /**
     * @return link address size in bytes
     */
    public int getLinkAddressSize() {
        return linkAddressSize;
    }

    /**
     * @param linkAddressSize
     */
    public void setLinkAddressSize(int linkAddressSize) {
        // No range check is made here. PropertyChangeSupport sends no event when the old and new
        // values are equal.
        int oldLinkAddressSize = this.linkAddressSize;
        this.linkAddressSize = linkAddressSize;
        propertyChangeSupport.firePropertyChange(PROP_LINKADDRESSSIZE, oldLinkAddressSize, linkAddressSize);
    }

    /**
     * @return information object address size in bytes
     */
    public int getInformationObjectAddressSize() {
        return informationObjectAddressSize;
    }

    /**
     * @param informationObjectAddressSize
     */
    public void setInformationObjectAddressSize(int informationObjectAddressSize) {
        int oldInformationObjectAddressSize = this.informationObjectAddressSize;
        this.informationObjectAddressSize = informationObjectAddressSize;
        propertyChangeSupport.firePropertyChange(PROP_INFORMATIONOBJECTADDRESSSIZE, oldInformationObjectAddressSize, informationObjectAddressSize);
    }

    /**
     * @return cause of transmission size in bytes
     */
    public int getCauseOfTransmissionSize() {
        return causeOfTransmissionSize;
    }

    /**
     * @param causeOfTransmissionSize
     */
    public void setCauseOfTransmissionSize(int causeOfTransmissionSize) {
        int oldCauseOfTransmissionSize = this.causeOfTransmissionSize;
        this.causeOfTransmissionSize = causeOfTransmissionSize;
        propertyChangeSupport.firePropertyChange(PROP_CAUSEOFTRANSMISSIONSIZE, oldCauseOfTransmissionSize, causeOfTransmissionSize);
    }

    /**
     * @return common address size in bytes
     */
    public int getCommonAddressSize() {
        return commonAddressSize;
    }

    /**
     * @param commonAddressSize
     */
    public void setCommonAddressSize(int commonAddressSize) {
        int oldCommonAddressSize = this.commonAddressSize;
        this.commonAddressSize = commonAddressSize;
        propertyChangeSupport.firePropertyChange(PROP_COMMONADDRESSSIZE, oldCommonAddressSize, commonAddressSize);
    }
    
    /**
     * @return originator address size in bytes, which is 1
     */
    public int getOriginatorAddressSize() {
        // Fixed at 1 byte. There is no setter and no XML attribute.
        return 1;
    }
    
    /**
     * Support for property change listeners.
     */
    protected final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Adds a PropertyChangeListener to the listener list.
     *
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
   /**
     * @param document to create element for
     * @param element to add to
     * @param eNodeModuleConfigurer
     * @return element
     */
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Sizes are written as decimal strings. The link size goes under "rtuAdressSize", which
        // the load reads back, so both names must change together.
        element.setAttribute("causeOfTransmissionSize", "" + causeOfTransmissionSize);
        element.setAttribute("commonAddressSize", "" + commonAddressSize);
        element.setAttribute("informationObjectAddressSize", "" + informationObjectAddressSize);
        element.setAttribute("rtuAdressSize", "" + linkAddressSize);
        return element;
    }

    /**
     * @param element to load from
     * @param eNodeModuleConfigurer
     */
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Values are loaded through the setters, so listeners hear each change in this order. An
        // absent or non-numeric attribute makes Integer.valueOf throw NumberFormatException, and
        // fields set before it stay changed.
        setCauseOfTransmissionSize(Integer.valueOf(element.getAttribute("causeOfTransmissionSize")));
        setCommonAddressSize(Integer.valueOf(element.getAttribute("commonAddressSize")));
        setInformationObjectAddressSize(Integer.valueOf(element.getAttribute("informationObjectAddressSize")));
        setLinkAddressSize(Integer.valueOf(element.getAttribute("rtuAdressSize")));        
    }
}
