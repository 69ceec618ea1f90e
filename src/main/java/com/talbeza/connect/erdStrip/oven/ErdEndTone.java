/*
 * Passes its integer unchanged to the ErdSingleInteger constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdEndTone extends ErdSingleInteger {
    public ErdEndTone(int value) {
        super(value);
    }
}
