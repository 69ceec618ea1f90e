/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.talbeza.commonframework.https.jsonstructure.commissioning;

public class WifiCommissioningInfo {
}
