/*
 * Stores frozen setpoint bounds as minLimit and maxLimit, and fresh setpoint bounds as minRange
 * and maxRange.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdSetPointLimits extends ErdStrip {
    public ErdSetPointLimits(int frozenSetpointMin, int frozenSetpointMax, int freshSetpointMin, int freshSetpointMax) {
        minLimit = frozenSetpointMin;
        maxLimit = frozenSetpointMax;
        minRange = freshSetpointMin;
        maxRange = freshSetpointMax;

    }

    public int minLimit;
    public int maxLimit;
    /**
     * The range fields hold the fresh-food bounds; no field is checked against its partner.
     */
    public int minRange;
    public int maxRange;

}
