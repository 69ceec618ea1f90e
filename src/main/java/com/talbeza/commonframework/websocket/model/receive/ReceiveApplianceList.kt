/*
 * The reply to an appliance list request, with request echo, success flag, code and body.
 */
package com.talbeza.commonframework.websocket.model.receive

import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.model.receive.fields.RBodyAppliance
import com.talbeza.commonframework.websocket.model.receive.fields.RRequest
import com.squareup.moshi.Json

/**
 * kind is typed WsKind, so with MoshiAdapters registered, any kind text outside that enum throws
 * during parsing.
 */
data class ReceiveApplianceList(
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "id") val id: String,
    @Json(name = "request") val request: RRequest,
    @Json(name = "success") val success: Boolean,
    @Json(name = "code") val code: Int,
    @Json(name = "body") val body: RBodyAppliance
)
