/*
 * Forwards mode and setpoint to the parent drawer-mode helper, swapping them into its mode-first
 * argument order.
 */
package com.talbeza.connect.erdStrip.fridge;

public class ErdHelperConvertibleDrawer4DoorChild extends ErdHelperConvertibleDrawerMode {

    public ErdHelperConvertibleDrawer4DoorChild(int compartmentType, int setpoint, int mode) {
        super(mode, setpoint);

    }
}
