/*
 * Builds a cooktop timer from ERD 0x5105 data fetched through the appliance manager, reading the
 * value from the first four hex digits.
 */
package com.talbeza.connect.erdStrip.gascooktop;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.erdStrip.ErdSingleInteger;
import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdGasCooktopTimer extends ErdStrip {
    public final int timerValue;

    public ErdGasCooktopTimer(String data) {
        // -1 marks no usable value: null data, fewer than four characters, or non-hex text; for
        // example "00FF" parses to 255.
        int timerValueParsed = -1;
        if (data != null && data.length() >= 4) {
            try {
                // first four hex digits hold the timer value
                timerValueParsed = Integer.parseInt(data.substring(0, 4), 16);
            } catch (NumberFormatException e) {
                timerValueParsed = -1;
            }
        }
        // The -1 marker becomes 0, while a parsed value goes through ErdSingleInteger and is read
        // back from its value field.
        timerValue = timerValueParsed != -1 ? new ErdSingleInteger(timerValueParsed).value : 0;
    }

    public static ErdGasCooktopTimer parseAirFilterStatus(String erdData) {
        return new ErdGasCooktopTimer(ApplianceMangerKt.Companion.getInstance().getErdValue2(erdData, "0x5105"));
    }
}
