/*
 * Carries a user's sleep window as start and end strings, with kind preset to "mode#sleep"; the
 * times are not parsed or checked here.
 */
package com.talbeza.commonframework.https.jsonstructure.geolocationSchedule;

import com.google.gson.annotations.SerializedName;

public class SleepScheduleTime {

    @SerializedName("sleepEnd")
    public String mSleepEnd;
    @SerializedName("sleepStart")
    public String mSleepStart;
    @SerializedName("kind")
    public String mKind = "mode#sleep";
    @SerializedName("userId")
    public String mUserId;

}
