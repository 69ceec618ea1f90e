/*
 * Gson-mapped body carrying a kind plus the style, brand and tone strings that SonosNotification
 * also holds.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

public class SonosNotificationPostBody {

    @SerializedName("kind")
    public String kind;

    @SerializedName("style")
    public String style;

    @SerializedName("brand")
    public String brand;

    @SerializedName("tone")
    public String tone;
}
