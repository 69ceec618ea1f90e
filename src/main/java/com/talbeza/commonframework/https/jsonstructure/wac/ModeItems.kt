package com.talbeza.commonframework.https.jsonstructure.wac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * {
 * "kind": "appliance.public.mode.items",
 * "userId": "...",
 * "applianceId": "...",
 * "items": [
 * {
 * "mode": "setTo39",
 * "descritpion": "set to 39c"
 * },
 * {
 * "mode": "setTo45",
 * "descritpion": "set to 45c"
 * }
 * ]
 * }
 */
class ModeItems {

    /**
     * With no primary-constructor parameters, a key absent from the JSON leaves the default "".
     */
    @Expose
    @SerializedName("kind")
    val kind = ""

    @Expose
    @SerializedName("userId")
    val userId = ""

    @Expose
    @SerializedName("applianceId")
    val applianceId = ""

    /**
     * A missing "items" key leaves this as an empty list.
     */
    @Expose
    @SerializedName("items")
    val items = emptyList<ModeItem>()
}
