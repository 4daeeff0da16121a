/*
 * Names the two supported protocols and gives each a localized label. toString returns that label,
 * so displays show the translated name rather than the constant.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import java.util.ResourceBundle;

public enum IECProtocolType {
    
    IEC101,
    IEC104;
    
    public String getTreeName() {
        
        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
        
        switch(this) {
            case IEC101:
            return bundle_101_104.getString("IEC 60870-5-101");
            
            case IEC104:
            return bundle_101_104.getString("IEC 60870-5-104");
        }
        return name();   
    }
    
    @Override
    public String toString() {
       return getTreeName();
    }   
}
