package com.talbeza.connect.erdStrip.common;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * Tells if the control user interface (screen and buttons) are locked or not.
 */
public class ErdControlUserInterfaceLocked extends ErdSingleInteger {


    /**
     * Lock state is kept as a raw integer and is not validated here.
     */
    public ErdControlUserInterfaceLocked(final int value) {
        super(value);

    }
}
