/*
 * Holds one interior-light integer, passed unchanged to ErdSingleInteger's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdInteriorLight extends ErdSingleInteger {
    public ErdInteriorLight(int erdValue) {
        super(erdValue);
    }
}
