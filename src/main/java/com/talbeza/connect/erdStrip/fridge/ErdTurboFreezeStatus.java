/*
 * Holds one turbo-freeze status string, passed unchanged to ErdSingleString's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleString;

public class ErdTurboFreezeStatus extends ErdSingleString {

    public ErdTurboFreezeStatus(String erdData) {
        super(erdData);
    }
}
