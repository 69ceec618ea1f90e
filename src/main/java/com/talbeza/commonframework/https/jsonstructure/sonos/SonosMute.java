/*
 * Serializable, Gson-mapped pair of start and end time strings, both starting as empty strings;
 * SonosUser holds it as its mute field.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SonosMute implements Serializable {

    @SerializedName("startTime")
    public String startTime = "";

    @SerializedName("endTime")
    public String endTime = "";

    @Override
    public String toString() {
        return "Mute{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
