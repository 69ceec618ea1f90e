/*
 * Wraps a remaining cycle time as a plain ErdSingleInteger value and adds no mapping of its own.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishDrawerCycleTimeRemaining extends ErdSingleInteger {
    public ErdDishDrawerCycleTimeRemaining(int timeRemaining) {
        super(timeRemaining);
    }
}
