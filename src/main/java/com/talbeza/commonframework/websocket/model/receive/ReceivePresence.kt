/*
 * Carries one incoming message whose item Moshi parses as a PresenceItem, chosen from the declared
 * type, beside resource, WsKind and userId.
 */
package com.talbeza.commonframework.websocket.model.receive

import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.model.receive.fields.PresenceItem
import com.squareup.moshi.Json

data class ReceivePresence(
    @Json(name = "item") val item: PresenceItem,
    @Json(name = "resource") val resource: String,
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "userId") val userId: String
)
