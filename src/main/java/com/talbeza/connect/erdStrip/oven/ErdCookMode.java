/*
 * Stores the three display values as modeCode, modeSetting and modeExtra, in argument order,
 * without validation.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdCookMode extends ErdStrip {
    public int modeCode;
    public int modeSetting;
    public int modeExtra;

    public ErdCookMode(int displayMode, int displaySetting, int displayExtra)
    {
        modeCode = displayMode;
        modeSetting = displaySetting;
        modeExtra = displayExtra;
    }
}
