/*
 * Passes its string value unchanged to the ErdSingleString constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleString;

public class ErdLightBar extends ErdSingleString {
    public ErdLightBar(String value) {
        super(value);
    }
}
