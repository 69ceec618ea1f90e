/*
 * Holds one cumulative-energy integer, passed unchanged to ErdSingleInteger's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdCumulativeEnergy extends ErdSingleInteger {
    public ErdCumulativeEnergy(int erdValue) {
        super(erdValue);
    }
}
