/*
 * Wraps a precision cooking cook time as one integer held by ErdSingleInteger.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdPrecisionCookingCookTime extends ErdSingleInteger {

    public ErdPrecisionCookingCookTime(int value) {
        super(value);
    }
}
