/*
 * Holds a compartment's current and set temperatures as public integers, copied unchanged from the
 * constructor in that order.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdTemperatureStatus extends ErdStrip {
    public ErdTemperatureStatus(int currentTemperature, int setTemperature) {
        this.currentTemperature = currentTemperature;
        this.setTemperature = setTemperature;
    }

    public int currentTemperature;
    public int setTemperature;
}
