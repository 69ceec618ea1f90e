package com.talbeza.connect.erdStrip.common;

import com.talbeza.connect.erdStrip.ErdSingleString;

/**
 * The temperature unit, either Fahrenheit or Celsius (user setting).
 */
public class ErdTemperatureUnit extends ErdSingleString {

    /**
     * The unit is kept as a raw string. Nothing restricts it to Fahrenheit or Celsius.
     */
    public ErdTemperatureUnit(final String value) {
        super(value);
    }
}
