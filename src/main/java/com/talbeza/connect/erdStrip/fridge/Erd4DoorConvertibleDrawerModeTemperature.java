/*
 * Defines a strip type that, when the class first loads, reads five localized lookup-table option
 * strings for keys 0 through 4 from the current activity's resources.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

import java.util.HashMap;

public class Erd4DoorConvertibleDrawerModeTemperature extends ErdStrip {
    static {
        // Runs once at class initialization and calls getCurrentActivity() for every entry, so the
        // first use of this class depends on an activity being current at that moment.
        new HashMap<Integer, String>() {{
            put(0, MonogramApplication.getCurrentActivity().getResources().getString(R.string.four_door_lookup_table_option0));
            put(1, MonogramApplication.getCurrentActivity().getResources().getString(R.string.four_door_lookup_table_option1));
            put(2, MonogramApplication.getCurrentActivity().getResources().getString(R.string.four_door_lookup_table_option2));
            put(3, MonogramApplication.getCurrentActivity().getResources().getString(R.string.four_door_lookup_table_option3));
            put(4, MonogramApplication.getCurrentActivity().getResources().getString(R.string.four_door_lookup_table_option4));
        }};
    }

    public Erd4DoorConvertibleDrawerModeTemperature(HashMap erdMap) {
    }
}
