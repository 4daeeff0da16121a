// Stand-in for the host designer application's API: lets the user paste tab-separated text (as
// copied from a spreadsheet) into a table, from the selected cell on.
package enode.common.generic;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class ENodeTableAdapter {

    private final JTable table;
    private boolean allowPaste;

    public ENodeTableAdapter(JTable table) {
        this.table = table;
    }

    public ENodeTableAdapter setAllowPaste(boolean allowPaste) {
        this.allowPaste = allowPaste;
        return this;
    }

    public void install() {
        if (allowPaste) {
            KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
            table.getInputMap(JComponent.WHEN_FOCUSED).put(paste, "pasteCells");
            table.getActionMap().put("pasteCells", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        paste((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
                    } catch (Exception ex) {
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            });
        }
    }

    private void paste(String text) {
        int startRow = Math.max(table.getSelectedRow(), 0);
        int startColumn = Math.max(table.getSelectedColumn(), 0);
        String[] lines = text.split("\n");
        for (int r = 0; r < lines.length && startRow + r < table.getRowCount(); r++) {
            String[] cells = lines[r].split("\t", -1);
            for (int c = 0; c < cells.length && startColumn + c < table.getColumnCount(); c++) {
                if (table.isCellEditable(startRow + r, startColumn + c)) {
                    table.setValueAt(cells[c].trim(), startRow + r, startColumn + c);
                }
            }
        }
    }
}
