/*
 * Holds one public static boolean flag, enabled, which defaults to false.
 */
package com.talbeza.connect;

public class MonogramConfig {
    public static boolean enabled;
}
