/*
 * Adds nothing to the base strip, and fromErd never returns this type.
 */
package com.talbeza.connect.erdStrip.dishWasher;

public class ErdLockControl extends DishwasherErdStrip {
}
