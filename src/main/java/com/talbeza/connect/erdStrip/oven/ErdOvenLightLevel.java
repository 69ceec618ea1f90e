/*
 * Provides the display labels for the oven light levels: not available, off, dim and high. Each is
 * resolved from string resources once, when the class loads.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdOvenLightLevel extends ErdStrip {

    public static final String notAvailable = MonogramApplication.getInstance().getString(R.string.not_available);
    public static final String off = MonogramApplication.getInstance().getString(R.string.off);
    public static final String dim = MonogramApplication.getInstance().getString(R.string.dim);
    public static final String high;

    static {
        MonogramApplication.getInstance().getString(R.string.infinite);
        // high is assigned in the static block, so it is set only after the three inline constants
        // above are initialised.
        high = MonogramApplication.getInstance().getString(R.string.high);
    }

    public ErdOvenLightLevel(int bitDisplayValue) {
    }
}
