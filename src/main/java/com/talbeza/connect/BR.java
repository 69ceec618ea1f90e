/*
 * Declares an empty public class BR with no members.
 */
package com.talbeza.connect;

public class BR {
}
