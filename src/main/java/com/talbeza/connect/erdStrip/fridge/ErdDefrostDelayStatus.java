/*
 * Declares a strip type whose constructor accepts frozen and fresh defrost-delay integers.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdDefrostDelayStatus extends ErdStrip {
    public ErdDefrostDelayStatus(int defrostDelayFrozen, int defrostDelayFresh) {

    }
}
