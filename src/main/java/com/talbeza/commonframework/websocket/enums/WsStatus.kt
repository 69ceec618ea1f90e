/*
 * Lifecycle states of the websocket connection; unlike the other enums, these carry no wire text.
 */
package com.talbeza.commonframework.websocket.enums

enum class WsStatus {
    Idle,
    Destroyed,
    Started,
    Stoped,
    SignOut
}
