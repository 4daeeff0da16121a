/*
 * Keeps one server's protocol settings: acknowledgement options, pulse times, two event-buffer
 * sizes and overflow values, addresses, a command timeout and a few flags. Every setter fires a
 * bean property change, so a panel or other listener stays in step with edits and with values read
 * from XML. The same fields go three ways: as string attributes on a DOM element, as a fixed-order
 * binary record through writeOut, and as a section appended to an INI file. saveToXMLElement,
 * loadFromXMLElement and writeOut each run negativeAcknowledgementValueCheck, so X_E5 never
 * reaches a saved or written negative acknowledgement.
 */
package iec101;

import velviTia.ENodeModuleIEC_101_104;
import velviTia.IECCommon;
import velviTia.ISettings;

import enode.common.generic.ENode;
import enode.common.generic.LowestByteFirstOutputStream;
import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModuleConfigurer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IEC101SettingsServer implements ISettings{
	
	/**
	 * Both acknowledgements start as FIXED, which is a member of both option lists below.
	 */
	private AcknowledgementOption negativeAcknowledgement = AcknowledgementOption.FIXED;
	private AcknowledgementOption positiveAcknowledgement = AcknowledgementOption.FIXED;    
	private int shortPulseTime = 5000;
	private int longPulseTime = 10000;
	private int Class1EventBufferSize = 20000;
	private int Class2EventBufferSize = 20000;
	private int Class1EventBufferOverflow = 90;
	private int Class2EventBufferOverflow = 90;
	private boolean commandResponseActtermUsed = true;
	public static final String PROP_COMMANDRESPONSEACTTERMUSED = "commandResponseActtermUsed";
	private boolean hourlyRollOver = true;
	private int clockSyncDelayTime = 0;
	
	public static final String  PROP_LONGPULSETIME = "longPulseTime";
	public static final String  PROP_SHORTPULSETIME = "shortPulseTime";
	public static final String  PROP_POSITIVEACKNOWLEDGEMENT = "positiveAcknowledgement";
	public static final String  PROP_NEGATIVEACKNOWLEDGEMENT = "negativeAcknowledgement";
	public static final String  PROP_CLOCKSYNCDELAYTIME = "clockSyncDelayTime";
	public static final String  PROP_HOURLYROLLOVER = "hourlyRollOver";
	public static final String  PROP_Class1EventBufferSize = "class1EventBufferSize";
	public static final String  PROP_Class2EventBufferSize = "class2EventBufferSize";
	public static final String  PROP_Class1EventBufferOverflow = "class1EventBufferOverflow";
	public static final String  PROP_Class2EventBufferOverflow = "class2EventBufferOverflow";
	
	private int serverCommonAddress = 1;
	private int serverLinkAddress = 1;

	public static final String  PROP_SERVERCOMMONADDRESS = "serverCommonAddress";
	public static final String  PROP_SERVERLINKADDRESS = "serverLinkAddress";
	
	private int commandTimeout = 3000;
	public static final String  PROP_COMMANDTIMEOUT = "commandTimeout";

	/**
	 * Kept only for callers of getSettingsCommon; writeOut uses its own parameter of the same
	 * name, not this field.
	 */
	private IEC101SettingsCommon settingsCommon;
	
	/**
	 * A fixed-size list: it offers FIXED and X_A2 but never X_E5, which
	 * negativeAcknowledgementValueCheck also rejects for this setting.
	 */
	public List<AcknowledgementOption> getNegativeAcknowledgeOptionList() {
		return Arrays.asList(new AcknowledgementOption[] { AcknowledgementOption.FIXED, AcknowledgementOption.X_A2 });
	}

	/**
	 * Here the second choice is X_E5, so the two acknowledgements offer different option sets.
	 */
	public List<AcknowledgementOption> getPositiveAcknowledgeOptionList() {
		return Arrays.asList(new AcknowledgementOption[] { AcknowledgementOption.FIXED, AcknowledgementOption.X_E5 });
	}

	@Override
	public JPanel getPanel() {
		// Builds a new panel on every call, each bound to this same settings object.
		return new IEC101SettingsServerPanel(this);
	}
	
	public void setSettingsCommon(IEC101SettingsCommon settingsCommon){
		this.settingsCommon = settingsCommon;
	}
	
	public IEC101SettingsCommon getSettingsCommon(){
		return settingsCommon;
	}
	
	
	public int getClass1EventBufferSize(){
		return this.Class1EventBufferSize;
	}
	
	public int getClass2EventBufferSize(){
		return this.Class2EventBufferSize;
	}
	
	public int getClass1EventBufferOverflow(){
		return this.Class1EventBufferOverflow;
	}
	
	public int getClass2EventBufferOverflow(){
		return this.Class2EventBufferOverflow;
	}
	
	/**
	 * Like every setter here, it fires only when the old and new values differ, so re-setting the
	 * same value sends no event.
	 */
	public void setClass1EventBufferSize(int Class1EventBufferSize){
		int oldClass1EventBufferSize = this.Class1EventBufferSize;
		this.Class1EventBufferSize = Class1EventBufferSize;
		this.propertyChangeSupport.firePropertyChange(
				PROP_Class1EventBufferSize, oldClass1EventBufferSize, Class1EventBufferSize);
	}
	
	public void setClass2EventBufferSize(int Class2EventBufferSize){
		int oldClass2EventBufferSize = this.Class2EventBufferSize;
		this.Class2EventBufferSize = Class2EventBufferSize;
		this.propertyChangeSupport.firePropertyChange(
				PROP_Class2EventBufferSize, oldClass2EventBufferSize, Class2EventBufferSize);
	}
	
	public void setClass1EventBufferOverflow(int Class1EventBufferOverflow){
		int oldClass1EventBufferOverflow = this.Class1EventBufferOverflow;
		this.Class1EventBufferOverflow = Class1EventBufferOverflow;
		this.propertyChangeSupport.firePropertyChange(
				PROP_Class1EventBufferOverflow, oldClass1EventBufferOverflow, Class1EventBufferOverflow);
	}
	
	public void setClass2EventBufferOverflow(int Class2EventBufferOverflow){
		int oldClass2EventBufferOverflow = this.Class2EventBufferOverflow;
		this.Class2EventBufferOverflow = Class2EventBufferOverflow;
		this.propertyChangeSupport.firePropertyChange(
				PROP_Class2EventBufferOverflow, oldClass2EventBufferOverflow, Class2EventBufferOverflow);
	}
	
	public int getLongPulseTime() {
		return longPulseTime;
	}
	public void setLongPulseTime(int longPulseTime) {
		int oldLongPulseTime = this.longPulseTime;
		this.longPulseTime = longPulseTime;
		propertyChangeSupport.firePropertyChange(PROP_LONGPULSETIME, oldLongPulseTime,
				longPulseTime);
	}
	public int getShortPulseTime() {
		return shortPulseTime;
	}
	
	public void setShortPulseTime(int shortPulseTime) {
		int oldShortPulseTime = this.shortPulseTime;
		this.shortPulseTime = shortPulseTime;
		propertyChangeSupport.firePropertyChange(PROP_SHORTPULSETIME, oldShortPulseTime,
				shortPulseTime);
	}
	public int getClockSyncDelayTime() {
		return clockSyncDelayTime;
	}

	public void setClockSyncDelayTime(int clockSyncDelayTime) {
		int oldClockSyncDelayTime = this.clockSyncDelayTime;
		this.clockSyncDelayTime = clockSyncDelayTime;
		this.propertyChangeSupport.firePropertyChange(
				PROP_CLOCKSYNCDELAYTIME, oldClockSyncDelayTime, clockSyncDelayTime);
	}

	public boolean isHourlyRollOver() {
		return hourlyRollOver;
	}
	
	public void setHourlyRollOver(boolean hourlyRollOver) {
		boolean oldHourlyRollOver = this.hourlyRollOver;
		this.hourlyRollOver = hourlyRollOver;
		propertyChangeSupport.firePropertyChange(PROP_HOURLYROLLOVER, oldHourlyRollOver,
				hourlyRollOver);
	}
	
	public AcknowledgementOption getPositiveAcknowledgement() {
		return positiveAcknowledgement;
	}
	
	public void setPositiveAcknowledgement(AcknowledgementOption positiveAcknowledgement) {
		AcknowledgementOption oldPositiveAcknowledgement = this.positiveAcknowledgement;
		this.positiveAcknowledgement = positiveAcknowledgement;
		propertyChangeSupport.firePropertyChange(PROP_POSITIVEACKNOWLEDGEMENT, oldPositiveAcknowledgement,
				positiveAcknowledgement);
	}

	public AcknowledgementOption getNegativeAcknowledgement() {
		return negativeAcknowledgement;
	}
	
	public void setNegativeAcknowledgement(AcknowledgementOption negativeAcknowledgement) {
		AcknowledgementOption oldNegativeAcknowledgement = this.negativeAcknowledgement;
		this.negativeAcknowledgement = negativeAcknowledgement;
		propertyChangeSupport.firePropertyChange(PROP_NEGATIVEACKNOWLEDGEMENT, oldNegativeAcknowledgement,
				negativeAcknowledgement);
	}

	public boolean getCommandResponseActtermUsed() {
		return commandResponseActtermUsed;
	}
	
	public void setCommandResponseActtermUsed(boolean commandResponseActtermUsed) {
		boolean oldCommandResponseActtermUsed = this.commandResponseActtermUsed;
		this.commandResponseActtermUsed = commandResponseActtermUsed;
		this.propertyChangeSupport.firePropertyChange(PROP_COMMANDRESPONSEACTTERMUSED, oldCommandResponseActtermUsed,
				commandResponseActtermUsed);
	}
	
	public int getServerCommonAddress() {
		return serverCommonAddress;
	}

	public void setServerCommonAddress(int serverCommonAddress) {
		int oldServerCommonAddress = this.serverCommonAddress;
		this.serverCommonAddress = serverCommonAddress;
		this.propertyChangeSupport.firePropertyChange(
				PROP_SERVERCOMMONADDRESS, oldServerCommonAddress, serverCommonAddress);
	}
	
	public int getServerLinkAddress() {
		return serverLinkAddress;
	}

	public void setServerLinkAddress(int serverLinkAddress) {
		int oldServerLinkAddress = this.serverLinkAddress;
		this.serverLinkAddress = serverLinkAddress;
		this.propertyChangeSupport.firePropertyChange(
				PROP_SERVERLINKADDRESS, oldServerLinkAddress, serverLinkAddress);
	}

	public int getCommandTimeout() {
		return commandTimeout;
	}
	
	public void setCommandTimeout(int commandTimeout) {
		int oldCommandTimeout = this.commandTimeout;
		this.commandTimeout = commandTimeout;
		this.propertyChangeSupport.firePropertyChange(PROP_COMMANDTIMEOUT, oldCommandTimeout,
				commandTimeout);
	}
	
	
	
	/**
	 * Declared below the setters, but field initializers run at construction, before any setter
	 * can be called. Being transient, it is skipped by Java serialization.
	 */
	protected final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
	  		  						  this);
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public Element saveToXMLElement(Document document,Element element,IENodeModuleConfigurer eNodeModuleConfigurer) {
		// Runs first so an X_E5 negative acknowledgement is stored as FIXED.
		negativeAcknowledgementValueCheck();
		// Enums are saved with name(), for example "FIXED", not with toString's hex text, because
		// loading uses valueOf, which matches names only.
		element.setAttribute("negativeAcknowledgement",
				this.negativeAcknowledgement.name());
		element.setAttribute("positiveAcknowledgement",
				this.positiveAcknowledgement.name());
		// Numbers and the boolean are written as decimal text, for example "5000" or "true".
		element.setAttribute("shortPulseTime",""+this.shortPulseTime);
		element.setAttribute("longPulseTime",""+this.longPulseTime);
		element.setAttribute("Class1EventBufferSize",""+this.Class1EventBufferSize);
		element.setAttribute("Class2EventBufferSize",""+this.Class2EventBufferSize);
		element.setAttribute("Class1EventBufferOverflow",""+this.Class1EventBufferOverflow);
		element.setAttribute("Class2EventBufferOverflow",""+this.Class2EventBufferOverflow);
		element.setAttribute("commandResponseActtermUsed",""+ this.commandResponseActtermUsed);
		element.setAttribute("serverCommonAddress",""+this.serverCommonAddress);
		element.setAttribute("serverLinkAddress",""+this.serverLinkAddress);
		element.setAttribute("commandTimeout",""+this.commandTimeout);
		
		return element;
	}

	@Override
	public void loadFromXMLElement(Element element,
			IENodeModuleConfigurer eNodeModuleConfigurer) {
		// An absent DOM attribute reads as an empty string, which valueOf rejects with
		// IllegalArgumentException, so both acknowledgement attributes and both pulse times are
		// required.
		setNegativeAcknowledgement(AcknowledgementOption.valueOf(element
				.getAttribute("negativeAcknowledgement")));
		setPositiveAcknowledgement(AcknowledgementOption.valueOf(element
				.getAttribute("positiveAcknowledgement")));

		// An empty or non-numeric value here throws NumberFormatException before any later field
		// is set.
		setShortPulseTime(Integer.valueOf(element
				.getAttribute("shortPulseTime")));

		setLongPulseTime(Integer.valueOf(element
				.getAttribute("longPulseTime")));
		
		// The buffer sizes and overflows are optional: when absent, the current value stays, so an
		// element without them keeps the defaults of 20000 and 90.
		if (!"".equals(element.getAttribute("Class1EventBufferSize"))){
			setClass1EventBufferSize(Integer.valueOf(element.getAttribute("Class1EventBufferSize")));
		}
		
		if (!"".equals(element.getAttribute("Class2EventBufferSize"))){
			setClass2EventBufferSize(Integer.valueOf(element.getAttribute("Class2EventBufferSize")));
		}
		
		if (!"".equals(element.getAttribute("Class1EventBufferOverflow"))){
			setClass1EventBufferOverflow(Integer.valueOf(element.getAttribute("Class1EventBufferOverflow")));
		}
		
		if (!"".equals(element.getAttribute("Class2EventBufferOverflow"))){
			setClass2EventBufferOverflow(Integer.valueOf(element.getAttribute("Class2EventBufferOverflow")));
		}
		
		
		// Runs after the setters so an X_E5 read from the file becomes FIXED, firing a second
		// change event for that property.
		negativeAcknowledgementValueCheck();
		
		if (!"".equals(element.getAttribute("commandResponseActtermUsed"))){
			// Boolean.valueOf yields true only for "true" in any letter case; any other non-empty
			// text loads as false.
			setCommandResponseActtermUsed(Boolean.valueOf(element.getAttribute("commandResponseActtermUsed")));
		}	
		
		// Unlike the buffer fields, a missing address or timeout resets to its default (1, 1 and
		// 3000) rather than keeping the current value. The null test never fires for an absent
		// attribute, since that reads as an empty string.
		if(element.getAttribute("serverCommonAddress") != null && !"".equals(element.getAttribute("serverCommonAddress"))){
			setServerCommonAddress(Integer.valueOf(element.getAttribute("serverCommonAddress")));
		}
		else{
			setServerCommonAddress(1);
		}
		
		if(element.getAttribute("serverLinkAddress") != null && !"".equals(element.getAttribute("serverLinkAddress"))){
			setServerLinkAddress(Integer.valueOf(element.getAttribute("serverLinkAddress")));
		}
		else{
			setServerLinkAddress(1);
		}
		
		if(element.getAttribute("commandTimeout") != null && !"".equals(element.getAttribute("commandTimeout"))){
			setCommandTimeout(Integer.valueOf(element.getAttribute("commandTimeout")));
		}
		else{
			setCommandTimeout(3000);
		}
	}
	
	@Override
	public void writeOut(LowestByteFirstOutputStream out, IECCommon settingsCommon) throws IOException {
		negativeAcknowledgementValueCheck();
		
		// Throws ClassCastException if any other IECCommon is passed.
		IEC101SettingsCommon settings101Common = (IEC101SettingsCommon)settingsCommon;
		
		/* Negative accknowledgement */
		out.writeU8(negativeAcknowledgement.getIntValue());
		
		/* Positive acknowledgement */
		out.writeU8(positiveAcknowledgement.getIntValue());
		
		// The record has a fixed order and width: two one-byte acknowledgements, two two-byte
		// buffer sizes, two one-byte overflows, two two-byte pulse times, a one-byte transmission
		// mode and a one-byte flag, 14 bytes in all. Changing the order or a width changes every
		// later offset.
		out.writeU16(Class1EventBufferSize);
		
		out.writeU16(Class2EventBufferSize);
		
		out.writeU8(Class1EventBufferOverflow);
		
		out.writeU8(Class2EventBufferOverflow);
		
		/* Pulse duration */
		out.writeU16(shortPulseTime);
		out.writeU16(longPulseTime);
		
		// This byte comes from the shared common settings, not from this object.
		out.writeU8(settings101Common.getDataLinkTransmissionMode().toBinary());
		
		// The boolean is written as 1 or 0 in a single byte.
		out.writeU8(commandResponseActtermUsed ? 1 : 0);
	}
	
	/**
	 * Goes through the setter, so listeners see the change to FIXED; any other value, including
	 * X_A2, is left as it is.
	 */
	public void negativeAcknowledgementValueCheck(){
		if(negativeAcknowledgement == AcknowledgementOption.X_E5){
			setNegativeAcknowledgement(AcknowledgementOption.FIXED);
		}
	}
	
	/**
	 * Each option carries the single byte that writeOut puts in the record.
	 */
	public static enum AcknowledgementOption {
		FIXED(0x10), 
		X_E5(0xE5), 
		X_A2(0xA2);					

		private final int intValue;

		private AcknowledgementOption(int i) {
			this.intValue = i;
		}

		public int getIntValue() {
			return intValue;
		}
		
		@Override
		public String toString() {
			// Two upper-case hex digits after "0x", for example FIXED gives "0x10" and X_E5 gives
			// "0xE5". This text is what a list or box shows, while XML uses name().
			String value = String.format("0x%02X", intValue);
			return value;
		}
	}
	
	@Override
	public void generateCfgINI(IENodeDesignerPlatformInformation edpSettings, File binDirectory, ENodeModuleIEC_101_104 IEC_101_104Model, int ServerIdx) throws IOException {
		ENodeDeviceSettings eNodeDeviceSettings = edpSettings.getENodeDeviceSettings(IEC_101_104Model);	
		String filename = "IEC101.INI";
		File configurationDirectory = ENode.getLocalDeviceConfigurationDirectory(IEC_101_104Model, eNodeDeviceSettings);
		File outDirectory = new File(configurationDirectory, "CFG");
		outDirectory.mkdirs();

		File outfile = new File(outDirectory, filename);
		OutputStream out = null;
        // Append mode adds the section after whatever IEC101.INI already holds, so the file keeps
        // earlier content.
        out = new FileOutputStream(outfile, true);
		try {
			writeLineN(out, "[iec101_server]");
			// Only the command timeout goes into this INI section, as decimal text.
			writeLineN(out, "Command_Timeout=" + this.getCommandTimeout());
		} catch (IOException e) {
			throw e;
		} finally{
			// Closes the stream even when a write fails; the write error goes on to the caller.
			if (out != null) out.close();
		}	
	}

	private void writeLineN(OutputStream out, String line) throws IOException {			
		// getBytes uses the platform's default charset, and each line ends with a single '\n' on
		// every platform.
		out.write(line.getBytes());
		out.write('\n');
	}
}
