/*
 * Holds one filter-type integer, passed unchanged to ErdSingleInteger's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdFilterType extends ErdSingleInteger {

    public ErdFilterType(int erdValue) {
        super(erdValue);
    }
}
