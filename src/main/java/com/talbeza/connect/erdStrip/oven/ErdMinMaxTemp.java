/*
 * Stores a minimum and maximum temperature pair as given, with no check that min is at most max.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

import java.io.Serializable;

public class ErdMinMaxTemp extends ErdStrip implements Serializable {
    public int minTemp;
    public int maxTemp;

    public ErdMinMaxTemp(int min, int max) {
        this.minTemp = min;
        this.maxTemp = max;
    }

    /**
     * freezerMode does not affect the stored fields.
     */
    public ErdMinMaxTemp(int min, int max, boolean freezerMode) {
        this.minTemp = min;
        this.maxTemp = max;
    }
}
