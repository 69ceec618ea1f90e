/*
 * Describes a general websocket API request whose six fields Moshi writes under their @Json key
 * names; none has a default, so callers must supply kind, action, host, method, path and id.
 */
package com.talbeza.commonframework.websocket.model.request

import com.talbeza.commonframework.websocket.enums.WsAction
import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.enums.WsMethod
import com.squareup.moshi.Json

data class SendApiRequest(
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "action") val action: WsAction,
    @Json(name = "host") val host: String,
    @Json(name = "method") val method: WsMethod,
    @Json(name = "path") val path: String,
    @Json(name = "id") val id: String
)
