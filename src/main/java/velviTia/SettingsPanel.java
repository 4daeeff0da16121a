package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.generic.ENodeHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Editor of a settings bean, one row a property: a label in column 0 and a component in column 1,
 * bound READ_WRITE through Beans Binding. A row named by a field takes its label from the bundle
 * key (panel class).jLabel(field).text and a spinner's bounds from (panel class).jSpinner(field)
 * .minValue and .maxValue.
 */
public class SettingsPanel extends JPanel {
    protected final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    private final Object settings;
    private final BindingGroup bindingGroup = new BindingGroup();
    private int row;

    public SettingsPanel(Object settings) {
        this.settings = settings;
        setLayout(new GridBagLayout());
    }

    private String key(String kind, String field, String suffix) {
        return getClass().getSimpleName() + "." + kind + field + suffix;
    }

    protected JSpinner addSpinner(String field, String property, int step) {
        JSpinner spinner = addSpinner(key("jLabel", field, ".text"), property);
        setRange(spinner, Integer.valueOf(bundle_101_104.getString(key("jSpinner", field, ".minValue"))),
                Integer.valueOf(bundle_101_104.getString(key("jSpinner", field, ".maxValue"))), step);
        return spinner;
    }

    protected JSpinner addSpinner(String labelKey, String property) {
        JSpinner spinner = new JSpinner();
        addRow(labelKey, property, spinner, "value");
        return spinner;
    }

    protected void setRange(JSpinner spinner, int min, int max, int step) {
        ENodeHelper.setSpinnerModelValues(spinner, min, max, step, true, true);
        try {
            ENodeHelper.JSpinnerKeyListener(spinner, min, max);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void addCheckBox(String field, String property) {
        addRow(key("jLabel", field, ".text"), property, new JCheckBox(), "selected");
    }

    protected void addComboBox(String field, String property, Object[] items) {
        addRow(key("jLabel", field, ".text"), property, new JComboBox<>(items), "selectedItem");
    }

    protected void addRow(String labelKey, String property, JComponent component, String componentProperty) {
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settings, ELProperty.create("${" + property + "}"), component, BeanProperty.create(componentProperty)));
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(2, 4, 2, 4);
        add(new JLabel(bundle_101_104.getString(labelKey)), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(component, c);
    }

    /**
     * A component across the next row. It spans an empty third column, which takes the extra width
     * instead of the rows' components.
     */
    protected void addRow(JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.LINE_START;
        add(component, c);
    }

    /** With READ_WRITE, the bean's current values are copied into the components here. */
    protected void bind() {
        bindingGroup.bind();
    }
}
