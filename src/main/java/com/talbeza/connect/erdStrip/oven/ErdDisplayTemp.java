/*
 * Wraps an integer via ErdSingleInteger and marks the type Serializable for Java serialization.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

import java.io.Serializable;

public class ErdDisplayTemp extends ErdSingleInteger implements Serializable {
    public ErdDisplayTemp(int value) {
        super(value);
    }
}
