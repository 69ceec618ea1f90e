/*
 * Holds the pizza oven timer state as a public int field that defaults to 0.
 */
package com.talbeza.connect.erdStrip.pizzaOven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdCookingTimerState extends ErdStrip {
    public int state;
}
