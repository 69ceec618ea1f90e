/*
 * Describes the websocket API request that fetches the appliance list; only host must be given,
 * because every other field defaults to the GET call on the list path.
 */
package com.talbeza.commonframework.websocket.model.request

import com.talbeza.commonframework.websocket.WsContains
import com.talbeza.commonframework.websocket.enums.WsAction
import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.enums.WsMethod
import com.squareup.moshi.Json

/**
 * The id defaults to a fixed string, so every request built with defaults carries the same id.
 */
data class AppliancesListRequest(
    @Json(name = "kind") val kind: WsKind = WsKind.KIND_WEBSOCKET_API,
    @Json(name = "action") val action: WsAction = WsAction.API,
    @Json(name = "host") val host: String,
    @Json(name = "method") val method: WsMethod = WsMethod.GET,
    @Json(name = "path") val path: String = WsContains.PATH_APPLIANCE_LIST,
    @Json(name = "id") val id: String = "List-appliances"
)
