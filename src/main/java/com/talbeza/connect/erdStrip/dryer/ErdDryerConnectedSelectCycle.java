/*
 * Builds, once when the class is first initialized, a shared table that maps integer cycle codes
 * to localized label strings, along with a dash label and a not-defined label, all read from the
 * app's string resources through the MonogramApplication singleton. The labels and the map are
 * protected static members, so they are visible to subclasses and to code in this package rather
 * than being copied per instance. The static block runs before any instance exists, so
 * MonogramApplication.getInstance() must already be able to supply resources by then. If it
 * throws, class initialization fails and the class cannot be used.
 */
package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

import java.util.HashMap;

/**
 * Connected dryer Cycle Selection Flag.
 * These commands indicate if user selects a Connected cycle
 */
public class ErdDryerConnectedSelectCycle extends ErdSingleInteger {
    /**
     * dash label, for an empty value
     */
    protected static final String dashLabel;
    /**
     * dryer_lbl_cycle_selected_not_defined label, for a cycle code with no label
     */
    protected static final String notDefinedLabel;
    /**
     * Cycle labels keyed by cycle code, the codes DryerSetModeFragment.getCycleCode writes.
     */
    protected static final HashMap<Integer, String> cycleLabels = new HashMap<>();

    // Resolves the cycle labels when the class is loaded.
    static {
        // Both labels are blank finals, so Java requires each one to be assigned exactly once in
        // this block. The compiler rejects the class if either assignment is removed or repeated.
        dashLabel = MonogramApplication.getInstance()
                .getString(R.string.dash);
        notDefinedLabel = MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_not_defined);
        // The map holds 39 codes and they are not contiguous. Codes such as 8–10 or 19–32 have no
        // entry, so cycleLabels.get returns null for them, and a caller that wants notDefinedLabel
        // must check for that null itself.
        cycleLabels.put(4, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_bulky));
        cycleLabels.put(5, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sanitise));
        cycleLabels.put(7, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_stream_refresh));
        cycleLabels.put(11, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_jeans));
        cycleLabels.put(12, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_hand_wash));
        cycleLabels.put(13, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_delicates));
        cycleLabels.put(15, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_heavy));
        cycleLabels.put(16, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_allergy));
        cycleLabels.put(18, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_rinse));
        // Code 6 is put after 18, but the order of put calls has no effect on a HashMap lookup.
        // Reusing an existing key here would silently replace the earlier label.
        cycleLabels.put(6, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_towels));
        cycleLabels.put(33, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_soak));
        cycleLabels.put(34, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_wool));
        cycleLabels.put(37, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_spin));
        cycleLabels.put(38, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_everyday));
        cycleLabels.put(39, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_soft_toys));
        cycleLabels.put(40, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sneakers));
        cycleLabels.put(41, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_synthetics));
        cycleLabels.put(42, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_silk));
        cycleLabels.put(43, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_denim));
        cycleLabels.put(44, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_drum_clean));
        cycleLabels.put(45, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sheets));
        cycleLabels.put(46, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_quick_15));
        cycleLabels.put(47, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_quick_30));
        cycleLabels.put(48, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_easy_iron));
        cycleLabels.put(49, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sports));
        cycleLabels.put(50, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_eco_40_60));
        cycleLabels.put(51, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_20c));
        // Codes jump from 51 to 128, so the table covers two separate ranges. Keys are boxed
        // Integer values, so a lookup must pass an int or Integer; a Long key with the same number
        // will not match.
        cycleLabels.put(128, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_cottons));
        cycleLabels.put(130, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_active_wear));
        cycleLabels.put(131, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_timed_dry));
        cycleLabels.put(134, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_steam_freshen));
        cycleLabels.put(137, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_mixed));
        cycleLabels.put(140, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_warm_up));
        cycleLabels.put(143, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_rack_dry));
        cycleLabels.put(151, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_pre_iron));
        cycleLabels.put(152, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_Hygiene));
        cycleLabels.put(153, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_cool_air));
        cycleLabels.put(154, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_outdoor));
        cycleLabels.put(155, MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_ultra_delicate));
    }

    /**
     * Constructor of ErdDryerConnectedSelectCycle
     */
    protected ErdDryerConnectedSelectCycle() {
        // Passes 0 as the stored value. Code 0 has no entry in cycleLabels, so looking it up
        // returns null rather than a label.
        super(0);
    }
}
