/*
 * Moshi-mapped presence entry from the received websocket data: an appliance id, a time string and
 * a WsPresence status.
 */
package com.talbeza.commonframework.websocket.model.receive.fields

import com.talbeza.commonframework.websocket.enums.WsPresence
import com.squareup.moshi.Json

data class PresenceItem(
    @Json(name = "applianceId")
    val applianceId: String,
    @Json(name = "time")
    val time: String,
    @Json(name = "status")
    val status: WsPresence,
)
