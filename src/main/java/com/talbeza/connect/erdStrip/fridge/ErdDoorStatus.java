/*
 * Declares a strip type whose constructor takes one status string for each of four freezer doors
 * and the fresh-food door.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdDoorStatus extends ErdStrip {
    public ErdDoorStatus(String freezerTopLeft, String freezerTopRight, String freezerBottomLeft,
                         String freezerBottomRight, String freshFood) {

    }
}
