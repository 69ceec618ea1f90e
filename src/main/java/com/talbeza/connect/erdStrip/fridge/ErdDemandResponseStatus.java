/*
 * Holds one demand-response status string, passed unchanged to ErdSingleString's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleString;

public class ErdDemandResponseStatus extends ErdSingleString {

    public ErdDemandResponseStatus(String erdValue) {
        super(erdValue);
    }
}
