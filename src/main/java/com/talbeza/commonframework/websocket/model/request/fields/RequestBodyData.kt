/*
 * Moshi-mapped payload for one websocket request: a WsKind, user and appliance ids, an erd and
 * value, a required delay, and an ackTimeout defaulting to 10.
 */
package com.talbeza.commonframework.websocket.model.request.fields

import com.talbeza.commonframework.websocket.enums.WsKind
import com.squareup.moshi.Json

data class RequestBodyData(
    @Json(name = "kind")
    val kind: WsKind,
    @Json(name = "userId")
    val userId: String,
    @Json(name = "applianceId")
    val applianceId: String,
    @Json(name = "erd")
    val erd: String,
    @Json(name = "value")
    val value: String,
    @Json(name = "ackTimeout")
    val ackTimeout: Int = 10,
    @Json(name = "delay")
    val delay: Int
)
