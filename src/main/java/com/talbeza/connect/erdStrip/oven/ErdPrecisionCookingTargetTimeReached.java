/*
 * Wraps the value telling whether the target cook time was reached, as one integer.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdPrecisionCookingTargetTimeReached extends ErdSingleInteger {

    public ErdPrecisionCookingTargetTimeReached(int bitDisplayValue) {
        super(bitDisplayValue);
    }

}
