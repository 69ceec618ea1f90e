/*
 * Maps one incoming JSON message with an RItemProvision item, plus resource, WsKind and userId.
 */
package com.talbeza.commonframework.websocket.model.receive

import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.model.receive.fields.RItemProvision
import com.squareup.moshi.Json

data class ReceiveProvision(
    @Json(name = "item") val item: RItemProvision,
    @Json(name = "resource") val resource: String,
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "userId") val userId: String
)
