/*
 * Holds the display labels for broil levels, and ErdOvenBroilLevelAvailability builds its list
 * from them. Each label is read from string resources once, when the class is first loaded.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdOvenBroilLevelSetting extends ErdStrip {

    /**
     * Every constant here is resolved through MonogramApplication.getInstance() during class
     * loading, so first use needs that instance to be ready. The text stays in the language that
     * was active at that moment.
     */
    public static final String notAvailable = MonogramApplication.getInstance().getString(R.string.not_available);

    public static final String broilLow = MonogramApplication.getInstance().getString(R.string.oven_broil_low);
    public static final String broilHigh = MonogramApplication.getInstance().getString(R.string.oven_broil_high);
    public static final String broilConvectionLow = MonogramApplication.getInstance().getString(R.string.oven_broil_convection_low);
    public static final String broilConvectionHigh = MonogramApplication.getInstance().getString(R.string.oven_broil_convecton_high);
    public static final String broilConvectionCrisp = MonogramApplication.getInstance().getString(R.string.oven_broil_convecton_crisp);


    public ErdOvenBroilLevelSetting(int bitDisplayValue) {
    }
}
