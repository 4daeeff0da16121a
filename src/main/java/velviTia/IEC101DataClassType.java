package velviTia;

import velviTia.resources.ABundleLocator;

import java.util.ResourceBundle;

/**
 * IEC 60870-5-101 data class a data point is reported in. The first constant is the default.
 */
public enum IEC101DataClassType {

    CLASS_1,
    CLASS_2;

    /**
     * @return the class number written into the ORT record: 1 for CLASS_1, 2 for CLASS_2
     */
    public int intValue() {
        return ordinal() + 1;
    }

    @Override
    public String toString() {
        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
        return bundle_101_104.getString(name().replace('_', ' '));
    }
}
