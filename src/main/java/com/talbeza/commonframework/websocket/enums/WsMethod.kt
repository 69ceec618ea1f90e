/*
 * HTTP-style request methods, each carrying its JSON text.
 */
package com.talbeza.commonframework.websocket.enums

enum class WsMethod(val text: String) {
    GET("GET"),
    POST("POST"),
    DELETE("DELETE"),
}
