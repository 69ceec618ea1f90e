/*
 * Defines a strip type whose static initializer reads three localized quad-door option strings for
 * keys 0 through 2 when the class first loads.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

import java.util.HashMap;

public class ErdQuadDoorConvertibleDrawerModeTemperatureLimits extends ErdStrip {
    static {
        // Each entry calls getCurrentActivity(), so the first use of this class depends on an
        // activity being current.
        new HashMap<Integer, String>() {{
            put(0, MonogramApplication.getCurrentActivity().getResources().getString(R.string.quad_door_lookup_table_option0));
            put(1, MonogramApplication.getCurrentActivity().getResources().getString(R.string.quad_door_lookup_table_option1));
            put(2, MonogramApplication.getCurrentActivity().getResources().getString(R.string.quad_door_lookup_table_option2));
        }};
    }

    public ErdQuadDoorConvertibleDrawerModeTemperatureLimits(HashMap erdMap) {
    }
}
