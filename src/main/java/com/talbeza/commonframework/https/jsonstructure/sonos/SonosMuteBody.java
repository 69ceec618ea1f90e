/*
 * Gson-mapped body with a user id, kind and mute start and end times.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SonosMuteBody {

    @SerializedName("kind")
    public String kind;

    @Expose
    @SerializedName("endTime")
    public String endTime;

    @Expose
    @SerializedName("startTime")
    public String startTime;

    @SerializedName("userId")
    public String userId;
}
