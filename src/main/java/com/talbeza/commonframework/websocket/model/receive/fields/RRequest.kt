/*
 * Holds the host, method and path strings Moshi reads from a received JSON object.
 */
package com.talbeza.commonframework.websocket.model.receive.fields

import com.squareup.moshi.Json

data class RRequest(
    @Json(name = "host") val host: String,
    @Json(name = "method") val method: String,
    @Json(name = "path") val path: String
)
