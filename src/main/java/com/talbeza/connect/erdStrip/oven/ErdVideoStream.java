/*
 * Wraps the video stream status as a single integer held by ErdSingleInteger.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdVideoStream extends ErdSingleInteger {


    public ErdVideoStream(int bitDisplayValue) {
        super(bitDisplayValue);
    }

}
