/*
 * Passes its integer unchanged to the ErdSingleInteger constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdClosedLoopCookingConfiguration extends ErdSingleInteger {
    public ErdClosedLoopCookingConfiguration(int temperature) {
        super(temperature);
    }
}
