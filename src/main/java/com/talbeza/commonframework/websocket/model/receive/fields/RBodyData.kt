/*
 * Moshi-mapped body of a received data message. Only kind is non-nullable, so every other field
 * may be null, including the RItem list, code, message and reason.
 */
package com.talbeza.commonframework.websocket.model.receive.fields

import com.talbeza.commonframework.websocket.enums.WsKind
import com.squareup.moshi.Json

data class RBodyData(
    @Json(name = "kind")
    val kind: WsKind,
    @Json(name = "userId")
    val userId: String?,
    @Json(name = "applianceId")
    val applianceId: String?,
    @Json(name = "items")
    val items: List<RItem>?,
    @Json(name = "resource")
    val resource: String?,
    @Json(name = "code")
    val code: Int?,
    @Json(name = "message")
    val message: String?,
    @Json(name = "reason")
    val reason: String?,
)
