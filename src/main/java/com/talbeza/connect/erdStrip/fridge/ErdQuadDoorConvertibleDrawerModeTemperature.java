/*
 * Declares a strip type whose constructor accepts the A preset and its setpoint.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdQuadDoorConvertibleDrawerModeTemperature extends ErdStrip {
    public ErdQuadDoorConvertibleDrawerModeTemperature(int presetA, int setpointA) {

    }
}
