/*
 * Gson-mapped JSON object listing style names, as plain strings, for one brand, tagged with a
 * kind.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonosBrandStyle {

    @SerializedName("kind")
    public String kind;

    @SerializedName("brand")
    public String brand;

    @SerializedName("styles")
    public List<String> styles;
}
