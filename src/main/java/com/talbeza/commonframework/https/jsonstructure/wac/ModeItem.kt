package com.talbeza.commonframework.https.jsonstructure.wac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 *  "items": [
 * {
 * "mode": "setTo39",
 * "descritpion": "set to 39c"
 * },
 * {
 * "mode": "setTo45",
 * "descritpion": "set to 45c"
 * }
 * ]
 */
class ModeItem {

    /**
     * Gson fills this only from the JSON key "mode"; the property can be renamed safely.
     */
    @Expose
    @SerializedName("mode")
    val mode = ""

    /**
     * Gson matches the key spelled exactly "descritpion"; renaming the property keeps the mapping.
     */
    @Expose
    @SerializedName("descritpion")
    val descritpion = ""
}
