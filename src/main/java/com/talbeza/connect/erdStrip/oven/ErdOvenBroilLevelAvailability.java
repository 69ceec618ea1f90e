/*
 * Turns a set of availability flags into the ordered list of broil level labels a user can pick,
 * taking each label from the shared constants in ErdOvenBroilLevelSetting.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

import java.util.ArrayList;

public class ErdOvenBroilLevelAvailability extends ErdStrip {

    /**
     * Filled only by the constructor, in a fixed order: low, high, convection low, convection
     * high, then the crisp label for the max flag. It stays empty when no flag is set.
     */
    public ArrayList<String> availableLevels = new ArrayList<>();

    public ErdOvenBroilLevelAvailability(boolean isLowAvailable, boolean isHighAvailable, boolean isConvectionLowAvailable, boolean isConvectionHighAvailable, boolean isConvectionMaxAvailable, boolean isReservedAvailable) {
        if (isLowAvailable) {
            availableLevels.add(ErdOvenBroilLevelSetting.broilLow);
        }

        if (isHighAvailable) {
            availableLevels.add(ErdOvenBroilLevelSetting.broilHigh);
        }

        if (isConvectionLowAvailable) {
            availableLevels.add(ErdOvenBroilLevelSetting.broilConvectionLow);
        }

        if (isConvectionHighAvailable) {
            availableLevels.add(ErdOvenBroilLevelSetting.broilConvectionHigh);
        }

        if (isConvectionMaxAvailable) {
            availableLevels.add(ErdOvenBroilLevelSetting.broilConvectionCrisp);
        }
    }
}
