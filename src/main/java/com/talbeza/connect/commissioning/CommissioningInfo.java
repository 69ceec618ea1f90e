/*
 * Holds two process-wide static values, an enabled flag and a message, plus a FailureType
 * annotation retained at runtime.
 */
package com.talbeza.connect.commissioning;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommissioningInfo {
    public static boolean enabled = false;
    public static String message = "";

    @Retention(RetentionPolicy.RUNTIME)
    public @interface FailureType {
    }
}
