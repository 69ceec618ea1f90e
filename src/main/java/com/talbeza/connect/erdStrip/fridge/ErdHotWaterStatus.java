/*
 * Declares a hot-water strip whose constructor takes continuous-mode, preset, setting and K-cup
 * fields, and holds two localized K-cup text strings.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdHotWaterStatus extends ErdStrip {
    /**
     * Assigned once at class initialization from the application instance, so both texts keep the
     * locale in effect at that moment.
     */
    public static String kcupNotPresentText = MonogramApplication.getInstance().getString(R.string.not_presenct_kcup);
    public static String kcupPresentText = MonogramApplication.getInstance().getResources().getString(R.string.present_kcup_1);

    public ErdHotWaterStatus(String continuousHotWaterState, int hotWaterPresetSize, int hotWaterSetting, String hotWaterStatus, String kCupStatus, String kCupUsedStatus) {

    }
}
