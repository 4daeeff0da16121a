package velviTia;

import javax.swing.JPanel;

/**
 * Interface for objects that must generate a JPanel for configuration
 */
public interface IPanelGenerator {
    
    /**
     * 
     * @return JPanel for configuring these settings
     */
    public abstract JPanel getPanel();
}
