/*
 * Declares an empty class with no fields or methods.
 */
package com.talbeza.connect.commissioning.selectList;

public class ApplianceInfo {
}
