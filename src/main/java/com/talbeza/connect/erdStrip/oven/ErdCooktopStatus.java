/*
 * Declares an ErdStrip subtype constructible with no arguments or with a status integer plus a
 * String-keyed Burner map.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

import java.util.HashMap;

public class ErdCooktopStatus extends ErdStrip {
    public ErdCooktopStatus() {
        new HashMap<>();
    }

    public ErdCooktopStatus(int status, HashMap<String, Burner> statusDictionary) {

    }
}
