/*
 * Gson-mapped list of tone names as strings, tagged with a kind.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonosTone {

    @SerializedName("kind")
    public String kind;

    @SerializedName("tones")
    public List<String> tones;

}
