/*
 * Holds one air-filter status string, passed unchanged to ErdSingleString's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleString;

public class ErdAirFilterStatus extends ErdSingleString {
    public ErdAirFilterStatus(String erdValue) {
        super(erdValue);
    }
}
