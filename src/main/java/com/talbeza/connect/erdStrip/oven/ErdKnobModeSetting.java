/*
 * Holds shared localized labels for oven modes, loaded once from string resources at class
 * initialization and read by other classes such as ErdBakeCycleAvailability.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdKnobModeSetting extends ErdStrip {
    /**
     * These labels resolve through MonogramApplication.getAppContext(), whereas other classes here
     * use getInstance(), so that context must be ready before first use.
     */
    public final static String notAvailableLabel = MonogramApplication.getAppContext().getString(R.string.not_available);
    public final static String traditionalBakeLabel = MonogramApplication.getAppContext().getString(R.string.oven_traditional_bake);
    public final static String broilLabel = MonogramApplication.getAppContext().getString(R.string.oven_broil);
    public final static String selfCleanLabel = MonogramApplication.getAppContext().getString(R.string.oven_self_clean);
    public final static String steamCleanLabel = MonogramApplication.getAppContext().getString(R.string.oven_steam_clean);
    public final static String convBakeLabel = MonogramApplication.getAppContext().getString(R.string.oven_convection_bake);
    /**
     * The alte-prefixed labels map to the convection bake multi, convection roast and convection
     * broil resources.
     */
    public final static String alteConvBakeLabel = MonogramApplication.getAppContext().getString(R.string.oven_convection_bake_multi);
    public final static String alteConvRoastLabel = MonogramApplication.getAppContext().getString(R.string.oven_convection_roast);
    public final static String alteConvBrolLabel = MonogramApplication.getAppContext().getString(R.string.oven_convection_broil);
    public final static String warmLabel = MonogramApplication.getAppContext().getString(R.string.oven_warm);
    public final static String proofLabel = MonogramApplication.getAppContext().getString(R.string.oven_proof);
    /**
     * sabbathLabel uses the oven_state_sabbath resource, unlike the sabbath resource in
     * ErdCurrentState.
     */
    public final static String sabbathLabel = MonogramApplication.getAppContext().getString(R.string.oven_state_sabbath);

    public ErdKnobModeSetting(int knobSetting) {
    }
}
