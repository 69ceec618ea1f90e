/*
 * Passes its integer unchanged to the ErdSingleInteger constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdOvenActualTemp extends ErdSingleInteger {
    public ErdOvenActualTemp(int value) {
        super(value);
    }
}
