/*
 * Pairs an erd string with its value string, mapped by Gson to JSON keys of the same names.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule

import com.google.gson.annotations.SerializedName

data class Erd(
    @SerializedName("erd")
    val erd: String,
    @SerializedName("value")
    val value: String
)
