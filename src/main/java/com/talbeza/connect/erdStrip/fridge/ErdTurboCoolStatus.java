/*
 * Holds one turbo-cool status string, passed unchanged to ErdSingleString's constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleString;

public class ErdTurboCoolStatus extends ErdSingleString {
    public ErdTurboCoolStatus(String erdValue) {
        super(erdValue);
    }
}
