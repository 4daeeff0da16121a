// Stand-in for the host designer application's API: a text cell editor that writes every change
// into the table while it is still open.
package enode.common.generic;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ENodeTableCellEditor extends DefaultCellEditor {

    private JTable table;
    private int row;
    private int column;

    public ENodeTableCellEditor(int horizontalAlignment) {
        super(new JTextField());
        JTextField field = (JTextField) getComponent();
        field.setHorizontalAlignment(horizontalAlignment);
        field.getDocument().addDocumentListener(new DocumentChangeListener(e -> {
            if (table != null && table.isEditing() && !field.getText().equals(String.valueOf(table.getValueAt(row, column)))) {
                table.setValueAt(field.getText(), row, column);
            }
        }));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = null;
        Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        this.table = table;
        this.row = row;
        this.column = column;
        return component;
    }
}
