/*
 * Error codes; SOMETHING_WENT_WRONG serializes as the shorter text SOMETHING_WRONG.
 */
package com.talbeza.commonframework.websocket.enums

enum class WsError(val text: String) {
    SOMETHING_WENT_WRONG("SOMETHING_WRONG"),
}
