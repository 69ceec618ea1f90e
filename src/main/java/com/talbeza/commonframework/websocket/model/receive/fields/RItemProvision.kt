/*
 * Pairs a required appliance id with its required ProvisionStatus, both mapped from JSON keys of
 * the same name.
 */
package com.talbeza.commonframework.websocket.model.receive.fields

import com.talbeza.commonframework.websocket.enums.ProvisionStatus
import com.squareup.moshi.Json

data class RItemProvision(
    @Json(name = "applianceId")
    val applianceId: String,
    @Json(name = "status")
    val status: ProvisionStatus,
)
