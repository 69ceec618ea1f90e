/*
 * Holds six appliance capability flags copied from constructor arguments into public fields.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdConfiguration extends ErdStrip {
    public boolean isSabbathModeCapable;
    public boolean isSouthAmericaMarket;
    public boolean obsoleteCookingTopConfig;
    public boolean hasMicrowave;
    public boolean isKoreaMarket;
    public boolean hasFrenchDoor;

    /**
     * The eight flags arrive in a different order than the fields are declared, and
     * hasCookingTopConfig and reserved are copied to no field, so callers must match positions
     * exactly.
     */
    public ErdConfiguration(boolean isKoreaMarket, boolean isSouthAmericaMarket, boolean hasFrenchDoor,
                            boolean isSabbathModeCapable, boolean hasMicrowave, boolean obsoleteCookingTopConfig,
                            boolean hasCookingTopConfig, boolean reserved) {
        this.isSabbathModeCapable = isSabbathModeCapable;
        this.isSouthAmericaMarket = isSouthAmericaMarket;
        this.obsoleteCookingTopConfig = obsoleteCookingTopConfig;
        this.hasMicrowave = hasMicrowave;
        this.isKoreaMarket = isKoreaMarket;
        this.hasFrenchDoor = hasFrenchDoor;
    }
}
