package com.talbeza.commonframework.websocket.model.receive.fields

import com.squareup.moshi.Json

/**
 * 1..1, 1..1, 1..1, 1..1, 1..1
 */
data class RItemAppliance(
    @Json(name = "applianceId")
    val applianceId: String,
    @Json(name = "type")
    val type: String,
    @Json(name = "jid")
    val jid: String,
    @Json(name = "nickname")
    val nickname: String,
    @Json(name = "online")
    val online: String,
)
