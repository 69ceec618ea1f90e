/*
 * Passes its integer unchanged to the ErdSingleInteger constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdCookTimeReaming extends ErdSingleInteger {
    public ErdCookTimeReaming(int value) {
        super(value);
    }
}
