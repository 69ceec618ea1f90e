/*
 * Wraps a list of ScheduleData entries for one appliance and user, with Gson binding each field to
 * the key named in SerializedName.
 */
package com.talbeza.commonframework.https.jsonstructure.geolocationSchedule;

import com.talbeza.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllGeolocationScheduleData {
    @SerializedName("applianceId")
    @Expose
    public String applianceId;

    @SerializedName("kind")
    @Expose
    public String kind;

    @SerializedName("userId")
    @Expose
    public String userId;

    /**
     * Stays null, not empty, when the JSON has no items key, so readers must check it before
     * iterating.
     */
    @SerializedName("items")
    @Expose
    public List<ScheduleData> items = null;

}
