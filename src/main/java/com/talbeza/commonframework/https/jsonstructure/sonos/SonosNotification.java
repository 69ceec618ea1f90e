package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

/**
 * A user's notification choice of style, brand and tone.
 */
public class SonosNotification {

    @SerializedName("style")
    public String style;

    @SerializedName("brand")
    public String brand;

    @SerializedName("tone")
    public String tone;

    /**
     * A null field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "SonosNotification{" +
                "style='" + style + '\'' +
                ", brand='" + brand + '\'' +
                ", tone='" + tone + '\'' +
                '}';
    }
}
