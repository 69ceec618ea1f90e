/*
 * Declares an empty class with no fields or methods.
 */
package com.talbeza.connect.thirdparty;

public class ExifHelper {
}
