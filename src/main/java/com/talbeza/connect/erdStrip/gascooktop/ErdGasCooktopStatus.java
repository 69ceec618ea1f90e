package com.talbeza.connect.erdStrip.gascooktop;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdGasCooktopStatus extends ErdStrip {
    public String status;

    /**
     * Reads ERD 0x5520; the cast throws if another strip type comes back.
     */
    public static ErdGasCooktopStatus parseAirFilterStatus(String erdData) {
        return (ErdGasCooktopStatus) parseErdFromDevice(erdData, "0x5520");
    }

    public class Burner {}
}
