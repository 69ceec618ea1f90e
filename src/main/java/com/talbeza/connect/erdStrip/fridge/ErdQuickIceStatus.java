/*
 * Stores the quick-ice status string from the constructor in the public quickIceState field.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdQuickIceStatus extends ErdStrip {
    public ErdQuickIceStatus(String quickIceStatus) {
        quickIceState = quickIceStatus;
    }

    public String quickIceState;
}
