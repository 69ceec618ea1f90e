/*
 * Wraps a single non-null status string read from the JSON key status.
 */
package com.talbeza.commonframework.websocket.model.receive.fields

import com.squareup.moshi.Json

data class RBodyStatus(
    @Json(name = "status")
    val status: String,
)
