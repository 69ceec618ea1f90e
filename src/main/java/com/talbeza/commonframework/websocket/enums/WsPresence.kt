/*
 * Appliance presence states, each carrying its JSON text.
 */
package com.talbeza.commonframework.websocket.enums

enum class WsPresence (val text: String) {
    ONLINE("ONLINE"),
    OFFLINE("OFFLINE"),
}
