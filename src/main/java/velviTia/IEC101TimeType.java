/*
 * Lists the time tag choices for a point and works out which ones a table row may use from its
 * data type, its data flag and its protocol.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import java.util.ArrayList;
import java.util.ResourceBundle;

public enum IEC101TimeType {

    NO_TIME,
    CP24TIME2A,
    CP56TIME2A;

    @Override
    public String toString() {
        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
        
        switch (this) {
            case NO_TIME:
                return bundle_101_104.getString("NO TIME");
            case CP24TIME2A:
                return bundle_101_104.getString("CP24TIME2A");
            case CP56TIME2A:
                return bundle_101_104.getString("CP56TIME2A");
               }      
        return name();      
    } 
    
    public static ArrayList<IEC101TimeType> getAvailable(IEC101TableRowInformation rowInformation) {
       
        return getAvailable(
               rowInformation.getDataType(), 
               rowInformation.getIsData(),
               rowInformation.getProtocolType()
       );
    }

    public static ArrayList<IEC101TimeType> getAvailable(IEC101DataType dataType101, boolean isData, IECProtocolType protocolType) {
        // NO_TIME is always offered first. For example, an IEC104 row with normal data gets
        // NO_TIME and CP56TIME2A, and the same row under IEC101 also gets CP24TIME2A between them.
        ArrayList<IEC101TimeType> available = new ArrayList<>();
        available.add(NO_TIME);
        if ((protocolType == IECProtocolType.IEC101)
           && (((dataType101 == null) && isData)
           ||  (dataType101 != null && dataType101.isNormalData()))
        ) {
            available.add(CP24TIME2A);
        }
        // A null data type allows CP56TIME2A whatever the protocol or data flag.
        if (dataType101 == null || dataType101.isNormalData() || dataType101.isCommand()) {
            available.add(CP56TIME2A);
        }
        return available;
    }
}
