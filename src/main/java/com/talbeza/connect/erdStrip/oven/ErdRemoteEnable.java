/*
 * Holds whether remote control is enabled. It implements Serializable, so the flag can be written
 * with Java serialization.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

import java.io.Serializable;

public class ErdRemoteEnable extends ErdStrip implements Serializable {
    public boolean enabled;

    public ErdRemoteEnable(boolean isEnabled) {
        enabled = isEnabled;
    }
}
