/*
 * Holds one proximity-light integer, passed unchanged to ErdSingleInteger's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdProximityLight extends ErdSingleInteger {
    public ErdProximityLight(int erdValue) {
        super(erdValue);
    }
}
