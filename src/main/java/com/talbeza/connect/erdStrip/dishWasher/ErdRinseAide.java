/*
 * Adds only a no-argument constructor; fromErd never returns it, since 0x3003 maps to
 * ErdRinseAgent.
 */
package com.talbeza.connect.erdStrip.dishWasher;

@SuppressWarnings("WeakerAccess")
public class ErdRinseAide extends DishwasherErdStrip {

    public ErdRinseAide() {
        super();
    }
}
