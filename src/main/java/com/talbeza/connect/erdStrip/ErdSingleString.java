/*
 * Holds one public, mutable String value, which may be null.
 */
package com.talbeza.connect.erdStrip;

public class ErdSingleString extends ErdStrip {

    public String value;

    public ErdSingleString(String value) {
        this.value = value;
    }
}
