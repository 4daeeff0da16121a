// Stand-in for the host designer application's API: tooltips on a table's column headers. Every
// instance made for a table shares that table's tooltips.
package enode.common.generic;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableColumnHeaderToolTips {

    private final HashMap<TableColumn, String> toolTips;

    @SuppressWarnings("unchecked")
    public TableColumnHeaderToolTips(JTable table) {
        JTableHeader header = table.getTableHeader();
        HashMap<TableColumn, String> shared = (HashMap<TableColumn, String>) header.getClientProperty(TableColumnHeaderToolTips.class);
        if (shared == null) {
            shared = new HashMap<>();
            header.putClientProperty(TableColumnHeaderToolTips.class, shared);
            HashMap<TableColumn, String> tips = shared;
            header.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    int column = header.columnAtPoint(e.getPoint());
                    header.setToolTipText(column < 0 ? null : tips.get(header.getColumnModel().getColumn(column)));
                }
            });
        }
        toolTips = shared;
    }

    public void setToolTip(TableColumn column, String toolTip) {
        toolTips.put(column, toolTip);
    }
}
