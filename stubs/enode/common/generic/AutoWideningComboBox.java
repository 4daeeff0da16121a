// Stand-in for the host designer application's API: a combo box whose list is as wide as its
// widest entry, even when the box itself is narrower (as in a table cell).
package enode.common.generic;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class AutoWideningComboBox<E> extends JComboBox<E> {

    private boolean layingOut;

    public AutoWideningComboBox() {
    }

    public AutoWideningComboBox(E[] items) {
        super(items);
    }

    @Override
    public void doLayout() {
        layingOut = true;
        super.doLayout();
        layingOut = false;
    }

    /** The popup takes its width from getSize, so outside layout the preferred width is given. */
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (!layingOut) {
            size.width = Math.max(size.width, getPreferredSize().width);
        }
        return size;
    }
}
