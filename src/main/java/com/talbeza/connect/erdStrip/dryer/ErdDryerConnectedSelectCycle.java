package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * Connected dryer Cycle Selection Flag.
 * These commands indicate if user selects a Connected cycle
 */
public class ErdDryerConnectedSelectCycle extends ErdSingleInteger {
    // Resolves the cycle labels when the class is loaded; the results are not kept.
    static {
        // Every lookup in this block goes through the application instance, so that instance must
        // exist before this class is first loaded. An exception thrown here fails class
        // initialisation, and the class then stays unusable for the rest of the process.
        MonogramApplication.getInstance()
                .getString(R.string.dash);
        // No field holds any of these results, so removing or reordering a lookup changes only the
        // work done at load time, not any value this class exposes.
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_not_defined);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_bulky);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sanitise);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_stream_refresh);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_jeans);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_hand_wash);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_delicates);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_heavy);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_allergy);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_rinse);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_towels);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_soak);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_wool);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_spin);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_everyday);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_soft_toys);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sneakers);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_synthetics);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_silk);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_denim);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_drum_clean);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sheets);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_quick_15);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_quick_30);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_easy_iron);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_sports);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_eco_40_60);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_20c);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_cottons);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_active_wear);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_timed_dry);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_steam_freshen);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_mixed);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_warm_up);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_rack_dry);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_pre_iron);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_Hygiene);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_cool_air);
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_outdoor);
        // This block runs once per class load, before any constructor. The labels are resolved
        // against the configuration current at that moment.
        MonogramApplication.getInstance()
                .getString(R.string.dryer_lbl_cycle_selected_ultra_delicate);
    }

    /**
     * Constructor of ErdDryerConnectedSelectCycle
     */
    protected ErdDryerConnectedSelectCycle() {
        // The constructor is protected, so only subclasses and code in this package can create
        // one. Each instance made through it starts with a raw value of 0. No value from the
        // appliance is passed in here.
        super(0);
    }
}
