/*
 * Pairs a user with a mode for JSON; kind is preset to "home#mode", so callers set only userId and
 * mode.
 */
package com.talbeza.commonframework.https.jsonstructure.geolocation;

import com.google.gson.annotations.SerializedName;

public class PostUserLocationModeData {
    @SerializedName("userId")
    public String userId;

    @SerializedName("mode")
    public String mode;

    @SerializedName("kind")
    public String kind = "home#mode";


}
