/*
 * Base helper for convertible drawers, built from a mode and a set temperature.
 */
package com.talbeza.connect.erdStrip.fridge;

public class ErdHelperConvertibleDrawerMode {

    public ErdHelperConvertibleDrawerMode(int mode, int setTemperature) {

    }
}
