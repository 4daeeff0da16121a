/*
 * Defines the validation messages the module raises. Each one is resolved to localized text from
 * the shared resource bundle, and all of them are reported as warnings.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import enode.common.usermessage.IENodeUserMessage;

import java.util.ResourceBundle;

public enum IECUserMessage implements IENodeUserMessage {

    COMMON_ADDRESSING_CONFLICT,
    IOA_INVALID,
    IOA_CONFLICT,
    IP_ADDRESS_INVALID,
    IP_ADDRESS_CONFLICT,
    DATA_POINT_RESTRICT,
    RANGE_OVERLAP;

    @Override
    public String getUserMessage() {
        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();

        switch (this) {
            case COMMON_ADDRESSING_CONFLICT:
                return bundle_101_104.getString("ADDRESS CONFLICT");
            // IOA_INVALID and IOA_CONFLICT read the same bundle key, so the user sees identical
            // text for both.
            case IOA_INVALID:
                return bundle_101_104.getString("IOA INVALID OR CONFLICTED");

            case IOA_CONFLICT:
                return bundle_101_104.getString("IOA INVALID OR CONFLICTED");

            case IP_ADDRESS_INVALID:
                return bundle_101_104.getString("IP ADDRESS INVALID");

            case IP_ADDRESS_CONFLICT:
                return bundle_101_104.getString("IED ADDRESS CONFLICT");

            case DATA_POINT_RESTRICT:
                return bundle_101_104.getString("DataPointRestrict");

            case RANGE_OVERLAP:
                return bundle_101_104.getString("RangeOverlapRestrict");

        }
        // Falls back to the constant's name if a constant has no case above.
        return name();
    }

    @Override
    public boolean isWarning() {
        // Every constant is a warning; none is an error.
        return true;
    }
}
