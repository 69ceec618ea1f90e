/*
 * Wraps a probe temperature, given in Celsius, as one integer.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdPrecisionCookingProbeTemperature extends ErdSingleInteger {

    /**
     * The value -1 marks that no temperature reading exists.
     */
    public static int noTemperature = -1;

    public ErdPrecisionCookingProbeTemperature(int tempInC) {
        super(tempInC);
    }
}
