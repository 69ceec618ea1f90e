/*
 * Builds bakeCycleNames from the first three flags, appending labels in the order ovenBake,
 * convectionBake, convectionBakeMulti.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

import java.util.ArrayList;

public class ErdBakeCycleAvailability extends ErdStrip {
    public ArrayList<String> bakeCycleNames = new ArrayList<>();

    public ErdBakeCycleAvailability(boolean ovenBake, boolean convectionBake,
                                    boolean convectionBakeMulti, boolean reserved) {
        // Reading these labels triggers the static initialization of ErdKnobModeSetting if it has
        // not run yet.
        if (ovenBake) {
            bakeCycleNames.add(ErdKnobModeSetting.traditionalBakeLabel);
        }
        if (convectionBake) {
            bakeCycleNames.add(ErdKnobModeSetting.convBakeLabel);
        }
        if (convectionBakeMulti) {
            bakeCycleNames.add(ErdKnobModeSetting.alteConvBakeLabel);
        }
    }
}
