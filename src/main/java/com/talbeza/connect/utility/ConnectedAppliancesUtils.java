/*
 * Declares an empty class with no fields or methods.
 */
package com.talbeza.connect.utility;

public class ConnectedAppliancesUtils {
}
