/*
 * Wraps the probe display temperature unit as a single integer.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdProbeDisplayTemp extends ErdSingleInteger {
    public ErdProbeDisplayTemp(int unit) {
        super(unit);
    }
}
