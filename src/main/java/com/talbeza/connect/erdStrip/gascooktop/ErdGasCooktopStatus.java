package com.talbeza.connect.erdStrip.gascooktop;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdGasCooktopStatus extends ErdStrip {
    public String status = "";

    /**
     * Reads ERD 0x5520. ErdStrip parses that ERD into the oven's ErdCooktopStatus, which carries
     * no status text, so any other strip type gives an empty status (the card keeps its text).
     */
    public static ErdGasCooktopStatus parseAirFilterStatus(String erdData) {
        ErdStrip strip = parseErdFromDevice(erdData, "0x5520");
        return strip instanceof ErdGasCooktopStatus ? (ErdGasCooktopStatus) strip : new ErdGasCooktopStatus();
    }

    public class Burner {}
}
