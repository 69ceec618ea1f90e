/*
 * Represents which oven light levels are available, taking one flag each for off, dim, high,
 * infinite and highlight bar.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdOvenLightLevelAvailability extends ErdStrip {

    public ErdOvenLightLevelAvailability(boolean isOffAvailable, boolean isDimAvailable, boolean isHighAvailable, boolean isInfiniteAvailable, boolean isHighlightBarAvailable) {
    }
}
