/*
 * Provides an empty Swing panel tied to a UserRestrictions object; it holds no child components.
 */
package velviTia;

public class UserRestrictionsPanel extends javax.swing.JPanel {

   private UserRestrictions userRestrictions;
    
    /**
     * Creates new form UserRestrictionsPanel
       @param userRestrictions
     */
    public UserRestrictionsPanel(UserRestrictions userRestrictions) {
        // The field is set before initComponents runs.
        this.userRestrictions = userRestrictions;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        this.userRestrictions = userRestrictions;
        
        // The layout holds only gaps, giving a preferred size of 353 by 160 pixels that can shrink
        // to zero or grow without limit.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 353, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 160, Short.MAX_VALUE)
        );
    }// </editor-fold>
}
