/*
 * Moshi-mapped item of a received body. Value and time are required strings, while erd,
 * applianceId and the ProvisionStatus status are nullable.
 */
package com.talbeza.commonframework.websocket.model.receive.fields

import com.talbeza.commonframework.websocket.enums.ProvisionStatus
import com.squareup.moshi.Json

data class RItem(
    @Json(name = "erd")
    val erd: String?,
    @Json(name = "value")
    val value: String,
    @Json(name = "time")
    val time: String,
    @Json(name = "applianceId")
    val applianceId: String?,
    @Json(name = "status")
    val status: ProvisionStatus?,
)
