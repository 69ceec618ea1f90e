/*
 * Holds shared string constants, currently the Authorization header name.
 */
package com.talbeza.commonframework.websocket.constants

object ConstantKey {
    //Header
    const val AUTHORIZATION = "Authorization"
}
