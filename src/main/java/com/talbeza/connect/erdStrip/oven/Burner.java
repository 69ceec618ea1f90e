/*
 * Reads bits 0 to 6 of rawData as seven flags through isBitSet.
 */
package com.talbeza.connect.erdStrip.oven;

public class Burner {
    public Burner(int rawData, int rawDataHigh) {
        boolean isLarge = isBitSet(rawData, 0);
        boolean isTriWick = isBitSet(rawData, 1);
        boolean isPresent = isBitSet(rawData, 2);
        boolean isHigh = isBitSet(rawData, 3);
        boolean isMedium = isBitSet(rawData, 4);
        boolean isLow = isBitSet(rawData, 5);
        boolean isOn = isBitSet(rawData, 6);

        Integer.parseInt("10000000", 2);
    }

    /**
     * Masks the bit and shifts it back to position 0: value 8, bit 3 gives 8 >> 3 = 1, so true.
     */
    private boolean isBitSet(int value, int bitNumber) {
        return ((value & (1 << bitNumber)) >> bitNumber == 1);
    }
}
