/*
 * Lowercases a raw status string and, at 46 or more characters, slices it into a 40-character
 * device field, a 4-character impedance field and a 2-character index.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

import java.io.Serializable;

public class ErdMicrowaveRecipeStatus extends ErdStrip implements Serializable {
    public ErdMicrowaveRecipeStatus(String rawValue) {
        // Lowercasing runs outside the try, so null input throws here.
        rawValue = rawValue.toLowerCase();
        if (rawValue.length() < 46) {

        } else {
            String deviceType;
            String recipeImpedances;
            try {
                deviceType = rawValue.substring(0, 40);

                recipeImpedances = rawValue.substring(40, 44);
                String impedenceIndex = rawValue.substring(44, 46);
            } catch (Exception ignored) {
            }
        }
    }
}
