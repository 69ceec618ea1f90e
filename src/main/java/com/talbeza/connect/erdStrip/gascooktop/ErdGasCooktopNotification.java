/*
 * Gets a notification strip by asking ErdStrip to parse ERD 0x5020 from device data, then casting
 * the result to this type.
 */
package com.talbeza.connect.erdStrip.gascooktop;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdGasCooktopNotification extends ErdStrip {

    public boolean active;

    public static ErdGasCooktopNotification parseAirFilterStatus(String erdData) {
        return (ErdGasCooktopNotification) parseErdFromDevice(erdData, "0x5020");
    }
}
