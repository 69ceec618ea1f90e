package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * This command is used to communicate the remaining delay time
 */

public class ErdDryerDelayTimeRemaining extends ErdSingleInteger {

    /**
     * Constructor of ErdDryerDelayTimeRemaining
     * @param value raw value
     */
    public ErdDryerDelayTimeRemaining(int value) {
        // The raw value is stored unchanged by the parent; nothing is converted or checked here.
        super(value);
    }
}
