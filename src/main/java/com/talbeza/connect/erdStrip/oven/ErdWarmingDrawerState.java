/*
 * Maps a warming drawer setting code to its display label and also keeps the raw code through
 * ErdSingleInteger. The four labels are read once through the application context when the class
 * loads.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdWarmingDrawerState extends ErdSingleInteger {

    public static final String off = MonogramApplication.getAppContext().getString(R.string.off);
    public static final String low = MonogramApplication.getAppContext().getString(R.string.low);
    public static final String medium = MonogramApplication.getAppContext().getString(R.string.medium);
    public static final String high = MonogramApplication.getAppContext().getString(R.string.high);

    public String label;

    public ErdWarmingDrawerState(int enumSetting) {
        super(enumSetting);

        // Codes 0 to 3 select off, low, medium and high in that order. For example, 2 gives the
        // medium label while the stored integer stays 2.
        switch (enumSetting) {
            case 0:
                label = off;
                break;
            case 1:
                label = low;
                break;
            case 2:
                label = medium;
                break;
            case 3:
                label = high;
                break;
            // Any other code, such as -1 or 4, falls back to off, so label is always set to one of
            // the four constants.
            default:
                label = off;
        }
    }
}
