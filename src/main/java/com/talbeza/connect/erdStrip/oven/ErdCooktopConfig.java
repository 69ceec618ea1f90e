/*
 * Declares an ErdStrip subtype constructed from a config integer and a status integer.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdCooktopConfig extends ErdStrip {
    public ErdCooktopConfig(int config, int statusByte) {
    }
}
