/*
 * Holds the server-side settings of an IEC 104 server as JavaBean properties and moves them
 * between four forms: XML attributes for the project file, a fixed binary record, an INI section
 * and a Swing editor panel. Each setter fires a property change, which is how the panel's two-way
 * bindings see model changes. The binary record also needs the shared IEC104SettingsCommon for the
 * clock-sync and flag fields. Only the command timeout goes into the INI file.
 */
package iec104;

import velviTia.ENodeModuleIEC_101_104;
import velviTia.IECCommon;
import velviTia.ISettings;

import enode.common.generic.ENode;
import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModuleConfigurer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IEC104SettingsServer implements ISettings{

    /**
     * These field defaults are repeated as fallbacks in loadFromXMLElement and as spinner defaults
     * in IEC104SettingsServerPanel, so a changed default must be changed in all three places.
     */
    private int eventBufferSize = 20000;
	private int maxAPDUSize = 253;
    public static final String PROP_MAXAPDUSIZE = "maxAPDUSize";
    public static final String PROP_EVENTBUFFERSIZE = "eventBufferSize";
    private int limitationConnections = 2;
    public static final String PROP_LIMITATIONCONNECTIONS = "limitationConnections";
    private int serverCommonAddress = 1;
    private int serverIPPort = 2404;
    public static final String PROP_SERVERCOMMONADDRESS = "serverCommonAddress";
    public static final String PROP_SERVERIPPORT = "serverIPPort";
    private int commandTimeout = 3000;
    public static final String PROP_COMMANDTIMEOUT = "commandTimeout";

    @Override
    public JPanel getPanel() {
        // A new panel is built on each call, and each panel binds its spinners to this same
        // instance, so edits in any panel go straight into these fields.
        return new IEC104SettingsServerPanel(this);
    }

    @Override
    public Element saveToXMLElement(Document doc, Element itemElement, IENodeModuleConfigurer configurer) {
        // Attribute names match the PROP_ constants and the load keys, and values are plain
        // decimal strings. For example, the defaults give eventBufferSize="20000" and
        // serverIPPort="2404".
        itemElement.setAttribute("eventBufferSize", "" + eventBufferSize);
        itemElement.setAttribute("maxAPDUSize", "" + maxAPDUSize);
        itemElement.setAttribute("limitationConnections", "" + limitationConnections);
        itemElement.setAttribute("serverCommonAddress", "" + serverCommonAddress);
        itemElement.setAttribute("serverIPPort", "" + serverIPPort);
        itemElement.setAttribute("commandTimeout", "" + commandTimeout);
        return itemElement;
    }

    @Override
    public void loadFromXMLElement(Element elementSettings, IENodeModuleConfigurer configurer) {
        // These two attributes are required. DOM getAttribute returns an empty string for a
        // missing attribute, and Integer.valueOf then throws NumberFormatException. The four
        // attributes below fall back to the field defaults instead, so files written before those
        // keys existed still load.
        setEventBufferSize(Integer.valueOf(elementSettings.getAttribute("eventBufferSize")));
        setMaxAPDUSize(Integer.valueOf(elementSettings.getAttribute("maxAPDUSize")));
        // The empty check is the case that matters, because getAttribute reports an absent
        // attribute as "" rather than null.
        if (elementSettings.getAttribute("limitationConnections") != null && !elementSettings.getAttribute("limitationConnections").isEmpty()) {
        	setLimitationConnections(Integer.valueOf(elementSettings.getAttribute("limitationConnections")));
        }else{
        	setLimitationConnections(2);
        }
        if (elementSettings.getAttribute("serverCommonAddress") != null && !elementSettings.getAttribute("serverCommonAddress").isEmpty()) {
        	setServerCommonAddress(Integer.valueOf(elementSettings.getAttribute("serverCommonAddress")));
        }else{
        	setServerCommonAddress(1);
        }
        if (elementSettings.getAttribute("serverIPPort") != null && !elementSettings.getAttribute("serverIPPort").isEmpty()) {
        	setServerIPPort(Integer.valueOf(elementSettings.getAttribute("serverIPPort")));
        }else{
        	setServerIPPort(2404);
        }
        if (elementSettings.getAttribute("commandTimeout") != null && !elementSettings.getAttribute("commandTimeout").isEmpty()) {
        	setCommandTimeout(Integer.valueOf(elementSettings.getAttribute("commandTimeout")));
        }else{
        	setCommandTimeout(3000);
        }
    }

    @Override
    public void writeOut(LowestByteFirstOutputStream dos, IECCommon common) throws IOException {

        // The caller must pass an IEC104SettingsCommon, or the cast throws ClassCastException
        // before anything is written.
        IEC104SettingsCommon settingsCommonIEC104 = (IEC104SettingsCommon) common;
        // The field order is fixed (event buffer size, clock-sync period, max APDU size, then two
        // flags), so the reader of this record depends on it. The default 20000 fits the unsigned
        // 16-bit field.
        dos.writeU16(eventBufferSize);
        
        // When clock sync is disabled, a period of 0 is written instead of the configured period,
        // so the stored period is kept but not sent.
        if(!settingsCommonIEC104.isClockSyncPeriodStatus()){
            dos.writeU32(0L);
        }else {  dos.writeU32(settingsCommonIEC104.getClockSyncPeriod()); }

        // The value goes into one unsigned byte. The default 253 fits, and the panel's spinner
        // bounds come from the resource bundle.
        dos.writeU8(maxAPDUSize);
        
        // Each boolean is encoded as one byte, 1 for true and 0 for false.
        dos.writeU8(settingsCommonIEC104.isCommandResponseActtermUsed() ? 1 : 0);
    	dos.writeU8(settingsCommonIEC104.getEnableSPtoDP() ? 1 : 0);

    }

	public int getMaxAPDUSize() {
		return maxAPDUSize;
	}

	/**
	 * @param maxAPDUSize new int value of property maxAPDUSize.
	 */
	public void setMaxAPDUSize(int maxAPDUSize) {
    	int oldMaxAPDUSize = this.maxAPDUSize;
		this.maxAPDUSize = maxAPDUSize;
		// PropertyChangeSupport sends no event when the old and new values are equal, so bound
		// spinners are only refreshed on a real change.
		propertyChangeSupport.firePropertyChange(PROP_MAXAPDUSIZE, oldMaxAPDUSize, maxAPDUSize);
	}

	public int getEventBufferSize() {
		return eventBufferSize;
	}

	/**
	 * @param eventBufferSize new int value of property eventBufferSize.
	 */
	public void setEventBufferSize(int eventBufferSize) {
    	int oldEventBufferSize = this.eventBufferSize;
		this.eventBufferSize = eventBufferSize;
		propertyChangeSupport.firePropertyChange(PROP_EVENTBUFFERSIZE, oldEventBufferSize, eventBufferSize);
	}

	public int getLimitationConnections() {
		return limitationConnections;
	}

	/**
	 * @param limitationConnections new int value of property limitationConnections.
	 */
	public void setLimitationConnections(int limitationConnections) {
    	int oldLimitationConnections = this.limitationConnections;
		this.limitationConnections = limitationConnections;
		propertyChangeSupport.firePropertyChange(PROP_LIMITATIONCONNECTIONS, oldLimitationConnections, limitationConnections);
	}

	public int getServerCommonAddress() {
		return serverCommonAddress;
	}

	/**
	 * @param serverCommonAddress new int value of property serverCommonAddress.
	 */
	public void setServerCommonAddress(int serverCommonAddress) {
    	int oldServerCommonAddress = this.serverCommonAddress;
		this.serverCommonAddress = serverCommonAddress;
		propertyChangeSupport.firePropertyChange(PROP_SERVERCOMMONADDRESS, oldServerCommonAddress, serverCommonAddress);
	}

	public int getServerIPPort() {
		return serverIPPort;
	}

	/**
	 * @param serverIPPort new int value of property serverIPPort.
	 */
	public void setServerIPPort(int serverIPPort) {
    	int oldServerIPPort = this.serverIPPort;
		this.serverIPPort = serverIPPort;
		propertyChangeSupport.firePropertyChange(PROP_SERVERIPPORT, oldServerIPPort, serverIPPort);
	}

	public int getCommandTimeout() {
		return commandTimeout;
	}

	/**
	 * @param commandTimeout new int value of property commandTimeout.
	 */
	public void setCommandTimeout(int commandTimeout) {
    	int oldCommandTimeout = this.commandTimeout;
		this.commandTimeout = commandTimeout;
		propertyChangeSupport.firePropertyChange(PROP_COMMANDTIMEOUT, oldCommandTimeout, commandTimeout);
	}

	/**
     * Property listening support.
     */
    protected final transient java.beans.PropertyChangeSupport propertyChangeSupport = new java.beans.PropertyChangeSupport(this);

    /**
     * Registers <code>listener</code> to receive events.
     * @param listener The listener to register.
     */
    @Override
    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
        // The panel's beans bindings register through this method to follow changes to the
        // READ_WRITE properties.
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes <code>listener</code> from the list of listeners.
     * @param listener The listener to remove.
     */
    public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    @Override
    public void generateCfgINI(IENodeDesignerPlatformInformation edpSettings, File binDirectory, ENodeModuleIEC_101_104 IEC_101_104Model, int ServerIEDindex) throws IOException {  
    	ENodeDeviceSettings eNodeDeviceSettings = edpSettings.getENodeDeviceSettings(IEC_101_104Model);
        String filename = "IEC104.INI";
        // The output goes to <device configuration directory>/CFG/IEC104.INI. mkdirs creates CFG
        // if it is missing and does nothing if it already exists.
        File configurationDirectory = ENode.getLocalDeviceConfigurationDirectory(IEC_101_104Model, eNodeDeviceSettings);
    	File outDirectory = new File(configurationDirectory, "CFG");
    	outDirectory.mkdirs();
		File outfile = new File(outDirectory, filename);
		
        FileOutputStream out = null;
		// The second argument opens the file in append mode. Each call adds one section after what
		// is already there, so several server indices can share the file, and the file is never
		// truncated here.
		out = new FileOutputStream(outfile,true);
		try{
			// For server index 0 and the default timeout, this appends
			// "[iec104_server_0]\nCommand_Timeout=3000\n".
			writeLineN(out, "[iec104_server_"+ServerIEDindex+"]");
			writeLineN(out, "Command_Timeout=" + getCommandTimeout());
		} catch (IOException ex) {
			throw ex;
		} finally {
            if (out != null) out.close();
        }
    }
	
	private void writeLineN(OutputStream out, String line) throws IOException {
        // getBytes uses the platform default charset. Lines end with a bare '\n' whatever the
        // platform.
        out.write(line.getBytes());
        out.write('\n');
    }

}
