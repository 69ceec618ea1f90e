/*
 * Passes its string value unchanged to the ErdSingleString constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleString;

public class Erd12HourShutoff extends ErdSingleString {
    public Erd12HourShutoff(String value) {
        super(value);
    }
}
