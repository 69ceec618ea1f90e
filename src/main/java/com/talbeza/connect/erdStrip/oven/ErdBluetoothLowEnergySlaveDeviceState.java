/*
 * Slices the first four characters of the state string; shorter or null input throws inside the
 * try and is swallowed.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdBluetoothLowEnergySlaveDeviceState extends ErdStrip {
    public ErdBluetoothLowEnergySlaveDeviceState(String slaveDeviceState) {
        try {
            String stringDeviceType = slaveDeviceState.substring(0, 4);
        } catch (Exception ignored) {
        }
    }
}
