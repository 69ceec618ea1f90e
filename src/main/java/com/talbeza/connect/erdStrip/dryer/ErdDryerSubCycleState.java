/*
 * Decodes one raw sub-cycle code into two display strings in the constructor: primaryText, chosen
 * from the dryer sub-cycle labels, and secondaryText, chosen from a list of washer sub-cycle
 * labels. Each is chosen by its own switch over the same value. The labels are resolved from
 * string resources when the class is loaded, with field initializers and static blocks running in
 * the order they appear. A code can fill both texts, one of them, or neither. Codes 0x09 and 0x88
 * fill both, 0x80–0x87 fill only primaryText, the other codes from 0x01 to 0x0D fill only
 * secondaryText, and all other codes leave both empty.
 */
package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * This command is used to communicate the status of the sub cycle of main cycle
 */
public class ErdDryerSubCycleState extends ErdSingleInteger {
    // The dash label is resolved when the class is loaded but not kept.
    static {
        MonogramApplication.getInstance()
                .getString(R.string.dash);
    }
    /**
     * dryer_sub_cycle_tumble label
     */
    public static final String tumbleLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_tumble);
    /**
     * dryer_sub_cycle_drying label
     */
    public static final String dryingLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_drying);
    /**
     * dryer_sub_cycle_mist_steam label
     */
    public static final String mistSteamLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_mist_steam);
    /**
     * dryer_sub_cycle_cool_down label
     */
    public static final String coolDownLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_cool_down);
    /**
     * dryer_sub_cycle_extended_tumble label
     */
    public static final String extendedTumbleLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_extended_tumble);
    /**
     * dryer_sub_cycle_damp label
     */
    public static final String dampLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_damp);
    /**
     * dryer_sub_cycle_air_fluff label
     */
    public static final String airFluffLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_air_fluff);
    /**
     * dryer_sub_cycle_sensing label
     */
    public static final String sensingLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_sensing);
    /**
     * dryer_sub_cycle_force_cooling label
     */
    public static final String forceCoolingLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_force_cooling);
    /**
     * dryer_sub_cycle_wrinkle_free label
     */
    public static final String wrinkleFreeLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_sub_cycle_wrinkle_free);
    // The washer "not applicable" label is resolved when the class is loaded but not kept.
    static {
        MonogramApplication.getInstance()
                .getString(R.string.washer_fl208_sub_cycle_not_applicable);
    }
    /**
     * washer_fl208_sub_cycle_fill label
     */
    public static final String fillLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_fill);
    /**
     * washer_fl208_sub_cycle_soak label
     */
    public static final String soakLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_soak);
    /**
     * washer_fl208_sub_cycle_wash label
     */
    public static final String washLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_wash);
    /**
     * washer_fl208_sub_cycle_rinse label
     */
    public static final String rinseLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_rinse);
    /**
     * washer_fl208_sub_cycle_spin label
     */
    public static final String spinLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_spin);
    /**
     * washer_fl208_sub_cycle_drain label
     */
    public static final String drainLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_drain);
    /**
     * washer_fl208_sub_cycle_extra_spin label
     */
    public static final String extraSpinLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_extra_spin);
    /**
     * washer_fl208_sub_cycle_extra_rinse label
     */
    public static final String extraRinseLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_extra_rinse);
    /**
     * washer_fl208_sub_cycle_load_size_detection label
     */
    public static final String loadSizeDetectionLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_load_size_detection);
    /**
     * washer_fl208_sub_cycle_prewash label
     */
    public static final String prewashLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_prewash);
    /**
     * washer_fl208_sub_cycle_soil_sensing label
     */
    public static final String soilSensingLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_soil_sensing);
    /**
     * washer_fl208_sub_cycle_unlocking label
     */
    public static final String unlockingLabel = MonogramApplication.getInstance()
            .getString(R.string.washer_fl208_sub_cycle_unlocking);
    /**
     * store the dryer sub cycle text
     */
    public String primaryText;
    /**
     * store the washer sub cycle text
     */
    public String secondaryText;

    /**
     * Constructor of ErdDryerSubCycleState
     *
     * @param value raw sub cycle value
     */
    public ErdDryerSubCycleState(int value) {
        // The superclass constructor has to run first; the two switches below then read the same
        // value independently.
        super(value);

        // Covers 0x09 and the range 0x80–0x88, which is 128–136 in decimal. Any other value falls
        // to the default.
        switch (value) {
            // 0x09 also matches the second switch, so both texts become tumbleLabel for this code.
            case 0x09:
                primaryText = tumbleLabel;
                break;
            case 0x80:
                primaryText = dryingLabel;
                break;
            case 0x81:
                primaryText = mistSteamLabel;
                break;
            case 0x82:
                primaryText = coolDownLabel;
                break;
            case 0x83:
                primaryText = extendedTumbleLabel;
                break;
            case 0x84:
                primaryText = dampLabel;
                break;
            case 0x85:
                primaryText = airFluffLabel;
                break;
            case 0x86:
                primaryText = sensingLabel;
                break;
            case 0x87:
                primaryText = forceCoolingLabel;
                break;
            case 0x88:
                primaryText = wrinkleFreeLabel;
                break;
            // Uses an empty string rather than null, so primaryText is always non-null after
            // construction. For example, value 0x03 gives an empty primaryText and a secondaryText
            // of washLabel.
            default:
                primaryText = "";
                break;
        }

        // Runs whatever the first switch chose, so the two texts are decided separately. It covers
        // 0x01–0x0D (1–13) and 0x88.
        switch (value) {
            case 0x01:
                secondaryText = fillLabel;
                break;
            case 0x02:
                secondaryText = soakLabel;
                break;
            case 0x03:
                secondaryText = washLabel;
                break;
            case 0x04:
                secondaryText = rinseLabel;
                break;
            case 0x05:
                secondaryText = spinLabel;
                break;
            case 0x06:
                secondaryText = drainLabel;
                break;
            case 0x07:
                secondaryText = extraSpinLabel;
                break;
            case 0x08:
                secondaryText = extraRinseLabel;
                break;
            // Reuses the dryer tumbleLabel, since no washer tumble label field exists in this
            // class.
            case 0x09:
                secondaryText = tumbleLabel;
                break;
            case 0x0A:
                secondaryText = loadSizeDetectionLabel;
                break;
            case 0x0B:
                secondaryText = prewashLabel;
                break;
            case 0x0C:
                secondaryText = soilSensingLabel;
                break;
            case 0x0D:
                secondaryText = unlockingLabel;
                break;
            // Code 0x88 (136) maps to wrinkleFreeLabel in both switches, so it is the only code
            // above 0x0D that fills secondaryText.
            case 0x88:
                secondaryText = wrinkleFreeLabel;
                break;
            // Also an empty string rather than null. For example, value 0x85 (133) gives a
            // primaryText of airFluffLabel and an empty secondaryText, while value 0x20 leaves
            // both texts empty.
            default:
                secondaryText = "";
                break;
        }
    }

}
