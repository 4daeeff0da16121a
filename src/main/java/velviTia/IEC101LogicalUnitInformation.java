/*
 * Holds one logical unit of an IEC 101 configuration: two row lists, one for data points and one
 * for commands, shown in a panel whose buttons forward add, delete and modify requests to the
 * module. After every change to the lists, setTableValues re-attaches row listeners, pushes both
 * lists to the panel, and recomputes three checks over all rows together. The checks are missing
 * or duplicate information object addresses, per-type point totals over a limit, and overlapping
 * address ranges. Each check marks offending rows in both table managers and sets a bound boolean
 * property. Row property events rerun only the affected check; rows can also be saved to and
 * loaded from XML.
 */
package velviTia;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPointReference;
import enode.common.generic.XMLHelper;
import enode.common.interfac.IENodeModuleConfigurer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The panel is created and owned here, and IPanelGenerator exposes it through getPanel.
 */
public class IEC101LogicalUnitInformation implements IPanelGenerator {

    private final IEC101MainModel mainModel;

    private final IEC101DataContainerPanel panel;

    /**
     * Rows of the data table; getRowsData returns this same list, so callers share it.
     */
    private final ArrayList<IEC101TableRowInformation> rowInfoData;
    /**
     * Rows of the commands table; getRowsCommands returns this same list.
     */
    private final ArrayList<IEC101TableRowInformation> rowInfoCommands;

    private int logicalAddress;

    /**
     * Field initializers such as the listeners and propertyChangeSupport run before this body, so
     * setLogicalAddress and setTableValues can use them here.
     */
    public IEC101LogicalUnitInformation(final IEC101MainModel mainModel, int address) {
        this.mainModel = mainModel;
        // The panel must exist before setLogicalAddress, which writes the address into the panel's
        // spinner.
        this.panel = new IEC101DataContainerPanel(mainModel);

        rowInfoData = new ArrayList<>();
        rowInfoCommands = new ArrayList<>();

        setLogicalAddress(address);
        setTableValues();

        final IEC101LogicalUnitInformation logicalUnitInformation = this;

        // Data add button: a client asks the module to add points, while a server turns the
        // returned new references straight into rows through informNewReferences.
        panel.getjButtonDataAdd().addActionListener(ae -> {
            if (mainModel.isClient()) {
                mainModel.getENodeModule().requestAddDataPoints(logicalUnitInformation, true);
            } else {
                // if this is the server, always add new points
                logicalUnitInformation.informNewReferences(mainModel.getENodeModule()
                        .requestAddDataPointReferences(logicalUnitInformation, true).getNewReferences());
            }
        });

        // Adds one point through the module, then selects the last index of the data list, e.g.
        // index 4 when the list now holds 5 rows.
        panel.getjButtonDataPlusOne().addActionListener(ae -> {
            mainModel.getENodeModule().addSingleDataPoints(logicalUnitInformation, true, rowInfoData, rowInfoCommands);
            panel.getTableManagerData().addSelectedRows(rowInfoData.size() - 1);
        });

        panel.getjButtonDataDelete().addActionListener(ae
                -> mainModel.getENodeModule().requestRemoveSelectedDataPoints(logicalUnitInformation, true));

        panel.getjButtonDataModify().addActionListener(ae
                -> mainModel.getENodeModule().requestModifySelectedDataPoints(logicalUnitInformation, true));

        // ----------------------------------------------------------------------------------------

        panel.getjButtonCommandsAdd().addActionListener(ae -> {
            if (mainModel.isClient()) {
                mainModel.getENodeModule().requestAddDataPoints(logicalUnitInformation, false);
            } else {
                // if this is the server, always add new points
                logicalUnitInformation.informNewReferences(mainModel.getENodeModule()
                        .requestAddDataPointReferences(logicalUnitInformation, false).getNewReferences());
            }
        });

        // Same as the data plus-one button, but passes false and selects the last command row.
        panel.getjButtonCommandsPlusOne().addActionListener(ae -> {
            mainModel.getENodeModule().addSingleDataPoints(logicalUnitInformation, false, rowInfoData, rowInfoCommands);
            panel.getTableManagerCommands().addSelectedRows(rowInfoCommands.size() - 1);
        });

        panel.getjButtonCommandsDelete().addActionListener(ae
                -> mainModel.getENodeModule().requestRemoveSelectedDataPoints(logicalUnitInformation, false));

        panel.getjButtonCommandsModify().addActionListener(ae
                -> mainModel.getENodeModule().requestModifySelectedDataPoints(logicalUnitInformation, false));

    }

    /**
     * A null list is ignored and leaves the tables untouched. Each reference becomes a row whose
     * table follows the reference's own isData flag, not the button that triggered it.
     * setTableValues runs once after all rows are appended.
     */
    public void informNewReferences(ArrayList<ENodeDataPointReference> newReferencesList) {
        if (newReferencesList != null) {
            for (ENodeDataPointReference newReference : newReferencesList) {
                boolean isData = newReference.isData();
                IEC101TableRowInformation newRow = new IEC101TableRowInformation(mainModel, isData);
                newRow.setAssociatedPoint(newReference);
                newRow.setDefaultValuesFromAssociatedPoint();

                ArrayList<IEC101TableRowInformation> existingInfoList = isData ? rowInfoData : rowInfoCommands;
                existingInfoList.add(newRow);
            }

            setTableValues();
        }
    }

    /**
     * Adds or removes the given rows in the data or commands list, then resyncs panel and checks.
     * removeAll matches rows by equals, so rows absent from the list are simply skipped.
     */
    public void informDataPointChange(boolean added, boolean isData,
            ArrayList<IEC101TableRowInformation> eventRowInfoList) {
        ArrayList<IEC101TableRowInformation> existingInfoList = isData ? rowInfoData : rowInfoCommands;

        if (added) {
            existingInfoList.addAll(eventRowInfoList);
        } else {
            existingInfoList.removeAll(eventRowInfoList);
        }

        setTableValues();
    }

    /**
     * Listeners are attached before the panel gets the lists, and all three checks are recomputed
     * afterwards. This runs after every bulk change, so newly added rows get listeners and removed
     * rows stop being counted.
     */
    private void setTableValues() {
        addIOAListenersIfAbsent(rowInfoData);
        addIOAListenersIfAbsent(rowInfoCommands);

        addRestrictRangeOverlapListenersIfAbsent(rowInfoData);
        addRestrictRangeOverlapListenersIfAbsent(rowInfoCommands);

        addRestrictPointsNumberListenersIfAbsent(rowInfoData);
        addRestrictPointsNumberListenersIfAbsent(rowInfoCommands);

        panel.setTableValues(rowInfoData, rowInfoCommands);

        refreshConflictingIOAState();
        refreshRestrictRangeOverlapState();
        refreshRestrictPointsNumberState();
    }

    // ------------------------------------------------------------------------------
    //
    // Getters
    //
    // ------------------------------------------------------------------------------
    public ArrayList<IEC101TableRowInformation> getSelectedRows(boolean ofData) {
        // Delegates to the panel's current table selection; ofData picks the data table, otherwise
        // the commands table.
        return panel.getSelectedRows(ofData);
    }

    public ArrayList<IEC101TableRowInformation> getRowsData() {
        return rowInfoData;
    }

    public ArrayList<IEC101TableRowInformation> getRowsCommands() {
        return rowInfoCommands;
    }

    @Override
    public IEC101DataContainerPanel getPanel() {
        return panel;
    }

    /**
     * Appends the associated point of every row into the caller's list, data rows before command
     * rows, and returns that same list.
     */
    public ArrayList<AENodeDataPoint> calcDataPoints(ArrayList<AENodeDataPoint> pointList) {
        for (IEC101TableRowInformation row : rowInfoData) {
            pointList.add(row.getAssociatedPoint());
        }

        for (IEC101TableRowInformation row : rowInfoCommands) {
            pointList.add(row.getAssociatedPoint());
        }

        return pointList;
    }

    // ------------------------------------------------------------------------------
    //
    // XML manipulation
    //
    // ------------------------------------------------------------------------------
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Ends any active cell edit on the panel before the rows are read.
        panel.stopCellEditing();

        element.setAttribute(PROP_LOGICALADDRESS, "" + logicalAddress);

        // Write rows in data table
        Element eData = (Element) element.appendChild(document.createElement("Data"));
        for (IEC101TableRowInformation info : rowInfoData) {
            eData.appendChild(info.saveToXMLElement(document, document.createElement("RowInfo"), eNodeModuleConfigurer));
        }

        // Write rows in commands table
        Element eCommands = (Element) element.appendChild(document.createElement("Commands"));
        for (IEC101TableRowInformation info : rowInfoCommands) {
            eCommands.appendChild(info.saveToXMLElement(document, document.createElement("RowInfo"), eNodeModuleConfigurer));
        }

        return element;
    }

    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Integer.valueOf throws NumberFormatException when the attribute is not a number, before
        // any row is loaded.
        setLogicalAddress(Integer.valueOf(element.getAttribute(PROP_LOGICALADDRESS)));

        // Load rows in data table
        Element eData = XMLHelper.getChildElementByTagName(element, "Data");
        // Loaded rows are appended to the existing lists, which are not cleared first.
        for (Element eRow : XMLHelper.getElementChildren(eData)) {
            IEC101TableRowInformation rowInfo = new IEC101TableRowInformation(mainModel, true);
            rowInfo.loadFromXMLElement(eRow, eNodeModuleConfigurer);
            rowInfoData.add(rowInfo);
        }

        // Load rows in commands table
        Element eCommands = XMLHelper.getChildElementByTagName(element, "Commands");
        for (Element eRow : XMLHelper.getElementChildren(eCommands)) {
            IEC101TableRowInformation rowInfo = new IEC101TableRowInformation(mainModel, false);
            rowInfo.loadFromXMLElement(eRow, eNodeModuleConfigurer);
            rowInfoCommands.add(rowInfo);
        }

        // One resync after both lists are filled attaches listeners and runs all checks for the
        // loaded rows.
        setTableValues();
    }

    // ------------------------------------------------------------------------------
    //
    // Bound properties
    //
    // ------------------------------------------------------------------------------
    public int getLogicalAddress() {
        return logicalAddress;
    }

    /**
     * Stores the value, mirrors it in the spinner, and notifies listeners. PropertyChangeSupport
     * sends no event when old and new values are equal.
     */
    public void setLogicalAddress(int logicalAddress) {
        //Guardar valor anterior
        int oldRtuAddress = this.logicalAddress;

        //Actualizar variable local
        this.logicalAddress = logicalAddress;

        //Actualizar en interfaz gráfica
        panel.getjSpinnerLogicalAddress().setValue(logicalAddress);

        //Actualizar observador
        propertyChangeSupport.firePropertyChange(PROP_LOGICALADDRESS, oldRtuAddress, logicalAddress);
    }

    // ------------------------------------------------------------------------------
    public static final String PROP_LOGICALADDRESS = "logicalAddress";
    /**
     * Property name of the IOA conflict flag; it is also the key for the change events fired on
     * it.
     */
    public static final String PROP_CONFLICTINGINFORMATIONOBJECTADDRESSES = "conflictingInformationObjectAddresses";

    /**
     * True while any row lacks an information object address or shares one with another row; only
     * refreshConflictingIOAState sets it.
     */
    private boolean conflictingInformationObjectAddresses = false;

    public boolean isConflictingInformationObjectAddresses() {
        return conflictingInformationObjectAddresses;
    }

    /**
     * Private because only the conflict check may change it; it fires an event only when the flag
     * flips.
     */
    private void setConflictingInformationObjectAddresses(boolean conflictingInformationObjectAddresses) {
        boolean oldConflictingInformationObjectAddresses = this.conflictingInformationObjectAddresses;
        this.conflictingInformationObjectAddresses = conflictingInformationObjectAddresses;

        propertyChangeSupport.firePropertyChange(PROP_CONFLICTINGINFORMATIONOBJECTADDRESSES, oldConflictingInformationObjectAddresses, conflictingInformationObjectAddresses);
    }

    public static final String PROP_RESTRICTPOINTSNUMBER = "restrictPointsNumber";

    /**
     * True while some data type's summed ranges exceed that type's restrict number.
     */
    private boolean restrictPointsNumber = false;

    public boolean isRestrictPointsNumber() {
        return restrictPointsNumber;
    }

    public void setRestrictPointsNumber(boolean restrictPointsNumber) {
        boolean oldRestrictPointsNumber = this.restrictPointsNumber;
        this.restrictPointsNumber = restrictPointsNumber;

        propertyChangeSupport.firePropertyChange(PROP_RESTRICTPOINTSNUMBER, oldRestrictPointsNumber, restrictPointsNumber);
    }

    public static final String PROP_RESTRICTRANGEOVERLAP = "restrictRangeOverlap";

    /**
     * True while at least one address is covered by the ranges of two or more rows.
     */
    private boolean restrictRangeOverlap = false;

    public boolean isRestrictRangeOverlap() {
        return restrictRangeOverlap;
    }

    public void setRestrictRangeOverlap(boolean restrictRangeOverlap) {
        boolean oldRestrictRangeOverlap = this.restrictRangeOverlap;
        this.restrictRangeOverlap = restrictRangeOverlap;

        propertyChangeSupport.firePropertyChange(PROP_RESTRICTRANGEOVERLAP, oldRestrictRangeOverlap, restrictRangeOverlap);
    }

    // ------------------------------------------------------------------------------
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    // ------------------------------------------------------------------------------
    //
    // IOA conflict detection
    //
    // ------------------------------------------------------------------------------
    private void addIOAListenersIfAbsent(ArrayList<IEC101TableRowInformation> rowInfoList) {
        // Each row is detached from the listener before it is attached, so repeated setTableValues
        // calls re-register rather than stack the listener, provided the row's remove undoes one
        // add.
        for (IEC101TableRowInformation rowInfo : rowInfoList) {
            rowInfo.removePropertyChangeListener(ioaChangeListener);
            rowInfo.addPropertyChangeListener(ioaChangeListener);
        }
    }

    /**
     * Reacts only to changes of a row's informationObjectAddress; other row properties are ignored
     * here.
     */
    private final PropertyChangeListener ioaChangeListener = evt -> {
        if (evt.getPropertyName().equals("informationObjectAddress")) {
            refreshConflictingIOAState();
        }
    };

    /**
     * Checks rows from both tables together, so a data row and a command row with the same address
     * conflict.
     */
    private void refreshConflictingIOAState() {

        //Generar una lista con todas las filas
        ArrayList<IEC101TableRowInformation> allRowInformationList = new ArrayList<>();
        boolean nullIoaExists = false;

        allRowInformationList.addAll(rowInfoData);
        allRowInformationList.addAll(rowInfoCommands);

        //Buscar conflictos
        ArrayList<IEC101TableRowInformation> conflictingRowInformationList = new ArrayList<>();
        // For example, with rows A and B at address 5 and C at 7, the pass for A finds B and lists
        // A and B. The pass for B skips A because A is already listed, and C matches nothing. The
        // result is [A, B].
        for (IEC101TableRowInformation rowInfoOutside : allRowInformationList) {
            if (rowInfoOutside.getInformationObjectAddress() != null) {
                for (IEC101TableRowInformation rowInfoInside : allRowInformationList) {
                    if (rowInfoOutside != rowInfoInside) {
                        if (!conflictingRowInformationList.contains(rowInfoInside)) {
                            if (Objects.equals(rowInfoInside.getInformationObjectAddress(), rowInfoOutside.getInformationObjectAddress())) {
                                conflictingRowInformationList.add(rowInfoOutside);
                                conflictingRowInformationList.add(rowInfoInside);
                            }
                        }
                    }
                }

            } else {
                // A row without an address always counts as a conflict on its own.
                conflictingRowInformationList.add(rowInfoOutside);
                nullIoaExists = true;
            }
        }

        //Informar al PanelTableManager los campos que estén en conflicto
        panel.getTableManagerData().setConflictingIOAs(conflictingRowInformationList);
        // Both table managers get the same combined list, so each receives rows from both tables.
        panel.getTableManagerCommands().setConflictingIOAs(conflictingRowInformationList);

        //Actualizar estado de direcciones
        setConflictingInformationObjectAddresses(nullIoaExists || conflictingRowInformationList.size() > 0);
    }

    // ------------------------------------------------------------------------------
    //
    // Points number restriction
    //
    // ------------------------------------------------------------------------------
    private void addRestrictPointsNumberListenersIfAbsent(ArrayList<IEC101TableRowInformation> rowInfoList) {
        for (IEC101TableRowInformation rowInfo : rowInfoList) {
            // Same remove-then-add registration as for the IOA listener, but with the point-count
            // listener.
            rowInfo.removePropertyChangeListener(restrictPointsNumberChangeListener);
            rowInfo.addPropertyChangeListener(restrictPointsNumberChangeListener);
        }
    }

    /**
     * Either a range or a data type change can move a row's points between type totals, so both
     * trigger a recount.
     */
    private final PropertyChangeListener restrictPointsNumberChangeListener = evt -> {
        if (evt.getPropertyName().equals("range")) {
            refreshRestrictPointsNumberState();
        }
        if (evt.getPropertyName().equals("dataType")) {
            refreshRestrictPointsNumberState();
        }
    };

    /**
     * Once a type is over its limit, every row of that type is highlighted, including rows whose
     * range was zero and so not counted.
     */
    private void refreshRestrictPointsNumberState() {

        //Generar una lista con todas las filas
        ArrayList<IEC101TableRowInformation> allRowInformationList = new ArrayList<>();

        allRowInformationList.addAll(rowInfoData);
        allRowInformationList.addAll(rowInfoCommands);

        //Buscar errores de restricción
        ArrayList<IEC101DataType> DataPointRestrictErr = countIEC101RestrictErrors(allRowInformationList);

        //Filas cuyo tipo de dato supera el número restrictivo
        ArrayList<IEC101TableRowInformation> restrictPointsNumberRowInformationList = new ArrayList<>();
        for (IEC101TableRowInformation rowInfoAlert : allRowInformationList) {
            // Compares the row's type with the flagged types; rows with a null type never match.
            if (DataPointRestrictErr.contains(rowInfoAlert.getDataType())) {
                restrictPointsNumberRowInformationList.add(rowInfoAlert);
            }
        }

        //Enviar información a actualizar fondo de filas
        panel.getTableManagerData().setRestrictPointsNumber(restrictPointsNumberRowInformationList);
        panel.getTableManagerCommands().setRestrictPointsNumber(restrictPointsNumberRowInformationList);

        //Actualizar estado de puntos restrictivos
        setRestrictPointsNumber(restrictPointsNumberRowInformationList.size() > 0);
    }

    ArrayList<IEC101DataType> countIEC101RestrictErrors(ArrayList<IEC101TableRowInformation> pointList) {
        // One row per enum constant, indexed by ordinal. Column 0 counts rows and column 1 sums
        // their ranges; only column 1 is compared with the limit.
        int[][] IEC101DataTypeCounter = new int[IEC101DataType.values().length][2];
        ArrayList<IEC101DataType> restrictErrorsFunctions = new ArrayList<>();

        //Número de filas y número de puntos por tipo de dato
        for (int row = 0; row < pointList.size(); row++) {
            IEC101TableRowInformation baseRow = pointList.get(row);

            // Rows lacking a type or range, or with range 0, add nothing to either column.
            if (baseRow.getDataType() != null && baseRow.getRange() != null && baseRow.getRange() != 0) //Aumentar # de puntos
            {
                IEC101DataTypeCounter[baseRow.getDataType().ordinal()][0]++;
                IEC101DataTypeCounter[baseRow.getDataType().ordinal()][1] += baseRow.getRange();
            }
        }

        // For example, if a type's restrict number were 100 and two rows of it had ranges 60 and
        // 50, the sum 110 exceeds 100 and the type is flagged.
        for (int i = 0; i < IEC101DataType.values().length; i++) {
            // The counter index i is paired with whatever type valueOf returns for that index.
            IEC101DataType checkedDataType = IEC101DataType.valueOf(i);

            //Si hay incompatibilidad de puntos con número restrictivo máximo
            if (IEC101DataTypeCounter[i][1] > checkedDataType.getRestrictNumber()) {
                restrictErrorsFunctions.add(IEC101DataType.valueOf(i));
            }
        }

        return restrictErrorsFunctions;
    }

    // ------------------------------------------------------------------------------
    //
    // Range overlap check
    //
    // ------------------------------------------------------------------------------
    private void addRestrictRangeOverlapListenersIfAbsent(ArrayList<IEC101TableRowInformation> rowInfoList) {
        for (IEC101TableRowInformation rowInfo : rowInfoList) {
            rowInfo.removePropertyChangeListener(restrictRangeOverlapChangeListener);
            rowInfo.addPropertyChangeListener(restrictRangeOverlapChangeListener);
        }
    }

    /**
     * The covered addresses depend on both start and range, so a change to either reruns the
     * overlap check.
     */
    private final PropertyChangeListener restrictRangeOverlapChangeListener = evt -> {
        if (evt.getPropertyName().equals("range")) {
            refreshRestrictRangeOverlapState();
        }
        if (evt.getPropertyName().equals("informationObjectAddress")) {
            refreshRestrictRangeOverlapState();
        }
    };

    /**
     * Uses rows from both tables, so a command range can overlap a data range.
     */
    private void refreshRestrictRangeOverlapState() {

        //Generar una lista con todas las filas
        ArrayList<IEC101TableRowInformation> allRowInformationList = new ArrayList<>();

        allRowInformationList.addAll(rowInfoData);
        allRowInformationList.addAll(rowInfoCommands);

        //Buscar errores de rango
        ArrayList<IEC101TableRowInformation> RestrictRangeOverlapAlert = countIEC101RestrictRangeOverlapAlert(allRowInformationList);

        //Enviar información a actualizar fondo de filas
        panel.getTableManagerData().setRestrictRangeOverlap(RestrictRangeOverlapAlert);
        panel.getTableManagerCommands().setRestrictRangeOverlap(RestrictRangeOverlapAlert);

        //Actualizar estado de solapamiento de rangos
        setRestrictRangeOverlap(RestrictRangeOverlapAlert.size() > 0);
    }

    /**
     * Makes two passes over the rows. The first records every address each row covers, from its
     * start up to start plus range minus one, and notes repeats. The second returns the rows
     * covering any repeated address.
     */
    ArrayList<IEC101TableRowInformation> countIEC101RestrictRangeOverlapAlert(ArrayList<IEC101TableRowInformation> pointList) {
        ArrayList<Integer> addressUsedList = new ArrayList<>();
        ArrayList<Integer> addressAlertList = new ArrayList<>();
        ArrayList<IEC101TableRowInformation> restrictRangeOverlapRows = new ArrayList<>();

        //Registrar direcciones usadas y repetidas dentro de cada rango
        for (int row = 0; row < pointList.size(); row++) {
            IEC101TableRowInformation baseRow = pointList.get(row);

            // Rows without an address are skipped in both passes; a range of 0 covers no address.
            if (baseRow.getInformationObjectAddress() != null) //Hay dirección para segmento
            {
                for (int i = 0; i < baseRow.getRange(); i++) {
                    int addressStart = baseRow.getInformationObjectAddress();

                    //Verificar abuso
                    if (addressUsedList.contains(addressStart + i)) {
                        addressAlertList.add(addressStart + i);
                    } else {
                        addressUsedList.add(addressStart + i);
                    }
                }
            }
        }

        //Registrar solapadores de dirección
        for (int row = 0; row < pointList.size(); row++) {
            IEC101TableRowInformation baseRow = pointList.get(row);

            if (baseRow.getInformationObjectAddress() != null) {
                for (int i = 0; i < baseRow.getRange(); i++) {
                    int addressStart = baseRow.getInformationObjectAddress();

                    if (addressAlertList.contains(addressStart + i)) {
                        restrictRangeOverlapRows.add(baseRow);
                        // Stops at the first repeated address, so each row is listed at most once.
                        break;
                    }
                }
            }
        }

        return restrictRangeOverlapRows;
    }
}
