package com.talbeza.commonframework.websocket.model.receive.fields

import com.talbeza.commonframework.websocket.enums.WsKind
import com.squareup.moshi.Json

/**
 * 1..1, 1..1, 0..n
 */
data class RBodyAppliance(
    @Json(name = "kind")
    val kind: WsKind,
    @Json(name = "userId")
    val userId: String,
    @Json(name = "items")
    val items: List<RItemAppliance>? = null,
)
