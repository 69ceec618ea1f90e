/*
 * Reads a gas valve's state from the first two hex characters of its data and derives whether the
 * valve counts as open.
 */
package com.talbeza.connect.erdStrip.gascooktop;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdGasValveStatus extends ErdStrip {
    public final int valveState;
    public final boolean valveOpen;

    public ErdGasValveStatus(String data) {
        // Null or empty data gives state 5, which is not an open state.
        valveState = (data != null && !data.isEmpty()) ? parseHexSlice(data, 0, 2) : 5;
        // states 2 and 3 count as open
        valveOpen = valveState == 2 || valveState == 3;
    }

    public static ErdGasValveStatus parseAirFilterStatus(String erdData) {
        return (ErdGasValveStatus) parseErdFromDevice(erdData, "0x5900");
    }
}
