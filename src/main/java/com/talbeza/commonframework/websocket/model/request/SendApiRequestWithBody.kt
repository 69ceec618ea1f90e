/*
 * Matches the plain API request field for field, and adds a RequestBodyData payload that Moshi
 * writes under the "body" key.
 */
package com.talbeza.commonframework.websocket.model.request

import com.talbeza.commonframework.websocket.enums.WsAction
import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.enums.WsMethod
import com.talbeza.commonframework.websocket.model.request.fields.RequestBodyData
import com.squareup.moshi.Json

/**
 * Every field, body included, is non-null and has no default, so a request without a payload has
 * to use the bodyless type.
 */
data class SendApiRequestWithBody(
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "action") val action: WsAction,
    @Json(name = "host") val host: String,
    @Json(name = "method") val method: WsMethod,
    @Json(name = "path") val path: String,
    @Json(name = "id") val id: String,
    @Json(name = "body") val body: RequestBodyData
)
