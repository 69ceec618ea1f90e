/*
 * Describes a websocket message with only kind, action and a list of resource strings; it has no
 * host, method, path or id.
 */
package com.talbeza.commonframework.websocket.model.request

import com.talbeza.commonframework.websocket.enums.WsAction
import com.talbeza.commonframework.websocket.enums.WsKind
import com.squareup.moshi.Json

data class SubscribeRequest(
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "action") val action: WsAction,
    @Json(name = "resources") val resources: List<String>
)
