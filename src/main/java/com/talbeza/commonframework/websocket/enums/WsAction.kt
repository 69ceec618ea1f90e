/*
 * Websocket actions, each carrying its lowercase wire text for JSON.
 */
package com.talbeza.commonframework.websocket.enums

enum class WsAction(val text: String) {
    SUBSCRIBE("subscribe"),
    API("api"),
    PING("ping"),
}
