/*
 * Message kinds, each tied to the exact "kind" string used in websocket JSON. MoshiAdapters
 * converts between that text and the constant in both directions.
 */
package com.talbeza.commonframework.websocket.enums

enum class WsKind(val text: String) {
    KIND_WEBSOCKET_SUBSCRIBE("websocket#subscribe"),
    KIND_WEBSOCKET_SUBSCRIPTION("websocket#subscription"),
    KIND_WEBSOCKET_CONNECT("websocket#connect"),
    KIND_WEBSOCKET_API("websocket#api"),
    KIND_PUBLICH_ERD("publish#erd"),
    KIND_WRITE_ERD_LIST_ENTRY("appliance#erdListEntry"),
    KIND_WRITE_ERD_LIST("appliance#erdList"),
    KIND_APPLIANCE_LIST("appliance#applianceList"),
    KIND_APPLIANCE_PRESENCE("publish#presence"),
    KIND_APPLIANCE_PROVISION("publish#provision"),
    /**
     * These ping and pong texts match PingAndPong.Kind; the two enum types are decoded by separate
     * adapters.
     */
    KIND_PING("websocket#ping"),
    KIND_PONG("websocket#pong"),
    KIND_ERROR("error"),
}
