/*
 * Holds one water-filter status string, passed unchanged to ErdSingleString's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleString;

public class ErdWaterFilter extends ErdSingleString {


    public ErdWaterFilter(String erdValue) {
        super(erdValue);
    }
}
