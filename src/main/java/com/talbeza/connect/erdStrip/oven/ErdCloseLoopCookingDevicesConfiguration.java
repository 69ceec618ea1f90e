/*
 * Splits a status string into a four-character leading field and three two-character fields.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdCloseLoopCookingDevicesConfiguration extends ErdStrip {
    public ErdCloseLoopCookingDevicesConfiguration(String rawErdStatus) {
        // A null string throws here, outside the try.
        if (rawErdStatus.isEmpty()) {

        } else {
            int yaw;
            String pitch;
            String roll;
            String photometric;
            try {
                // Strings under 10 characters throw at a slice, and the catch leaves the fields
                // unassigned.
                yaw = parseHexSlice(rawErdStatus, 0, 4);
                pitch = rawErdStatus.substring(4, 6);
                roll = rawErdStatus.substring(6, 8);
                photometric = rawErdStatus.substring(8, 10);
            } catch (Exception ignored) {

            }
        }
    }
}
