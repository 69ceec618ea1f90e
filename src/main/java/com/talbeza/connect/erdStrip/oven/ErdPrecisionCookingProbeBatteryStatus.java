/*
 * Wraps the probe battery status as a single integer passed straight to ErdSingleInteger.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdPrecisionCookingProbeBatteryStatus extends ErdSingleInteger {

    public ErdPrecisionCookingProbeBatteryStatus(int value) {
        super(value);
    }
}
