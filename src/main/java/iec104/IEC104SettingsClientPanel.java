/*
 * Builds the editor for an IEC104SettingsClient: a command-timeout spinner bound read-write to the
 * client, and a grid with one spinner per cause of transmission. initComponents runs first to
 * create the components and the binding; the constructor then clears the timeouts panel and
 * refills it. Each cause spinner loads its value from the client, refreshes on every
 * interrogation-interval event and writes its own changes back through setInterrogationInterval.
 * Labels and spinner limits come from the shared resource bundle.
 */
package iec104;

import velviTia.IEC101CauseOfTransmission;
import velviTia.resources.ABundleLocator;

import enode.common.generic.ENodeHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

public class IEC104SettingsClientPanel extends javax.swing.JPanel {
    private final ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
    /**
     * Scratch value: set for the current cause, then read by the anonymous panel's initializer,
     * which runs inside the same iteration's new expression, so it always sees the current cause's
     * value.
     */
    private int startValue;
    private JLabel jLabel6;
    private JLabel jLabelInterrogationIntervals;
    private JPanel jPanelTimeoutsPanel;
    private JSpinner jSpinnerCommandTimeout; 

    private IEC104SettingsClient settingsClient;
    
    public IEC104SettingsClientPanel(IEC104SettingsClient settingsClient) {
        
        this.settingsClient = settingsClient;

        initComponents();
        
        // Same argument order as in CauseOfTransmissionJSpinner: spinner, lower bound, upper
        // bound, step. Runs after initComponents has already bound the spinner to the client's
        // timeout.
        ENodeHelper.setSpinnerModelValues(jSpinnerCommandTimeout, 3000, 120000, 1000, true, true)
                .setDefaultValue(5000).reinstall();
        // These bundle limits feed only the key listener, separately from the fixed bounds above;
        // a missing key or a non-numeric value throws out of the constructor.
        int jSpinnerCommandTimeoutMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsClientPanel.jSpinnerCommandTimeout.maxValue"));
        int jSpinnerCommandTimeoutMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsClientPanel.jSpinnerCommandTimeout.minValue"));
        try {
            ENodeHelper.JSpinnerKeyListener(jSpinnerCommandTimeout, jSpinnerCommandTimeoutMinValue, jSpinnerCommandTimeoutMaxValue);
        } catch (IOException ex) {
            // A failed key-listener install is only logged; the panel is still built.
            Logger.getLogger(IEC104SettingsClientPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        JPanel panel = jPanelTimeoutsPanel;
        
        // The label added in initComponents supplies the border title, so its text must be read
        // before removeAll drops it.
        panel.setBorder(new TitledBorder(jLabelInterrogationIntervals.getText()));
        panel.removeAll();
        GridBagLayout gridBagLayout = new GridBagLayout();
        panel.setLayout(gridBagLayout);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.FIRST_LINE_END;
        // count only advances for the numbered causes, the general ones get their own rows
        int count = 0;
        for (IEC101CauseOfTransmission causeOfTransmission : IEC101CauseOfTransmission.values()) {
            String display; 
            // Numbered causes fill four columns starting at x = 1; for example, count 5 gives x =
            // 2, y = 1 and the label "6". Labels wrap after 16, so count 16 shows "1" again.
            // Column 0 is left to the general causes.
            c.gridx = 1 + (count % 4);
            c.gridy = 0 + (count / 4);           
            // Keeps the row count / 4 has reached at this point, so its row depends on where the
            // constant sits in the enum.
            if (causeOfTransmission == IEC101CauseOfTransmission.GENERAL_INTERROGATION){
                c.gridx = 0;
                display = bundle_101_104.getString("GENERAL INTERROGATION");
                // Kept in startValue and applied when this row's spinner is built. If it differs from
                // the stored interval, the spinner's change listener writes it into the client.
                setStartValue(720000);
            }else if (causeOfTransmission == IEC101CauseOfTransmission.GENERAL_COUNTER_REQUEST){
                c.gridx = 0;
                // Fixed row 4 whatever count is; numbered causes 16 to 19, if present, share this
                // row in columns 1 to 4.
                c.gridy = 4;
                display = bundle_101_104.getString("REQUEST COUNTER GENERAL");
                // Like general interrogation, 180000 replaces the client's stored counter-request
                // interval when it differs.
                setStartValue(180000);
            }else{
                display = "" + (1 + (count % 16));
                count++;
                // A numbered cause keeps its stored interval.
                setStartValue(settingsClient.getInterrogationInterval(causeOfTransmission));
            }
            
            // The instance initializer runs during this new, before panel.add places the panel
            // with the current constraints; display and the loop variable are captured per
            // iteration.
            panel.add(new JPanel() {
                {
                    add(new JLabel(display));
                    JSpinner jSpinner = new CauseOfTransmissionJSpinner(causeOfTransmission);
                    // For numbered causes the start value equals what the spinner has already
                    // loaded, so only the two general causes can change the client here.
                    jSpinner.setValue(getStartValue());
                    
                    add(jSpinner);
                }
            }, c);
        }
    }
  
    private void setStartValue(int v){
        startValue = v;
    }
    
    private int getStartValue(){
        return  startValue;
    }  
    
    private class CauseOfTransmissionJSpinner extends JSpinner {
        public CauseOfTransmissionJSpinner(IEC101CauseOfTransmission causeOfTransmission) {
            // Limits are read from the bundle for each spinner; a bad key or value throws out of
            // the panel constructor.
            int jSpinnerCauseOfTransmissionMaxValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsClientPanel.jSpinnerCauseOfTransmission.maxValue"));
            int jSpinnerCauseOfTransmissionMinValue = Integer.valueOf(bundle_101_104.getString("IEC104SettingsClientPanel.jSpinnerCauseOfTransmission.minValue"));            
            ENodeHelper.setSpinnerModelValues(this, jSpinnerCauseOfTransmissionMinValue, jSpinnerCauseOfTransmissionMaxValue, 1000, true, true);
            try {
                ENodeHelper.JSpinnerKeyListener(this, jSpinnerCauseOfTransmissionMinValue, jSpinnerCauseOfTransmissionMaxValue);
            } catch (IOException ex) {
                Logger.getLogger(IEC104SettingsClientPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Set before the change listener below exists, so the initial load does not write back
            // into the client.
            setValue(settingsClient.getInterrogationInterval(causeOfTransmission));
            // Any interrogation-interval event, whether for any cause or from loadFromXMLElement,
            // makes every cause spinner re-read its own value.
            settingsClient.addPropertyChangeListener(evt -> {
                if (evt.getPropertyName().equals(IEC104SettingsClient.PROP_INTERROGATIONINTERVAL)) {
                    setValue(settingsClient.getInterrogationInterval(causeOfTransmission));
                }
            });
            addChangeListener(e -> {
                // Expects Integer values from the model; the client setter fires the event that
                // the listener above reacts to.
                settingsClient.setInterrogationInterval(causeOfTransmission, (Integer) getValue());
            });
        }
    }
    
  @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

    settingsClient = settingsClient;
    jLabel6 = new javax.swing.JLabel();
    jSpinnerCommandTimeout = new javax.swing.JSpinner();
    jPanelTimeoutsPanel = new javax.swing.JPanel();
    jLabelInterrogationIntervals = new javax.swing.JLabel();

    jLabel6.setText(bundle_101_104.getString("IEC104SettingsClientPanel.jLabel6.text")); // NOI18N

    // READ_WRITE keeps the spinner and the client's commandTimeout in step in both directions; the
    // client's PROP_COMMANDTIMEOUT event lets the binding see changes made elsewhere, such as on
    // load.
    org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, settingsClient, org.jdesktop.beansbinding.ELProperty.create("${commandTimeout}"), jSpinnerCommandTimeout, org.jdesktop.beansbinding.BeanProperty.create("value"));
    bindingGroup.addBinding(binding);

    jPanelTimeoutsPanel.setLayout(new java.awt.GridBagLayout());

    jLabelInterrogationIntervals.setText(bundle_101_104.getString("IEC104SettingsClientPanel.jLabelInterrogationIntervals.text")); // NOI18N
    jPanelTimeoutsPanel.add(jLabelInterrogationIntervals, new java.awt.GridBagConstraints());

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jPanelTimeoutsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel6)
            .addGap(26, 26, 26)
            .addComponent(jSpinnerCommandTimeout, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(112, Short.MAX_VALUE))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel6)
          .addComponent(jSpinnerCommandTimeout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPanelTimeoutsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // Must follow addBinding; binding copies the client's timeout into the spinner.
    bindingGroup.bind();
  }// </editor-fold>//GEN-END:initComponents

    @SuppressWarnings("FieldMayBeFinal")
  private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
