package com.talbeza.connect.erdStrip.common;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * Tells the client's UI in appliance to show time in "01.00 - 12.00" or "13.00 - 24.00".
 */
public class ErdClockFormat extends ErdSingleInteger {
    /**
     * The value is stored unchecked. Nothing here maps it to a format.
     */
    public ErdClockFormat(final int value) {
        super(value);
    }
}
