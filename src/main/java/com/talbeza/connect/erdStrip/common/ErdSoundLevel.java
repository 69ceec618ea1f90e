package com.talbeza.connect.erdStrip.common;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * Tells the client's UI in appliance the sound setting of the appliance.
 */
public class ErdSoundLevel extends ErdSingleInteger {
    /**
     * The level is stored as a raw integer, with no range enforced.
     */
    public ErdSoundLevel(final int value) {
        super(value);
    }
}
