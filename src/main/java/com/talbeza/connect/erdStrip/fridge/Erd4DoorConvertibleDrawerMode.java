/*
 * Holds one integer value, handing the constructor argument unchanged to ErdSingleInteger's
 * constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class Erd4DoorConvertibleDrawerMode extends ErdSingleInteger {
    public Erd4DoorConvertibleDrawerMode(int lengthCars) {
        super(lengthCars);
    }
}
