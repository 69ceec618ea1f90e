/*
 * Holds the pizza oven operation state as a number plus its label. The constructor sets neither
 * field, so they start at 0 and null.
 */
package com.talbeza.connect.erdStrip.pizzaOven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdPizzaOvenOperationState extends ErdStrip {
    public int state;
    public String label;

    public ErdPizzaOvenOperationState() {
    }
}
