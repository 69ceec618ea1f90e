/*
 * Records whether a probe is plugged in by copying the flag into present.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdProbePresent extends ErdStrip {
    public boolean present;

    public ErdProbePresent(boolean plugged) {
        present = plugged;
    }
}
