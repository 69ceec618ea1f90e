/*
 * An empty class with no fields or methods.
 */
package com.talbeza.commonframework.https.jsonstructure;

public class NotificationHistory {
}
