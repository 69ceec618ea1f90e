/*
 * Reads a user's mode record from JSON; the m-prefixed fields take the plain keys mode, kind, time
 * and userId through SerializedName.
 */
package com.talbeza.commonframework.https.jsonstructure.geolocation;

import com.google.gson.annotations.SerializedName;

public class UserLocationMode {

    @SerializedName("mode")
    public String mMode;

    @SerializedName("kind")
    public String mKind;

    @SerializedName("time")
    public String mTime;

    @SerializedName("userId")
    public String mUserId;
}
