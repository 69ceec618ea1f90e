/*
 * A ping or pong websocket frame with a kind, id and optional action.
 */
package com.talbeza.commonframework.websocket.model

import com.squareup.moshi.Json

data class PingAndPong(
    @Json(name = "kind") val kind: Kind,
    @Json(name = "id") val id: String,
    @Json(name = "action") val action: String?
) {
    /**
     * Decoded via MoshiAdapters text matching; any other kind string throws.
     */
    enum class Kind(val text:String) {
        PONG(text = "websocket#pong"),
        PING(text = "websocket#ping")
    }
}
