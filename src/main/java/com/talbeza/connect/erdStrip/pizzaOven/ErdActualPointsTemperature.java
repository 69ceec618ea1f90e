/*
 * Strip type for the pizza oven's actual temperature points. It declares no state.
 */
package com.talbeza.connect.erdStrip.pizzaOven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdActualPointsTemperature extends ErdStrip {

    public ErdActualPointsTemperature() {
    }
}
