/*
 * Wraps a temperature offset as one integer stored by ErdSingleInteger.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdTempOffset extends ErdSingleInteger {

    public ErdTempOffset(int value) {
        super(value);
    }
}
