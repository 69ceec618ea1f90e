/*
 * Wraps the sous vide timer active status as a single integer, which ErdSingleInteger stores
 * unchanged.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdPrecisionCookingStartSousVideTimerActiveStatus extends ErdSingleInteger {
    public ErdPrecisionCookingStartSousVideTimerActiveStatus(int bitDisplayValue) {
        super(bitDisplayValue);
    }
}
