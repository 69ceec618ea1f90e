/*
 * Stores a temperature integer through ErdSingleInteger.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdBluetoothLowEnergyTemperatureDevice extends ErdSingleInteger {
    /**
     * Class-wide -1 sentinel, shared by every instance since it is static.
     */
    public static int invalidTemperature = -1;

    public ErdBluetoothLowEnergyTemperatureDevice(int temperature) {
        super(temperature);
    }
}
