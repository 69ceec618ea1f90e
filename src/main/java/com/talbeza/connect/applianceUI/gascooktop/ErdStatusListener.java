/*
 * Empty interface; it declares no methods for implementers to supply.
 */
package com.talbeza.connect.applianceUI.gascooktop;

public interface ErdStatusListener {
}
