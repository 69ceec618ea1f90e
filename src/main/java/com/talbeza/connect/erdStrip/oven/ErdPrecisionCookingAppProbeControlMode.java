/*
 * Wraps the app probe control mode as a single integer stored by ErdSingleInteger.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdPrecisionCookingAppProbeControlMode extends ErdSingleInteger {
    public ErdPrecisionCookingAppProbeControlMode(int value) {
        super(value);
    }
}
