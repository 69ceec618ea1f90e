/*
 * Declares a class with no fields, constructors or methods.
 */
package com.talbeza.commonframework.xmpp;

public class XmppPinningTrustManager {
}
