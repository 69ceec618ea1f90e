/*
 * Passes its integer unchanged to the ErdSingleInteger constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDelayTimeRemaining extends ErdSingleInteger {
    public ErdDelayTimeRemaining(int value) {
        super(value);
    }
}
