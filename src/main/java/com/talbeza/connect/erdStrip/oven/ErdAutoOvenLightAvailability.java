/*
 * Declares an ErdStrip subtype constructed from one boolean argument.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdAutoOvenLightAvailability extends ErdStrip {
    public ErdAutoOvenLightAvailability(boolean value) {

    }
}
