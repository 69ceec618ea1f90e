/*
 * Result of the 0x300e lookup: a cycle-stage label and a secondary text that cycleStateFor always
 * sets to "NA".
 */
package com.talbeza.connect.erdStrip.dishWasher;

public class ErdCycleState extends DishwasherErdStrip {
    public String label;
    public String secondary;

    public ErdCycleState(String label, String secondary) {
        this.label = label;
        this.secondary = secondary;
    }
}
