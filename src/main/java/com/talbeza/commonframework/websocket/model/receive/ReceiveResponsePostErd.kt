/*
 * Models a reply message from which Moshi reads an RRequest, a success flag, an integer code and
 * an RBodyStatus body, tagged with an id and WsKind.
 */
package com.talbeza.commonframework.websocket.model.receive

import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.model.receive.fields.RBodyStatus
import com.talbeza.commonframework.websocket.model.receive.fields.RRequest
import com.squareup.moshi.Json

/**
 * Nothing here ties success to code, so each is read on its own.
 */
data class ReceiveResponsePostErd(
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "id") val id: String,
    @Json(name = "request") val request: RRequest,
    @Json(name = "success") val success: Boolean,
    @Json(name = "code") val code: Int,
    @Json(name = "body") val body: RBodyStatus
)
