// Stand-in for the host designer application's API: a table cell renderer with colours, tooltips
// and shown values set per cell (model row and column) and colours per row.
package enode.common.generic;

import enode.common.datapoint.AENodeDataPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ENodeTableCellRenderer extends DefaultTableCellRenderer {

    public static final Color CELL_EMPTY = new Color(255, 200, 200);
    public static final Color CELL_CONFLICTING = new Color(255, 155, 155);
    public static final Color CELL_RANGE_OVERLAP = new Color(255, 210, 120);
    public static final Color CELL_RESTRICT = new Color(255, 170, 220);
    public static final Color CELL_DISABLED = new Color(225, 225, 225);
    private static final Color ROW_REFERENCE = new Color(230, 240, 255);

    private final HashMap<Point, Color> cellColours = new HashMap<>();
    private final HashMap<Point, String> cellTooltips = new HashMap<>();
    private final HashMap<Point, Object> cellValuesToShow = new HashMap<>();
    private final HashMap<Integer, Color> rowColours = new HashMap<>();
    private Color allRowsColour;

    public ENodeTableCellRenderer(Class<?> columnClass) {
    }

    /** Real points show on the table's background, references on a light blue. */
    public static Color getDefaultRowColour(AENodeDataPoint point) {
        return point.isReference() ? ROW_REFERENCE : null;
    }

    public void setRowColour(int row, Color colour) {
        rowColours.put(row, colour);
    }

    public void setRowColour(Color colour) {
        allRowsColour = colour;
    }

    public void clearAllColours() {
        cellColours.clear();
        rowColours.clear();
        allRowsColour = null;
    }

    public void setCellColour(int row, int column, Color colour) {
        cellColours.put(new Point(row, column), colour);
    }

    public void setCellTooltip(int row, int column, String tooltip) {
        cellTooltips.put(new Point(row, column), tooltip);
    }

    /** A value shown instead of the model's; null shows the model's value. */
    public void setCellValueToShow(int row, int column, Object value) {
        cellValuesToShow.put(new Point(row, column), value);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Point cell = new Point(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
        Object shown = cellValuesToShow.get(cell);
        Component component = super.getTableCellRendererComponent(table, shown != null ? shown : value, isSelected, hasFocus, row, column);
        Color colour = cellColours.get(cell);
        if (colour == null) {
            colour = rowColours.get(cell.x);
        }
        if (colour == null) {
            colour = allRowsColour;
        }
        if (!isSelected) {
            component.setBackground(colour != null ? colour : table.getBackground());
        }
        setToolTipText(cellTooltips.get(cell));
        return component;
    }
}
