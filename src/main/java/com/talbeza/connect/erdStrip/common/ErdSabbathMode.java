package com.talbeza.connect.erdStrip.common;

import com.talbeza.connect.erdStrip.ErdSingleString;

/**
 * Informs whether Sabbath Mode is on.
 */
public class ErdSabbathMode extends ErdSingleString {

    /**
     * State is kept as a string, unlike the integer-based lock flag.
     */
    public ErdSabbathMode(final String value) {
        super(value);
    }
}
