package velviTia;

import velviTia.resources.ABundleLocator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Causes of transmission a point answers to: the station interrogation, its sixteen groups, the
 * general counter request and its four groups. The order is the standard's: the codes run from 20
 * (station interrogation) to 41 (counter group 4), so intValue is 20 plus the ordinal.
 */
public enum IEC101CauseOfTransmission {

    GENERAL_INTERROGATION,
    GROUP_1, GROUP_2, GROUP_3, GROUP_4, GROUP_5, GROUP_6, GROUP_7, GROUP_8,
    GROUP_9, GROUP_10, GROUP_11, GROUP_12, GROUP_13, GROUP_14, GROUP_15, GROUP_16,
    GENERAL_COUNTER_REQUEST,
    COUNTER_GROUP_1, COUNTER_GROUP_2, COUNTER_GROUP_3, COUNTER_GROUP_4;

    /**
     * @return the cause of transmission code written into the ORT record
     */
    public int intValue() {
        return 20 + ordinal();
    }

    /**
     * @return true for the counter request and its groups
     */
    private boolean isCounterRequest() {
        return compareTo(GENERAL_COUNTER_REQUEST) >= 0;
    }

    @Override
    public String toString() {
        ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
        switch (this) {
            case GENERAL_INTERROGATION:
                return bundle_101_104.getString("GENERAL INTERROGATION");
            case GENERAL_COUNTER_REQUEST:
                return bundle_101_104.getString("REQUEST COUNTER GENERAL");
            default:
                // Groups are numbered from 1 after their general request.
                return isCounterRequest()
                        ? MessageFormat.format(bundle_101_104.getString("COUNTER GROUP {0}"), ordinal() - GENERAL_COUNTER_REQUEST.ordinal())
                        : MessageFormat.format(bundle_101_104.getString("GROUP {0}"), ordinal());
        }
    }

    /**
     * Integrated totals answer to the counter requests, every other point to the interrogations.
     * The general request of each kind comes first.
     */
    public static ArrayList<IEC101CauseOfTransmission> getAvailable(IEC101TableRowInformation rowInformation) {
        boolean counters = rowInformation.getDataType() == IEC101DataType.INTEGRATED_TOTALS;
        ArrayList<IEC101CauseOfTransmission> available = new ArrayList<>();
        for (IEC101CauseOfTransmission value : values()) {
            if (value.isCounterRequest() == counters) {
                available.add(value);
            }
        }
        return available;
    }
}
