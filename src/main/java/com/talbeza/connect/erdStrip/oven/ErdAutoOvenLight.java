/*
 * Declares an ErdStrip type built from an int, plus shared on, off and not-available label
 * strings.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdAutoOvenLight extends ErdStrip {
    /**
     * Resolved once at class load through the application instance, which must exist before first
     * use.
     */
    public final static String onLabel = MonogramApplication.getInstance().getString(R.string.on);
    public final static String offLabel = MonogramApplication.getInstance().getString(R.string.off);
    public final static String notAvailableLabel = MonogramApplication.getInstance().getString(R.string.not_available);

    public ErdAutoOvenLight(int value) {
    }
}
