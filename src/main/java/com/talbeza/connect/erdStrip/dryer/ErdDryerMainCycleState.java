package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * This command is used to communicate the state of main cycle in the dryer
 */
public class ErdDryerMainCycleState extends ErdSingleInteger {
    /** dash label*/
    public static final String dashLabel7 = MonogramApplication.getInstance()
            .getString(R.string.dash);

    /** dryer_main_cycle_sensor_dry label*/
    public static final String sensorDryLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_main_cycle_sensor_dry);

    /** dryer_main_cycle_timed_dry label*/
    public static final String timedDryLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_main_cycle_timed_dry);

    /** dryer_main_cycle_mist_steam label*/
    public static final String mistSteamLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_main_cycle_mist_steam);

    /**
     * Constructor of ErdDryerMainCycleState
     * @param value raw value
     */
    public ErdDryerMainCycleState(int value) {
        // Only the raw value is stored. Nothing here picks one of the labels above for it. Loading
        // this class still resolves all four labels through the application instance.
        super(value);
    }
}
