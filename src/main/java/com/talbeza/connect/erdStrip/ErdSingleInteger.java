/*
 * Holds one public, mutable int value for an ErdStrip subclass.
 */
package com.talbeza.connect.erdStrip;

public class ErdSingleInteger extends ErdStrip {

    public int value;

    public ErdSingleInteger(int value) {
        this.value = value;
    }
}
