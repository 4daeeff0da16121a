/*
 * Holds one row of a protocol point table, either a data row or a command row fixed at
 * construction, and keeps it consistent with the owning model's protocol type, its client or
 * server role and an optional linked data point. Numeric setters range-check their input, enum
 * setters convert strings, and all of them fire property-change events. The data type and operate
 * mode setters first pass canDoChange or canDoChanges, which may ask the user through a supplier
 * or show a refusal dialog, then retype the linked point and call revalidate. isCompleteMessage
 * lists the fields still missing and gates generateAssociatedPoint. saveToXMLElement and
 * loadFromXMLElement round-trip the row, and loading ends with projectLoadCheck forcing
 * role-specific values.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointDataType;
import enode.common.datapoint.ENodeDataPointExchangeType;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.ENodePropertyChangeSupport;
import enode.common.generic.XMLHelper;
import enode.common.interfac.IENodeModule;
import enode.common.interfac.IENodeModuleConfigurer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IEC101TableRowInformation {

    /**
     * Localized field labels used in the completeness messages and the texts of the refusal dialog
     * in canDoChange.
     */
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();

    private String tag;
    private String description;
    private IEC101DataType dataType;
    private IEC101TimeType timeStampType;
    private Integer informationObjectAddress;
    private Integer range;
    private IEC101CauseOfTransmission causeOfTransmission;
    /**
     * Only meaningful on a server: the getter reports 0 to client callers whatever is stored here,
     * though saveToXMLElement writes the stored value.
     */
    private Integer cyclicTransmissionTime = 1000; //ms
    /**
     * Defaults to 1, and loading turns a stored 0 or an unreadable value back into 1; client
     * callers of the getter always see 1.
     */
    private float scaledFactor = 1;
    private Integer offSet = 0;
    private IEC101DataClassType dataClass;
    private IEC101OperateMode operateMode;
    private Integer commandSboTimeout = 1000; //ms
    /**
     * When set, tag and description mirror this point through propertyChangeListenerDataPoint, and
     * the tag, description and range setters write through to it if it is a real point.
     */
    private AENodeDataPoint associatedPoint;
    /**
     * Selects row 0 or row 1 of the requirement table in isCompleteMessage and the range limits,
     * 1..1000 for data and 1..500 for commands.
     */
    private final boolean isData;
    private final IEC101MainModel mainModel;
    /**
     * Captured once here; the information object address setters check against its limits, while
     * isCompleteMessage asks mainModel for the settings again on every call.
     */
    private final IECCommon common;

    public IEC101TableRowInformation(IEC101MainModel mainModel, boolean isData) {
        this.mainModel = mainModel;
        this.isData = isData;
        this.common = mainModel.getSettingsCommon();
    }

    public boolean getIsData() {
        return this.isData;
    }

    public IECProtocolType getProtocolType() {
        return mainModel.getProtocolType();
    }

    /**
     * True only when isCompleteMessage returns an empty string, that is, when no required field
     * failed its check.
     */
    public boolean isComplete() {
        return isCompleteMessage().isEmpty();
    }

    /**
     * Returns one line per failing required field, either the localized label alone or the label
     * followed by the allowed bounds; an empty result means complete. Example: a command row with
     * range 600 and every other required field valid yields the RANGE label followed by " =
     * [1,500]" and a newline.
     */
    public String isCompleteMessage() {

        // The data class is demanded only under the IEC101 protocol type, and only for data rows.
        boolean requiresClass = mainModel.getProtocolType() == IECProtocolType.IEC101;
        // Cyclic time, scale factor and offset share one condition: server role, and either no
        // data type chosen yet or a data type whose isCyclicTransmissionTimeValid holds.
        boolean requiresCyclicTransmissionTime = mainModel.isServer() && (getDataType() == null || getDataType().isCyclicTransmissionTimeValid());
        boolean requiresScaledFactor = mainModel.isServer() && (getDataType() == null || getDataType().isCyclicTransmissionTimeValid());
        boolean requiresOffset = mainModel.isServer() && (getDataType() == null || getDataType().isCyclicTransmissionTimeValid());
        // A timeout is demanded only on the server, and only for command rows in
        // SELECT_BEFORE_OPERATE.
        boolean requiresSBOTimeout = mainModel.isServer() && operateMode == IEC101OperateMode.SELECT_BEFORE_OPERATE;
        boolean requiresCOT = mainModel.isServer();
        
        // Columns follow the field order of the appends below, which read them with column++, so
        // adding a field means adding a column to both rows and an append at the same position.
        boolean[][] requires = {
            {  // Data       
                true,           // tag
                true,           // description
                true,           // dataType
                true,           // timeStampType
                true,           // informationObjectAddress
                true,           // range
                requiresCOT,    // causeOfTransmission
                requiresCyclicTransmissionTime, //cyclicTransmissionTime
                requiresScaledFactor,   //Scale Factor
                requiresOffset, // offset
                requiresClass,  // dataclass
                false,          // operateMode
                false           // commandSboTimeout 
            },
            { //Command
                true,           // tag
                true,           // description
                true,           // dataType
                true,           // timeStampType
                true,           // informationObjectAddress
                true,           // range
                false,          // causeOfTransmission
                false,          // cyclicTransmissionTime
                false,          //Scale Factor
                false,          // OffSet
                false,          // dataclass
                true,           // operateMode
                requiresSBOTimeout   // commandSboTimeout 
            }
        };

        // Row 0 holds the data rules, row 1 the command rules.
        int dataIndex = (isData) ? 0 : 1;
        int column = 0;

        String complete = "";

        // The String overload fails both null and empty tags.
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("Tag"), tag) : ""); // tag
        // The description column is stepped over without a check, so its flag has no effect on the
        // result.
        column++; // description
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("DataType"), dataType) : ""); // dataType
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("TimeStamp"), timeStampType) : ""); // timeStampType
        // Address bounds come from the model's current settings, so changing those settings can
        // make a stored address fail here.
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("IOA"), informationObjectAddress,
                (mainModel.getSettingsCommon()).getMinInformationObjectAddress(),
                (mainModel.getSettingsCommon()).getMaxInformationObjectAddress()) : ""); // informationObjectAddress
        // These limits match setRange. Example: a data row with range 1000 passes, while 1001 adds
        // the label followed by " = [1,1000]".
        if (isData) {
            complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("RANGE"), range, 1, 1000) : ""); // range
        } else {
            complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("RANGE"), range, 1, 500) : ""); // range
        }

        // Enum fields go through the Object overload, where only null fails.
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("CAUSEOFTRANSMISSION"), causeOfTransmission) : "");
        // The scale factor uses the float overload, whose %f format prints six decimals, so a
        // bound of 0.5 appears as 0.500000 in the message.
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("CYCLICTRANSMISSIONTIME"), cyclicTransmissionTime, IECCommon.getMinCyclicTransmissionTime(), IECCommon.getMaxCyclicTransmissionTime()) : "");
        // scaling
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("SCALED_FACTOR"), scaledFactor, IECCommon.getMinScaledFactor(), IECCommon.getMaxScaledFactor()) : "");
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("OFFSET"), offSet, IECCommon.getMinOffSet(), IECCommon.getMaxOffSet()) : "");
        // The data class is checked only where requiresClass put a true in the data row.
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("DATACLASS"), dataClass) : "");
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("OPERATEMODE"), operateMode) : "");
        // Only command rows in SELECT_BEFORE_OPERATE on a server reach this check; a null timeout
        // fails it.
        complete += (requires[dataIndex][column++] ? isValidMessage(bundle_101_104.getString("SBO_TIMEOUT"), commandSboTimeout, IECCommon.getMinSBOTimeout(), IECCommon.getMaxSBOTimeout()) : "");

        return complete;
    }

    private String isValidMessage(String name, String value) {
        // Null and empty strings both count as missing.
        return (value != null && !value.isEmpty()) ? "" : name + "\n";
    }

    private String isValidMessage(String name, Integer value, int min, int max) {
        // A null value fails as well as an out-of-range one. Example: with bounds 1 and 500, a
        // value of 0 gives " = [1,500]" after the label.
        return (value != null && value >= min && value <= max) ? "" : name+String.format(" = [%d,%d]\n", min, max);
    }

    /**
     * Float.compare orders NaN above every value, so NaN fails the upper test; it also places -0.0
     * below 0.0.
     */
    private String isValidMessage(String name, float value, float min, float max) {
        int minresult, maxresult;
        minresult = Float.compare(value, min);
        maxresult = Float.compare(value, max);
        return  (minresult >= 0 && maxresult <= 0) ? "" : name+String.format(" = [%f,%f]\n", min, max);
    }

    private String isValidMessage(String name, Object value) {
        // Used for the enum fields, where any non-null constant counts as present.
        return (value == null) ? name + "\n" : "";
    }

    /**
     * Makes the linked point's exchange type and data type match what the row's current data type
     * and operate mode generate. Callers run it right after assigning dataType or operateMode,
     * with a non-null dataType.
     */
    private void checkAssociatedPointType() {
        if (associatedPoint != null) {
            ENodeDataPointExchangeType newExchangeType = getGeneratedExchangeType();
            ENodeDataPointDataType newDataType = getGeneratedDataType();

            // A change of exchange type drops every mapping of the point, whether it is real or a
            // reference, before a real point is retyped.
            if (associatedPoint.getExchangeType() != newExchangeType) {
                associatedPoint.removeAllMapping();
                if (associatedPoint.isRealPoint()) {
                    associatedPoint.asRealPoint().changePointType(newExchangeType, newDataType);
                }
            }
            // A change of data type alone retypes a real point and keeps its mappings; when both
            // types differ, changePointType runs in both blocks.
            if (associatedPoint.getDataType() != newDataType) {
                if (associatedPoint.isRealPoint()) {
                    associatedPoint.asRealPoint().changePointType(newExchangeType, newDataType);
                }
            }
        }
    }

    private ENodeDataPointExchangeType getGeneratedExchangeType() {
        // The exchange type is derived from both the data type and the operate mode, so changing
        // the mode alone can change it.
        return getDataType().getENodeDataPointExchangeType(getOperateMode());
    }

    private ENodeDataPointDataType getGeneratedDataType() {
        return getDataType().getENodeDataPointDataType();
    }

    /**
     * Throws when the row is incomplete. On a client it builds a new point from the tag, the
     * generated exchange and data types, the description and the range; on a server it returns
     * null. The row does not keep the result, so callers must pass it to setAssociatedPoint
     * themselves.
     */
    public AENodeDataPoint generateAssociatedPoint() {
        IENodeModule ownerModule = mainModel.getENodeModule();
        if (isComplete()) {
            AENodeDataPoint aeNodeDataPoint = null;
            if (mainModel.isClient()) {
                ENodeDataPoint point = new ENodeDataPoint(ownerModule,
                        getTag(),
                        getGeneratedExchangeType(),
                        getGeneratedDataType());
                point.setDescription(getDescription());
                point.setRange(getRange());
                aeNodeDataPoint = point;
            }
            return aeNodeDataPoint;
        } else {
            throw new RuntimeException("Incomplete row cannot generate point");
        }
    }

    private String enumSave(Enum object) {
        // Writes name(), which convertToEnum matches when the row is loaded.
        return (object == null) ? "" : object.name();
    }

    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Null numbers are written as the text "null", which loadInteger reads back as null. A
        // null tag or description is written empty, so it does not load as the text "null".
        element.setAttribute("tag", (tag == null) ? "" : tag);
        element.setAttribute("description", (description == null) ? "" : description);
        element.setAttribute("informationObjectAddress", "" + informationObjectAddress);
        element.setAttribute("range", "" + range);
        element.setAttribute("cyclicTransmissionTime", "" + cyclicTransmissionTime);
        element.setAttribute("scaledFactor", "" + scaledFactor);
        element.setAttribute("offSet", "" + offSet);
        element.setAttribute("commandSboTimeout", "" + commandSboTimeout);

        element.setAttribute("dataType", enumSave(dataType));
        element.setAttribute("timeStampType", enumSave(timeStampType));
        element.setAttribute("causeOfTransmission", enumSave(causeOfTransmission));
        element.setAttribute("dataClass", enumSave(dataClass));
        element.setAttribute("operateMode", enumSave(operateMode));

        // The configurer writes the linked point into an associatedPoint child element, which
        // loadFromXMLElement reads back as a skeleton.
        if (associatedPoint != null) {
            element.appendChild(
                    eNodeModuleConfigurer.saveDataPoint(associatedPoint, document, document.createElement("associatedPoint"))
            );
        }

        return element;
    }

    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Cleared first so that setDataType and setOperateMode below see no linked point;
        // canDoChange then returns true without calling the null supplier they are given.
        this.associatedPoint = null;
        // The DOM getAttribute returns an empty string for an absent attribute, so a missing tag
        // or description loads as empty rather than null.
        tag = element.getAttribute("tag");
        description = element.getAttribute("description");
        // These fields are assigned directly and skip their setters' range checks, so stored
        // values outside the limits survive a load; unparsable text becomes null.
        informationObjectAddress = loadInteger(element.getAttribute("informationObjectAddress"));
        range = loadInteger(element.getAttribute("range"));
        cyclicTransmissionTime = loadInteger(element.getAttribute("cyclicTransmissionTime"));
                try{
        // loadFloat returns 0 on unparsable text, and 0 is treated here like a failure. Example:
        // "abc" gives 0, which becomes 1.
        scaledFactor = loadFloat(element.getAttribute("scaledFactor"));
             if(scaledFactor == 0)
                scaledFactor = 1;
        }catch (Exception e) {
           scaledFactor = 1;
        }   
         try{
       // loadInteger does not throw, so only the null check applies. Example: the saved text
       // "null" loads as null, which becomes 0.
       offSet = loadInteger(element.getAttribute("offSet"));
          if(offSet == null)
                offSet = 0;
         }catch (Exception e) {
           offSet = 0;
        }   
        commandSboTimeout = loadInteger(element.getAttribute("commandSboTimeout"));

        // The data type is loaded before the time stamp so that setTimeStampType judges
        // compatibility against the loaded type; an incompatible saved time stamp is refused and
        // the field keeps its prior value.
        setDataType(element.getAttribute("dataType"), null);
        setTimeStampType(element.getAttribute("timeStampType"));
        setCauseOfTransmission(element.getAttribute("causeOfTransmission"));
        setDataClass(element.getAttribute("dataClass"));
        // The operate mode comes after the data type, so the revalidate run inside setDataType
        // still saw the mode from before the load.
        setOperateMode(element.getAttribute("operateMode"), null);
        Element eAssociatedPoint = XMLHelper.getChildElementByTagName(element, "associatedPoint");
        AENodeDataPoint associatedPointLoad = null;
        if (eAssociatedPoint != null) {
            // setAssociatedPoint then overwrites the loaded tag and description with the point's
            // own values and starts listening to it.
            associatedPointLoad = eNodeModuleConfigurer.loadDataPointSkeleton(eAssociatedPoint, mainModel.getENodeModule());
            setAssociatedPoint(associatedPointLoad);
        }
        associatedPoint = associatedPointLoad;
        // Role-specific corrections run last so that they override whatever was loaded.
        projectLoadCheck();
    }

    /**
     * Forces values each role requires. On a client, data rows get NO_TIME, which the time stamp
     * setter takes only if the data type accepts it, and CLASS_1. On a server, a command row in
     * DIRECT_OPERATE moves to DIRECT_OPERATE_SBO with a 1000 ms timeout.
     */
    public void projectLoadCheck() {
        if (mainModel.isClient() && isData) {
            setTimeStampType(IEC101TimeType.NO_TIME);
            setDataClass(IEC101DataClassType.CLASS_1);
        }
        if (mainModel.isServer() && !isData && getOperateMode() == IEC101OperateMode.DIRECT_OPERATE) {
            setOperateMode(IEC101OperateMode.DIRECT_OPERATE_SBO, null);
            setCommandSboTimeout(1000);
        }
        // Runs after the block above, so a server bitstring command ends in DIRECT_OPERATE even if
        // that block switched it; the 0 timeout is stored only if 0 lies within the SBO limits.
        if (mainModel.isServer() && !isData && getDataType() == IEC101DataType.BITSTRING_32_COMMAND) {
            setOperateMode(IEC101OperateMode.DIRECT_OPERATE, null);
            setCommandSboTimeout(0);
        }
        // On a client, integrated totals always use the counter-request cause of transmission.
        if ((getDataType() == IEC101DataType.INTEGRATED_TOTALS) && mainModel.isClient()) {
            setCauseOfTransmission(IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST);
        }
    }

    /**
     * Example: "12" gives 12; "null" or an empty string throws NumberFormatException and gives
     * null.
     */
    private Integer loadInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            return null;
        }
    }
    
    /**
     * Returns 0 for unparsable text, so callers cannot tell a stored 0 from a failure.
     */
    private float loadFloat(String value) {
        try {
            return Float.valueOf(value);
        } catch (NumberFormatException ex) {
            return 0f;
        }
    }

    /**
     * Decides whether the data type or operate mode may become the given pair. With no linked
     * point, or a reference mapped to nothing, the change is allowed. Otherwise the new generated
     * exchange type must match the point's, or the point must be unmapped, or it must be real and
     * the supplier must agree. A mapped real point whose data type would change is refused with a
     * dialog.
     */
    private boolean canDoChange(IEC101DataType newDataType, IEC101OperateMode newOperateMode, Supplier<Boolean> askChangeType) {
        boolean typesMatchPoint;
        boolean doChange, isFinishWarningCheck = false;
        ArrayList<AENodeDataPoint> affectedPoints = new ArrayList<>();
        ArrayList<AENodeDataPoint> affectPoints = new ArrayList<>();

        if ((associatedPoint == null) || (associatedPoint.isReference() && (!associatedPoint.isMapped()))) {
            // no point or a reference to nothing; leave it, there is no change allowed or needed.
            doChange = true;
        } else {
            // check the new dataType is valid to associatePoint
            if (newDataType != null && (associatedPoint.isData() || (associatedPoint.isCommand() && newOperateMode != null))) {
                // check the exchange types match, otherwise will cause problems.
                typesMatchPoint = (newDataType.getENodeDataPointExchangeType(newOperateMode) == associatedPoint.getExchangeType());
                // Short-circuiting calls the supplier only for a mapped real point whose exchange
                // type would change. Example: mapped real point, mismatch, user declines: false.
                doChange = typesMatchPoint || (!associatedPoint.isMapped()) || (associatedPoint.isRealPoint() && askChangeType.get());
            } else {
                doChange = false;
            }
        }
        // a mapped real point whose data type would change cannot be changed; warn the user
        if (newDataType != null && associatedPoint != null && associatedPoint.isRealPoint() && associatedPoint.isMapped()) {
            // A null data type was refused above. A mapped real point whose generated data type
            // would differ is always refused, and the dialog lists the point and the points mapped
            // to it.
            if ((associatedPoint.isData()) && ((associatedPoint.getDataType() != newDataType.getENodeDataPointDataType()))) {
                // affectPoints lists this row's point, and affectedPoints lists the points mapped
                // to it; both feed the dialog.
                affectedPoints = associatedPoint.getMappedList();
                affectPoints.add(associatedPoint);
                isFinishWarningCheck = true;
                // Once the flag is set, the result is false whatever the exchange check decided.
                doChange = (doChange && !isFinishWarningCheck);

            }
            // The same refusal for command points, again comparing data types only.
            if ((associatedPoint.isCommand()) && ((associatedPoint.getDataType() != newDataType.getENodeDataPointDataType()))) {
                affectedPoints = associatedPoint.getMappedList();
                affectPoints.add(associatedPoint);
                isFinishWarningCheck = true;
                doChange = (doChange && !isFinishWarningCheck);

            }
        }
        // The dialog is modal and appears whenever the data-type refusal fired, including when the
        // change was already refused above.
        if (isFinishWarningCheck) {
            JOptionPane.showMessageDialog(ENodeHelper.getActiveFrame(),
                    bundle_101_104.getString("cannotDeleteDataPointAffectsMapping") + "\n" + bundle_101_104.getString("cannotDeleteDataPointSelectList") + "\n"
                    + ENodeHelper.listToLines(affectPoints, 10) + "\n\n"
                    + bundle_101_104.getString("cannotDeleteDataPointMappedToModules") + "\n"
                    + ENodeHelper.listToLines(affectedPoints, 10),
                    bundle_101_104.getString("cannotDeleteDataPointTitle"),
                    JOptionPane.OK_OPTION);
        }
        return doChange;
    }

    /**
     * Makes the same first decision as canDoChange but without the data-type refusal or the
     * dialog, so copies can retype a mapped real point once its exchange type matches or the user
     * agrees.
     */
    private boolean canDoChanges(IEC101DataType newDataType, IEC101OperateMode newOperateMode, Supplier<Boolean> askChangeType) {
        boolean typesMatchPoint;
        boolean doChanges;

        if ((associatedPoint == null) || (associatedPoint.isReference() && (!associatedPoint.isMapped()))) {
            // no point or a reference to nothing; leave it, there is no change allowed or needed.
            doChanges = true;
        } else {
            // check the new dataType is valid to associatePoint
            if (newDataType != null && (associatedPoint.isData() || (associatedPoint.isCommand() && newOperateMode != null))) {
                // check the exchange types match, otherwise will cause problems.
                typesMatchPoint = (newDataType.getENodeDataPointExchangeType(newOperateMode) == associatedPoint.getExchangeType());
                doChanges = typesMatchPoint || (!associatedPoint.isMapped()) || (associatedPoint.isRealPoint() && askChangeType.get());
            } else {
                doChanges = false;
            }
        }

        return doChanges;
    }

    /**
     * The data type is set before the time stamp so that the time stamp is checked against the
     * copied type. The data type check uses this row's current operate mode, and the copied mode
     * follows and is checked against the new type. Both go through the dialog-free canDoChanges
     * path.
     */
    public void copyFrom(IEC101TableRowInformation other, Supplier<Boolean> askChangeType) {
        setTag(other.getTag());
        setDescription(other.getDescription());
        setDataTypes(other.getDataType(), askChangeType);
        setTimeStampType(other.getTimeStampType());
        setInformationObjectAddress(other.getInformationObjectAddress());
        setRange(other.getRange());
        setCauseOfTransmission(other.getCauseOfTransmission());
        // On a client these getters return 0, 1 and 0 rather than the other row's stored values,
        // so those fixed values are what get copied.
        setCyclicTransmissionTime(other.getCyclicTransmissionTime());
        setScaledFactor(other.getScaledFactor());
        setOffSet(other.getOffSet());
        setDataClass(other.getDataClass());
        setOperateModes(other.getOperateMode(), askChangeType);
        setCommandSboTimeout(other.getCommandSboTimeout());

    }

    /**
     * Like copyFrom, but range, data type and address fire their _noRefresh event names. The time
     * stamp is set before the data type here, so it is checked against the old type, and
     * setDataTypes_noRefresh may then reset it to NO_TIME.
     */
    public void copyFromWithoutRefresh(IEC101TableRowInformation other, Supplier<Boolean> askChangeType) {
        setTag(other.getTag());
        setDescription(other.getDescription());
        setTimeStampType(other.getTimeStampType());
        setCauseOfTransmission(other.getCauseOfTransmission());
        setCyclicTransmissionTime(other.getCyclicTransmissionTime());
        setScaledFactor(other.getScaledFactor());
        setOffSet(other.getOffSet());
        setDataClass(other.getDataClass());
        setOperateModes(other.getOperateMode(), askChangeType);
        setCommandSboTimeout(other.getCommandSboTimeout());
        setRange_noRefresh(other.getRange());
        setDataTypes_noRefresh(other.getDataType(), askChangeType);
        setInformationObjectAddress_noRefresh(other.getInformationObjectAddress());
    }

    /**
     * Tells whether this row may take over the given row's data type. A row without a linked point
     * always may. A null incoming type gives false. An equal generated data type, an unmapped
     * point, or the server role gives true. On a client with a mapped point, the supplier is
     * invoked and the result is false. This row's own data type must be non-null when a point is
     * linked.
     */
    public boolean canUpdateFrom(IEC101TableRowInformation dummy, Supplier<Boolean> removeMappingOnFunctionChange) {

        boolean canUpdateFrom = false;
        if (associatedPoint == null) {
            canUpdateFrom = true;
        } else {
            if (dummy.getDataType() == null) {
                canUpdateFrom = false;
            } else if (getDataType().getENodeDataPointDataType() == dummy.getDataType().getENodeDataPointDataType()) {
                canUpdateFrom = true;
            } else if (associatedPoint.isMapped()) {
                if (mainModel.isClient()) {
                    if (removeMappingOnFunctionChange.get()) {
                        canUpdateFrom = false;
                    } else {
                        canUpdateFrom = false;
                    }
                } else { //Server
                    canUpdateFrom = true;
                }
            } else {
                canUpdateFrom = true;    // Not Mapped on Client Side, could change
            }
        }

        return canUpdateFrom;
    }

    /**
     * Resets a cause of transmission or operate mode that the current row state no longer allows
     * to the first allowed entry; a null value is left alone. When a value is out of place, its
     * list must be non-empty.
     */
    public void revalidate(Supplier<Boolean> askChangeType) { // Make sure you know what you are changing...
        ArrayList<IEC101CauseOfTransmission> availableCOT = IEC101CauseOfTransmission.getAvailable(this);
        if (getCauseOfTransmission() != null && !availableCOT.contains(getCauseOfTransmission())) {
            setCauseOfTransmission(availableCOT.get(0));
        }
        ArrayList<IEC101OperateMode> availableOpMode = IEC101OperateMode.getAvailable(this, mainModel.isClient());
        if (getOperateMode() != null && !availableOpMode.contains(getOperateMode())) {
            // Goes through setOperateMode, so the replacement can itself be refused by
            // canDoChange.
            setOperateMode(availableOpMode.get(0), askChangeType);
        }
    }

    public AENodeDataPoint getAssociatedPoint() {
        return associatedPoint;
    }

    /**
     * The old point stops being observed, and the row tag is cleared while no point is linked, so
     * the old point is not renamed. For a new point, the tag and description are copied in first
     * (a real point gets its own values written back), and the listener is added last so those
     * writes do not echo back through it.
     */
    public void setAssociatedPoint(AENodeDataPoint associatedPoint) {
        if (this.associatedPoint != null) {
            this.associatedPoint.removePropertyChangeListener(propertyChangeListenerDataPoint);
            this.associatedPoint = null;
            setTag(null);
        }
        this.associatedPoint = associatedPoint;
        if (associatedPoint != null) {
            setTag(associatedPoint.getTagName());
            setDescription(associatedPoint.getDescription());
            this.associatedPoint.addPropertyChangeListener(propertyChangeListenerDataPoint);
        }
    }

    /**
     * Requires a linked point. operateMode is assigned directly, with no check and no event, so
     * that the setDataType check that follows already sees the default mode. revalidate then runs
     * with the localiser's confirmation supplier.
     */
    public void setDefaultValuesFromAssociatedPoint() {
        setTag(associatedPoint.getTagName());
        setDescription(associatedPoint.getDescription());
        operateMode = IEC101OperateMode.getDefault(associatedPoint);
        setDataType(IEC101DataType.getDefault(associatedPoint, isData), null);
        setTimeStampType(IEC101TimeType.NO_TIME);
        setRange(associatedPoint.getRange());
        revalidate(ENodeLocaliser.askChangingPointRemovesMappingSupplier());
    }

    /**
     * Mirrors the linked point's tag, description and range events into the row. Setting the tag
     * or description writes the same value back to a real point.
     */
    private final PropertyChangeListener propertyChangeListenerDataPoint = (PropertyChangeEvent pce) -> {
        switch (pce.getPropertyName()) {
            case "tagName_OpenConfig":
                    setTag(associatedPoint.getTagName());
                break;    
            case "description_OpenConfig":
                    setDescription(associatedPoint.getDescription());
                break;        
            case "tagName":
                setTag(associatedPoint.getTagName());
                break;    
            case "description":
                setDescription(associatedPoint.getDescription());
                break;    
            case "range":
                // setRange applies the row's limits, so an out-of-limits range on the point is
                // replaced by the row's old range, which is pushed back to a real point.
                setRange(associatedPoint.getRange());
                break;
            // Refresh events and any other property names are ignored.
            case "refresh_OpenConfig":
            default:
                break;
        }
    };

    // PROPERTIES
    public static final String PROP_TAG = "tag";
    /**
     * Event names passed to firePropertyChange by the setters; listeners tell the fields apart by
     * these strings.
     */
    public static final String PROP_DESCRIPTION = "description";
    public static final String PROP_DATATYPE = "dataType";
    public static final String PROP_TIMESTAMPTYPE = "timeStampType";
    public static final String PROP_INFORMATIONOBJECTADDRESS = "informationObjectAddress";
    public static final String PROP_RANGE = "range";
    public static final String PROP_CAUSEOFTRANSMISSION = "causeOfTransmission";
    public static final String PROP_CYCLICTRANSMISSIONTIME = "cyclicTransmissionTime";
    public static final String PROP_SCALEDFACTOR = "scaledFactor";
    public static final String PROP_OFFSET = "offSet";
    public static final String PROP_OPERATEMODE = "operateMode";
    public static final String PROP_COMMANDSBOTIMEOUT = "commandSboTimeout";
    public static final String PROP_DATACLASS = "dataClass";

    /**
     * @return the dataClass
     */
    public IEC101DataClassType getDataClass() {
        return dataClass;
    }

    /**
     * @param value the new dataClass
     */
    public void setDataClass(Object value) {
        // Converts a name or display string with convertToEnum; text matching no constant becomes
        // null and clears the field.
        setDataClass((IEC101DataClassType) convertToEnum(IEC101DataClassType.class, value));
    }

    /**
     * @param dataClass the new dataClass
     */
    public void setDataClass(IEC101DataClassType dataClass) {
        // There is no validation here, so every call stores the value and fires the event.
        IEC101DataClassType oldDataClass = this.dataClass;
        this.dataClass = dataClass;
        propertyChangeSupport.firePropertyChange(PROP_DATACLASS, oldDataClass, dataClass);
    }

    /**
     * @return the commandSboTimeout
     */
    public Integer getCommandSboTimeout() {
        return commandSboTimeout;
    }

    /**
     * @param commandSboTimeout the new commandSboTimeout in mS
     */
    public void setCommandSboTimeout(Integer commandSboTimeout) {
        // Null is accepted; a value outside the SBO limits is dropped silently, with no event.
        if (commandSboTimeout == null || (commandSboTimeout >= IECCommon.getMinSBOTimeout() && commandSboTimeout <= IECCommon.getMaxSBOTimeout())) {
            Integer oldCommandSboTimeout = this.commandSboTimeout;
            this.commandSboTimeout = commandSboTimeout;
            propertyChangeSupport.firePropertyChange(PROP_COMMANDSBOTIMEOUT, oldCommandSboTimeout, commandSboTimeout);
        }
    }

    /**
     * @return the operateMode
     */
    public IEC101OperateMode getOperateMode() {
        return operateMode;
    }

    /**
     * @return the cyclicTransmissionTime
     */
    public Integer getCyclicTransmissionTime() {
        // Client callers always get 0; the stored value stays untouched.
        if (mainModel.isServer()) {
            return cyclicTransmissionTime;
        } else {
            return 0;
        }
    }

    /**
     * @return the Scaled Factor
     */
    public float getScaledFactor() {
        // Client callers always get 1.
        if (mainModel.isServer()) {
            return scaledFactor;
        } else {
            return 1;
        }

    }

    /**
     * @return the offSet
     */
    public Integer getOffSet() {
        // Client callers always get 0.
        if (mainModel.isServer()) {
            return offSet;
        } else {
            return 0;
        }
    }

    /**
     * @param cyclicTransmissionTime the new cyclicTransmissionTime in mS
     */
    public void setCyclicTransmissionTime(Integer cyclicTransmissionTime) {
        // Null is accepted; an out-of-range value is dropped without an event.
        if (cyclicTransmissionTime == null || (cyclicTransmissionTime >= IECCommon.getMinCyclicTransmissionTime() && cyclicTransmissionTime <= IECCommon.getMaxCyclicTransmissionTime())) {
            Integer oldCyclicTransmissionTime = this.cyclicTransmissionTime;
            this.cyclicTransmissionTime = cyclicTransmissionTime;
            propertyChangeSupport.firePropertyChange(PROP_CYCLICTRANSMISSIONTIME, oldCyclicTransmissionTime, cyclicTransmissionTime);
        }
    }

    /**
     * @param scaledFactor the new Scaled Factor
     */
    public void setScaledFactor(float scaledFactor) {
        // There is no null case; NaN fails both comparisons and is dropped without an event.
        if (scaledFactor >= IECCommon.getMinScaledFactor() && scaledFactor <= IECCommon.getMaxScaledFactor()) {
            float oldScaledFactor = this.scaledFactor;
            this.scaledFactor = scaledFactor;
            propertyChangeSupport.firePropertyChange(PROP_SCALEDFACTOR, oldScaledFactor, scaledFactor);
        }
    }

    /**
     * @param offSet the new offSet
     */
    public void setOffSet(Integer offSet) {
        // Null is accepted, though loading replaces a null offset with 0.
        if (offSet == null || (offSet >= IECCommon.getMinOffSet() && offSet <= IECCommon.getMaxOffSet())) {
            Integer oldoffset = this.offSet;
            this.offSet = offSet;
            propertyChangeSupport.firePropertyChange(PROP_OFFSET, oldoffset, offSet);
        }
    }

    /**
     * @return the causeOfTransmission
     */
    public IEC101CauseOfTransmission getCauseOfTransmission() {
        return causeOfTransmission;
    }

    /**
     * @param value the new causeOfTransmission
     */
    public void setCauseOfTransmission(Object value) {
        // Text matching no constant becomes null and clears the cause of transmission.
        setCauseOfTransmission((IEC101CauseOfTransmission) convertToEnum(IEC101CauseOfTransmission.class, value));
    }

    /**
     * @param causeOfTransmission the new causeOfTransmission
     */
    public void setCauseOfTransmission(IEC101CauseOfTransmission causeOfTransmission) {
        IEC101CauseOfTransmission oldCauseOfTransmission = this.causeOfTransmission;
        this.causeOfTransmission = causeOfTransmission;
        propertyChangeSupport.firePropertyChange(PROP_CAUSEOFTRANSMISSION, oldCauseOfTransmission, causeOfTransmission);
    }

    /**
     * @return the range
     */
    public Integer getRange() {
        return range;
    }

    /**
     * @param range the new range
     */
    public void setRange(Integer range) {
        // An out-of-range value leaves the row at its old range, and the event fires in either
        // case. The real point then receives the row's range.
        int minRange, maxRange;
        if (isData) {
            minRange = 1;
            maxRange = 1000;
        } else {
            minRange = 1;
            maxRange = 500;
        }
        Integer oldRange = this.range;
        this.range = range;

        // The check runs after the new value has been assigned, so the else branch must restore
        // the old range.
        if (range != null && range >= minRange && range <= maxRange) {
            propertyChangeSupport.firePropertyChange(PROP_RANGE, oldRange, range);
        } else {
            range = oldRange;
            this.range = range;
            propertyChangeSupport.firePropertyChange(PROP_RANGE, oldRange, range);
        }
        // Pushes the final range to a real linked point; reference points are not updated.
        if (associatedPoint != null && associatedPoint.isRealPoint()) {
            associatedPoint.asRealPoint().setRange(range);
        }

    }

    /**
     * @return the informationObjectAddress
     */
    public Integer getInformationObjectAddress() {
        return informationObjectAddress;
    }

    /**
     * @param informationObjectAddress the new informationObjectAddress
     */
    public void setInformationObjectAddress(Integer informationObjectAddress) {
        // Uses the limits captured at construction. Null is accepted; an out-of-range address is
        // dropped without an event.
        if (informationObjectAddress == null || (informationObjectAddress >= common.getMinInformationObjectAddress() && informationObjectAddress <= common.getMaxInformationObjectAddress())) {
            Integer oldInformationObjectAddress = this.informationObjectAddress;
            this.informationObjectAddress = informationObjectAddress;
            propertyChangeSupport.firePropertyChange(PROP_INFORMATIONOBJECTADDRESS, oldInformationObjectAddress, informationObjectAddress);
        }
    }

    /**
     * @return the timeStampType
     */
    public IEC101TimeType getTimeStampType() {
        return timeStampType;
    }

    public void setTimeStampType(Object value) {
        // Text matching no constant becomes null, which is stored only if the data type accepts
        // it.
        setTimeStampType((IEC101TimeType) convertToEnum(IEC101TimeType.class, value));
    }

    public void setTimeStampType(IEC101TimeType timeStampType) {
        // A time stamp that the current data type rejects is dropped without an event; with no
        // data type, any value is taken.
        if (getDataType() == null || getDataType().isCompatibleTimeType(timeStampType)) {
            IEC101TimeType oldTimeStampType = this.timeStampType;
            this.timeStampType = timeStampType;
            propertyChangeSupport.firePropertyChange(PROP_TIMESTAMPTYPE, oldTimeStampType, timeStampType);
        }
    }

    /**
     * @return the dataType
     */
    public IEC101DataType getDataType() {
        return dataType;
    }

    /**
     * @param value the new dataType
     * @param askChangeType a checkbox callback for confirming changing mapped
     * data point
     */
    public void setDataType(Object value, Supplier<Boolean> askChangeType) {
        // Converts the value and takes the dialog-checked setDataType path.
        setDataType((IEC101DataType) convertToEnum(IEC101DataType.class, value), askChangeType);
    }

    /**
     * @param newDataType the new dataType
     * @param askChangeType a checkbox callback for confirming changing mapped
     * data point
     */
    public void setDataType(IEC101DataType newDataType, Supplier<Boolean> askChangeType) {
        // The sequence is: check the change, clear an incompatible time stamp, assign, retype the
        // linked point, revalidate, then fire the event.
        if (canDoChange(newDataType, operateMode, askChangeType)) {
            if (newDataType == null || newDataType.isCompatibleTimeType(timeStampType)) {

            } else {
                // This runs while the old data type is still assigned, so setTimeStampType judges
                // NO_TIME against the old type.
                setTimeStampType(IEC101TimeType.NO_TIME);
            }

            IEC101DataType oldDataType = this.dataType;
            this.dataType = newDataType;
            // Needs the new dataType already assigned, since it generates the point's types from
            // it.
            checkAssociatedPointType();
            // Runs before the event, so listeners see a cause of transmission and operate mode
            // that already fit the new type.
            revalidate(askChangeType); //Probably safe to call a lot but only really needs if the call is going to change type
            propertyChangeSupport.firePropertyChange(PROP_DATATYPE, oldDataType, newDataType);
        }
        // Also runs when the change was refused.
        revalidate(askChangeType);
    }

    /**
     * @param value the new dataType
     * @param askChangeType a checkbox callback for confirming changing mapped
     * data point
     */
    public void setDataTypes(Object value, Supplier<Boolean> askChangeType) {
        // This overload routes to setDataType, so the data-type refusal and dialog of canDoChange
        // apply to it.
        setDataType((IEC101DataType) convertToEnum(IEC101DataType.class, value), askChangeType);
    }

    /**
     * @param newDataType the new dataType
     * @param askChangeType a checkbox callback for confirming changing mapped
     * data point
     */
    public void setDataTypes(IEC101DataType newDataType, Supplier<Boolean> askChangeType) {
        // Uses canDoChanges, so a mapped real point is retyped without the refusal dialog.
        if (canDoChanges(newDataType, operateMode, askChangeType)) {
            if (newDataType == null || newDataType.isCompatibleTimeType(timeStampType)) {

            } else {
                setTimeStampType(IEC101TimeType.NO_TIME);
            }

            IEC101DataType oldDataType = this.dataType;
            this.dataType = newDataType;
            checkAssociatedPointType();
            revalidate(askChangeType); //Probably safe to call a lot but only really needs if the call is going to change type
            propertyChangeSupport.firePropertyChange(PROP_DATATYPE, oldDataType, newDataType);
        }
        revalidate(askChangeType);
    }

    /**
     * @param value the new operateMode
     * @param askChangeType a checkbox callback for confirming exchange type
     * change when changing mapped data point
     */
    public void setOperateMode(Object value, Supplier<Boolean> askChangeType) {

        // Routes to the canDoChange path.
        setOperateMode((IEC101OperateMode) convertToEnum(IEC101OperateMode.class, value), askChangeType);
    }

    /**
     * @param operateMode the new operateMode
     * @param askChangeType a checkbox callback for confirming exchange type
     * change when changing mapped data point
     */
    public void setOperateMode(IEC101OperateMode operateMode, Supplier<Boolean> askChangeType) {
        // Checks the current data type against the new mode. Unlike the data type setters, it does
        // not call revalidate.
        if (canDoChange(dataType, operateMode, askChangeType)) {
            IEC101OperateMode oldOperateMode = this.operateMode;
            this.operateMode = operateMode;
            checkAssociatedPointType();
            propertyChangeSupport.firePropertyChange(PROP_OPERATEMODE, oldOperateMode, operateMode);
        }
    }

    /**
     * @param value the new operateMode
     * @param askChangeType a checkbox callback for confirming exchange type
     * change when changing mapped data point
     */
    public void setOperateModes(Object value, Supplier<Boolean> askChangeType) {
        // This overload routes to setOperateMode, not to the canDoChanges variant below.
        setOperateMode((IEC101OperateMode) convertToEnum(IEC101OperateMode.class, value), askChangeType);
    }

    /**
     * @param operateMode the new operateMode
     * @param askChangeType a checkbox callback for confirming exchange type
     * change when changing mapped data point
     */
    public void setOperateModes(IEC101OperateMode operateMode, Supplier<Boolean> askChangeType) {
        // Passes through canDoChanges, so no refusal dialog is shown.
        if (canDoChanges(dataType, operateMode, askChangeType)) {
            IEC101OperateMode oldOperateMode = this.operateMode;
            this.operateMode = operateMode;
            checkAssociatedPointType();
            propertyChangeSupport.firePropertyChange(PROP_OPERATEMODE, oldOperateMode, operateMode);
        }
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the new description
     */
    public void setDescription(String description) {
        // With a linked point, the row stores whatever the point reports after the write, so a
        // reference point keeps its own description. The event still carries the value passed in.
        String oldDescription = this.description;

        if (associatedPoint != null) {
            if (associatedPoint.isRealPoint()) {
                associatedPoint.asRealPoint().setDescription(description);
            }
            this.description = associatedPoint.getDescription();
        } else {
            this.description = description;
        }

        propertyChangeSupport.firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
    }

    /**
     * @return the tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * @param tag the new tag
     */
    public void setTag(String tag) {
        String oldTag = this.tag;

        // The same write-through rule as setDescription: the row keeps the point's tag name, and
        // the event carries the value passed in.
        if (associatedPoint != null) {
            if (associatedPoint.isRealPoint()) {
                associatedPoint.asRealPoint().setTagName(tag);
            }
            this.tag = associatedPoint.getTagName();
        } else {
            this.tag = tag;
        }

        propertyChangeSupport.firePropertyChange(PROP_TAG, oldTag, tag);
    }

    /**
     * Event names fired by the _noRefresh setters, which let listeners tell these updates apart
     * from the regular ones.
     */
    public static final String PROP_DATATYPE_noRefresh = "dataType_noRefresh";
    public static final String PROP_INFORMATIONOBJECTADDRESS_noRefresh = "informationObjectAddress_noRefresh";
    public static final String PROP_RANGE_noRefresh = "range_noRefresh";

    /**
     * @param range the new range
     */
    public void setRange_noRefresh(Integer range) {
        // Uses the same limits and restore rule as setRange, but reports under
        // PROP_RANGE_noRefresh.
        int minRange, maxRange;
        if (isData) {
            minRange = 1;
            maxRange = 1000;
        } else {
            minRange = 1;
            maxRange = 500;
        }
        Integer oldRange = this.range;
        this.range = range;

        if (associatedPoint != null && associatedPoint.isRealPoint()) {
            associatedPoint.asRealPoint().setRange(range);
        }
        if (range != null && range >= minRange && range <= maxRange) {
            propertyChangeSupport.firePropertyChange(PROP_RANGE_noRefresh, oldRange, range);
        } else {
            range = oldRange;
            this.range = range;
            propertyChangeSupport.firePropertyChange(PROP_RANGE_noRefresh, oldRange, range);
        }

    }

    /**
     * @param informationObjectAddress the new informationObjectAddress
     */
    public void setInformationObjectAddress_noRefresh(Integer informationObjectAddress) {
        // Same check as setInformationObjectAddress, reported under
        // PROP_INFORMATIONOBJECTADDRESS_noRefresh.
        if (informationObjectAddress == null || (informationObjectAddress >= common.getMinInformationObjectAddress() && informationObjectAddress <= common.getMaxInformationObjectAddress())) {
            Integer oldInformationObjectAddress = this.informationObjectAddress;
            this.informationObjectAddress = informationObjectAddress;
            propertyChangeSupport.firePropertyChange(PROP_INFORMATIONOBJECTADDRESS_noRefresh, oldInformationObjectAddress, informationObjectAddress);
        }
    }

    /**
     * @param newDataType the new dataType
     * @param askChangeType a checkbox callback for confirming changing mapped
     * data point
     */
    public void setDataType_noRefresh(IEC101DataType newDataType, Supplier<Boolean> askChangeType) {
        // The canDoChange path, with the refusal dialog, reported under PROP_DATATYPE_noRefresh.
        if (canDoChange(newDataType, operateMode, askChangeType)) {
            if (newDataType == null || newDataType.isCompatibleTimeType(timeStampType)) {

            } else {
                setTimeStampType(IEC101TimeType.NO_TIME);
            }

            IEC101DataType oldDataType = this.dataType;
            this.dataType = newDataType;
            checkAssociatedPointType();
            revalidate(askChangeType); //Probably safe to call a lot but only really needs if the call is going to change type
            propertyChangeSupport.firePropertyChange(PROP_DATATYPE_noRefresh, oldDataType, newDataType);
        }
        revalidate(askChangeType);
    }

    /**
     * @param newDataType the new dataType
     * @param askChangeType a checkbox callback for confirming changing mapped
     * data point
     */
    public void setDataTypes_noRefresh(IEC101DataType newDataType, Supplier<Boolean> askChangeType) {
        // The canDoChanges path without the dialog, used by copyFromWithoutRefresh and reported
        // under PROP_DATATYPE_noRefresh.
        if (canDoChanges(newDataType, operateMode, askChangeType)) {
            if (newDataType == null || newDataType.isCompatibleTimeType(timeStampType)) {

            } else {
                setTimeStampType(IEC101TimeType.NO_TIME);
            }

            IEC101DataType oldDataType = this.dataType;
            this.dataType = newDataType;
            checkAssociatedPointType();
            revalidate(askChangeType); //Probably safe to call a lot but only really needs if the call is going to change type
            propertyChangeSupport.firePropertyChange(PROP_DATATYPE_noRefresh, oldDataType, newDataType);
        }
        revalidate(askChangeType);
    }

    @Override
    public String toString() {
        // A null tag, description or address is printed as null.
        return String.format("{tag=\"%s\" description=\"%s\" IOA=%d}", tag, description, informationObjectAddress);
    }

    /**
     * Function allowing a string to be converted to an enum.
     *
     * @param classEnumType the enum type. Template callers type can be inferred
     * @param value value to convert, or already enum
     * @return enum value or null if no match
     */
    private Object convertToEnum(Class classEnumType, Object value) {
        // Null input, and text matching no constant, both give null.
        Object returnValue = null;

        if (classEnumType.isInstance(value)) {
            returnValue = value;
        } else if (value != null) {
            String stringValue = value.toString();
            for (Object enumValue : classEnumType.getEnumConstants()) {
                Enum enumType = (Enum) enumValue;
                // A value matching either the constant name written by enumSave or its toString
                // text is accepted; the first match in declaration order wins.
                if (enumType.name().equals(stringValue) || enumType.toString().equals(stringValue)) {
                    returnValue = enumType;
                    break;
                }
            }
        }

        return returnValue;
    }

    /**
     * Carries this row as the event source. It is transient, so Java serialization leaves it out.
     */
    protected final transient PropertyChangeSupport propertyChangeSupport = new ENodePropertyChangeSupport(this);

    /**
     * Add PropertyChangeListener.
     *
     * @param listener PropertyChangeListener to add.
     */
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove PropertyChangeListener.
     *
     * @param listener PropertyChangeListener to remove.
     */
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
