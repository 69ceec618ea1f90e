/*
 * The reply to a request for an appliance's ERD data, with request echo, status and body.
 */
package com.talbeza.commonframework.websocket.model.receive

import com.talbeza.commonframework.websocket.model.receive.fields.RBodyData
import com.talbeza.commonframework.websocket.model.receive.fields.RRequest
import com.squareup.moshi.Json

/**
 * kind is a plain String, so the WsKind adapter is not used on it and an unknown kind is not
 * rejected.
 */
data class ReceiveAllErd(
    @Json(name = "kind") val WsKind: String,
    @Json(name = "id") val id: String,
    @Json(name = "request") val request: RRequest,
    @Json(name = "success") val success: Boolean,
    @Json(name = "code") val code: Int,
    @Json(name = "body") val body: RBodyData
)
