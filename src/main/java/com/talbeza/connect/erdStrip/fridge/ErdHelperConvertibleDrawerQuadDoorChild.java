/*
 * Extends the drawer-mode helper, passing it the mode and the A setpoint in mode-first order.
 */
package com.talbeza.connect.erdStrip.fridge;

public class ErdHelperConvertibleDrawerQuadDoorChild extends ErdHelperConvertibleDrawerMode {

    public ErdHelperConvertibleDrawerQuadDoorChild(int presetA, int setpointA, int presetB, int setpointB, int mode) {
        super(mode, setpointA);
    }
}
