/*
 * Represents one probe's status, built from a bit field and the index of that probe.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdPrecisionCookingProbeStatus extends ErdStrip {
    public ErdPrecisionCookingProbeStatus(int bitField, int probeIndex) {
    }
}
