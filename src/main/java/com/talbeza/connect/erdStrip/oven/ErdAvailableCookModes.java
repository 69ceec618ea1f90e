/*
 * Turns four bit-flag words into parallel lists of localized cook mode names and numeric mode
 * codes, testing one bit in each word.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

import java.util.ArrayList;

public class ErdAvailableCookModes extends ErdStrip {
    /**
     * The same index in cookModeNames and cookModeValues describes the same mode, so both lists
     * must always grow together.
     */
    public ArrayList<String> cookModeNames = new ArrayList<>();
    public ArrayList<Integer> cookModeValues = new ArrayList<>();

    public ErdAvailableCookModes(int modesA, int modesB, int modesC, int modesD) {
        boolean convectionRoast, ovenConvectionBakeMulti, conventionBake, ovenBake;
        // Each mode is read from a different word: bit 1 of modesD, bit 2 of modesC, bit 3 of
        // modesB, bit 4 of modesA.
        ovenBake = (modesD & 0x00000002) != 0;
        conventionBake = (modesC & 0x00000004) != 0;
        ovenConvectionBakeMulti = (modesB & 0x00000008) != 0;
        convectionRoast = (modesA & 0x00000010) != 0;
        // With no mode flags reported, plain bake is offered by default
        if (modesA == 0x00000000 && modesB == 0x00000000 && modesC == 0x00000000 && modesD == 0x00000000) {
            cookModeNames.add(MonogramApplication.getInstance().getString(R.string.oven_bake));
            cookModeValues.add(1);
        } else {
            // Modes are appended in this fixed order, so modesD = 2 and modesC = 4 give bake then
            // convection bake with values 1 and 18; nonzero words without these bits leave both
            // lists empty.
            if (ovenBake) {
                cookModeNames.add(MonogramApplication.getInstance().getString(R.string.oven_bake));
                cookModeValues.add(1);
            }
            if (conventionBake) {
                cookModeNames.add(MonogramApplication.getInstance().getString(R.string.conv_bake_));
                cookModeValues.add(18);
            }
            if (ovenConvectionBakeMulti) {
                cookModeNames.add(MonogramApplication.getInstance().getString(R.string.oven_conv_bake_multi_));
                cookModeValues.add(27);
            }
            if (convectionRoast) {
                cookModeNames.add(MonogramApplication.getInstance().getString(R.string.conv_roast));
                cookModeValues.add(36);
            }
        }
    }
}
