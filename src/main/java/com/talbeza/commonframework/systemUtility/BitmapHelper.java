/*
 * Declares an empty public class with no fields or methods.
 */
package com.talbeza.commonframework.systemUtility;

public class BitmapHelper {

}
