/*
 * Declares an empty class with no fields or methods.
 */
package com.talbeza.connect.applianceUI.dishwasher;

public class TimezoneInfo {
}
