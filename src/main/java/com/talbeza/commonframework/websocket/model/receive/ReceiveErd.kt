/*
 * Moshi reads one incoming JSON message into this class: an RItem payload with its resource,
 * WsKind and user id.
 */
package com.talbeza.commonframework.websocket.model.receive

import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.model.receive.fields.RItem
import com.squareup.moshi.Json

data class ReceiveErd(
    @Json(name = "item") val item: RItem,
    @Json(name = "resource") val resource: String,
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "userId") val userId: String
)
