/*
 * Gson-mapped record of the feature names tied to one user's appliance, read from the JSON keys
 * shown.
 */
package com.talbeza.commonframework.https.jsonstructure

import com.google.gson.annotations.SerializedName

data class ApplianceFeature(
    @SerializedName("kind")
    val kind: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("applianceId")
    val applianceId: String,
    @SerializedName("features")
    val features: List<String>
)
