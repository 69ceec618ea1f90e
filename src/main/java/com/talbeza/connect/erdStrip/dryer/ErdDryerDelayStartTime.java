package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * This command is used to communicate the delay start time
 */

public class ErdDryerDelayStartTime extends ErdSingleInteger {
    /**
     * Constructor of ErdDryerDelayStartTime
     * @param value raw value
     */
    public ErdDryerDelayStartTime(int value) {
        // The raw value goes to the parent unchanged; no unit conversion happens here.
        super(value);
    }
}
