/*
 * Builds the Swing editor for one IEC104SettingsServer, pairing a label and a spinner for each of
 * its six settings. initComponents creates the widgets and binds each spinner's value two-way to
 * the matching bean property. The constructor then reads each spinner's bounds from the shared
 * resource bundle and installs range, step and default through ENodeHelper. Last, it attaches
 * range-checking key listeners. A spinner edit therefore calls the settings setter, and a setter
 * call moves the spinner back through the property change event.
 */
package iec104;

import velviTia.resources.ABundleLocator;

import enode.common.generic.ENodeHelper;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;

public class IEC104SettingsServerPanel extends JPanel {
    /**
     * Field initializers run before the constructor body, so the bundle is already loaded when
     * initComponents reads label texts and when the constructor reads the bound keys.
     */
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    private JLabel jLabelASDUAddress;
    private JLabel jLabelCommandTimeout;
    private JLabel jLabelEventBufferSize;
    private JLabel jLabelLimitationConnections;
    private JLabel jLabelMaxAPDUSize;
    private JLabel jLabelTCPPort;
    private JSpinner jSpinnerASDUAddress;
    private JSpinner jSpinnerCommandTimeout;
    private JSpinner jSpinnerEventBufferSize;
    private JSpinner jSpinnerLimitationConnections;
    private JSpinner jSpinnerMaxAPDUSize;
    private JSpinner jSpinnerTCPPort;
    /**
     * This is the bean that every binding reads from and writes to. It is assigned in the
     * constructor before initComponents builds the bindings.
     */
    private IEC104SettingsServer settingsServer;
    /**
     * Holds all six bindings, so they are activated together by a single bind call.
     */
    private BindingGroup bindingGroup;

    public IEC104SettingsServerPanel(IEC104SettingsServer settingsServer) {
        this.settingsServer = settingsServer;
        // This must run first, because the spinner fields it creates are null until then and the
        // model and listener calls below use them.
        initComponents();
        // The min and max keys must exist and hold decimal integers. Otherwise getString throws
        // MissingResourceException or Integer.valueOf throws NumberFormatException, and the panel
        // is not built.
        int jSpinnerMaxAPDUSizeMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerMaxAPDUSize.maxValue"));
        int jSpinnerMaxAPDUSizeMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerMaxAPDUSize.minValue"));
        int jSpinnerEventBufferSizeMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerEventBufferSize.maxValue"));
        int jSpinnerEventBufferSizeMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerEventBufferSize.minValue"));
        int jSpinnerASDUAddressMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerASDUAddress.maxValue"));
        int jSpinnerASDUAddressMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerASDUAddress.minValue"));
        int jSpinnerTCPPortMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerTCPPort.maxValue"));
        int jSpinnerTCPPortMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerTCPPort.minValue"));
        int jSpinnerCommandTimeoutMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerCommandTimeout.maxValue"));
        int jSpinnerCommandTimeoutMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerCommandTimeout.minValue"));
        int jSpinnerLimitationConnectionsMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerLimitationConnections.maxValue"));
        int jSpinnerLimitationConnectionsMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsServerPanel.jSpinnerLimitationConnections.minValue"));
		// The step and default arguments match the settings class defaults: step 1 with defaults
		// 2, 253, 1 and 2404, and step 1000 for event buffer size (default 20000) and command
		// timeout (default 3000).
		ENodeHelper
				.setSpinnerModelValues(jSpinnerLimitationConnections,
						jSpinnerLimitationConnectionsMinValue, jSpinnerLimitationConnectionsMaxValue, 1, true, true)
				.setDefaultValue(2).reinstall();
		ENodeHelper
				.setSpinnerModelValues(jSpinnerMaxAPDUSize, jSpinnerMaxAPDUSizeMinValue,
						jSpinnerMaxAPDUSizeMaxValue, 1, true, true).setDefaultValue(253)
				.reinstall();
		// With a step of 1000, an arrow click moves the buffer size from 20000 to 21000 or 19000.
		// Typed values are not limited to multiples of the step by this call.
		ENodeHelper
				.setSpinnerModelValues(jSpinnerEventBufferSize, jSpinnerEventBufferSizeMinValue,
						jSpinnerEventBufferSizeMaxValue, 1000, true, true).setDefaultValue(20000)
				.reinstall();
		ENodeHelper
				.setSpinnerModelValues(jSpinnerASDUAddress, jSpinnerASDUAddressMinValue,
						jSpinnerASDUAddressMaxValue, 1, true, true)
				.setDefaultValue(1).reinstall();
		ENodeHelper
				.setSpinnerModelValues(jSpinnerTCPPort, jSpinnerTCPPortMinValue,
						jSpinnerTCPPortMaxValue, 1, true, true)
				.setDefaultValue(2404).reinstall();
		ENodeHelper
				.setSpinnerModelValues(jSpinnerCommandTimeout, jSpinnerCommandTimeoutMinValue,
						jSpinnerCommandTimeoutMaxValue, 1000, true, true)
				.setDefaultValue(3000).reinstall();

        // All six listener installs share one try block. If any of them throws IOException, the
        // listeners after it are not attached, the error is logged at SEVERE and the panel is
        // still returned.
        try {
			ENodeHelper.JSpinnerKeyListener(jSpinnerLimitationConnections, jSpinnerLimitationConnectionsMinValue,
					jSpinnerLimitationConnectionsMaxValue);
			ENodeHelper.JSpinnerKeyListener(jSpinnerMaxAPDUSize, jSpinnerMaxAPDUSizeMinValue,
					jSpinnerMaxAPDUSizeMaxValue);
			ENodeHelper.JSpinnerKeyListener(jSpinnerEventBufferSize, jSpinnerEventBufferSizeMinValue,
					jSpinnerEventBufferSizeMaxValue);
			ENodeHelper.JSpinnerKeyListener(jSpinnerASDUAddress, jSpinnerASDUAddressMinValue,
					jSpinnerASDUAddressMaxValue);
			ENodeHelper.JSpinnerKeyListener(jSpinnerTCPPort, jSpinnerTCPPortMinValue,
					jSpinnerTCPPortMaxValue);
			ENodeHelper.JSpinnerKeyListener(jSpinnerCommandTimeout, jSpinnerCommandTimeoutMinValue,
					jSpinnerCommandTimeoutMaxValue);
		} catch (IOException ex) {
            Logger.getLogger(IEC104SettingsServerPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
    }

    private void initComponents() {
        // The group is created before any binding so that each binding can be added to it as it is
        // built.
        bindingGroup = new BindingGroup();

        settingsServer = settingsServer;
        jLabelEventBufferSize = new JLabel();
        jSpinnerEventBufferSize = new JSpinner();
        jLabelMaxAPDUSize = new JLabel();
        jSpinnerMaxAPDUSize = new JSpinner();
        jLabelLimitationConnections = new JLabel();
        jSpinnerLimitationConnections = new JSpinner();
        jLabelASDUAddress = new JLabel();
        jLabelTCPPort = new JLabel();
        jSpinnerASDUAddress = new JSpinner();
        jSpinnerTCPPort = new JSpinner();
        jLabelCommandTimeout = new JLabel();
        jSpinnerCommandTimeout = new JSpinner();

        jLabelEventBufferSize.setText(bundle_101_104.getString("IEC104SettingsServerPanel.jLabelEventBufferSize.text")); // NOI18N

        // READ_WRITE keeps the spinner's "value" and the bean's eventBufferSize in step both ways.
        // A spinner change calls setEventBufferSize, and the setter's property change event
        // updates the spinner. The EL name must match the getter and setter pair on
        // IEC104SettingsServer, or the binding cannot resolve it.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsServer, org.jdesktop.beansbinding.ELProperty.create("${eventBufferSize}"), jSpinnerEventBufferSize, org.jdesktop.beansbinding.BeanProperty.create("value")); // NOI18N
        bindingGroup.addBinding(binding);

        jLabelMaxAPDUSize.setText(bundle_101_104.getString("IEC104SettingsServerPanel.jLabelMaxAPDUSize.text")); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsServer, org.jdesktop.beansbinding.ELProperty.create("${maxAPDUSize}"), jSpinnerMaxAPDUSize, org.jdesktop.beansbinding.BeanProperty.create("value")); // NOI18N
        bindingGroup.addBinding(binding);

        jLabelLimitationConnections.setText(bundle_101_104.getString("IEC104SettingsServerPanel.jLabelLimitationConnections.text")); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsServer, org.jdesktop.beansbinding.ELProperty.create("${limitationConnections}"), jSpinnerLimitationConnections, org.jdesktop.beansbinding.BeanProperty.create("value")); // NOI18N
        bindingGroup.addBinding(binding);

        jLabelASDUAddress.setText(bundle_101_104.getString("COMMON ADDRESS:")); // NOI18N

        jLabelTCPPort.setText(bundle_101_104.getString("IP PORT:")); // NOI18N

        // The common address and IP port spinners bind to serverCommonAddress and serverIPPort.
        // Their field names (ASDUAddress, TCPPort) differ from the property names.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsServer, org.jdesktop.beansbinding.ELProperty.create("${serverCommonAddress}"), jSpinnerASDUAddress, org.jdesktop.beansbinding.BeanProperty.create("value")); // NOI18N
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsServer, org.jdesktop.beansbinding.ELProperty.create("${serverIPPort}"), jSpinnerTCPPort, org.jdesktop.beansbinding.BeanProperty.create("value")); // NOI18N
        bindingGroup.addBinding(binding);

        jLabelCommandTimeout.setText(bundle_101_104.getString("IEC104SettingsServerPanel.jLabelCommandTimeout.text")); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, settingsServer, org.jdesktop.beansbinding.ELProperty.create("${commandTimeout}"), jSpinnerCommandTimeout, org.jdesktop.beansbinding.BeanProperty.create("value")); // NOI18N
        bindingGroup.addBinding(binding);

        // The layout uses two columns, labels on the left and spinners on the right, with a fixed
        // 22-pixel gap between them. Each column is a non-resizable parallel group, so every
        // component in it is stretched to the widest member. The max APDU and event buffer
        // spinners ask for a preferred width of 80.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabelLimitationConnections, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelEventBufferSize, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelMaxAPDUSize, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelTCPPort, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelASDUAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelCommandTimeout, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jSpinnerMaxAPDUSize, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                    .addComponent(jSpinnerEventBufferSize, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                    .addComponent(jSpinnerLimitationConnections)
                    .addComponent(jSpinnerTCPPort)
                    .addComponent(jSpinnerASDUAddress)
                    .addComponent(jSpinnerCommandTimeout))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The rows run top to bottom as common address, IP port, command timeout, max APDU size,
        // event buffer size and connection limit. This differs from the order the components are
        // created in. Baseline alignment lines each label's text up with its spinner, and the
        // flexible trailing gap keeps the rows together.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelASDUAddress)
                    .addComponent(jSpinnerASDUAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTCPPort)
                    .addComponent(jSpinnerTCPPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCommandTimeout)
                    .addComponent(jSpinnerCommandTimeout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMaxAPDUSize)
                    .addComponent(jSpinnerMaxAPDUSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelEventBufferSize)
                    .addComponent(jSpinnerEventBufferSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelLimitationConnections)
                    .addComponent(jSpinnerLimitationConnections, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Binding is done last, after every binding is in the group and the layout is built.
        // Binding copies the current bean values into the spinners and then starts listening in
        // both directions.
        bindingGroup.bind();
    }
}
