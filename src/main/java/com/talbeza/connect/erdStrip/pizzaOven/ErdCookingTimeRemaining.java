/*
 * Holds the remaining pizza oven cook time as a public int, which defaults to 0.
 */
package com.talbeza.connect.erdStrip.pizzaOven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdCookingTimeRemaining  extends ErdStrip {
    public int value;
}
