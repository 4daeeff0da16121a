// Stand-in for the host designer application's API: one callback for every change of a document.
package enode.common.generic;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentChangeListener implements DocumentListener {

    private final Consumer<DocumentEvent> onChange;

    public DocumentChangeListener(Consumer<DocumentEvent> onChange) {
        this.onChange = onChange;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        onChange.accept(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        onChange.accept(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        onChange.accept(e);
    }
}
