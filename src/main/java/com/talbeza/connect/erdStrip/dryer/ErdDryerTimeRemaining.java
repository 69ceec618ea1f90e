package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * This command is used to communicate the time remaining in a cycle
 */
public class ErdDryerTimeRemaining extends ErdSingleInteger {
    /**
     * Constructor of ErdDryerTimeRemaining
     * @param value raw value
     */
    public ErdDryerTimeRemaining(int value) {
        // The parent stores the raw value unchanged; no unit conversion is done here.
        super(value);
    }
}
