/*
 * Passes its integer unchanged to the ErdSingleInteger constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdElapsedCookTime extends ErdSingleInteger {
    public ErdElapsedCookTime(int value) {
        super(value);
    }
}
