/*
 * Serializable, Gson-mapped notification settings of style, brand and tone strings, held as
 * SonosUser.notification; toString prints each, with null fields shown as "null".
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SonosNotification implements Serializable {

    @SerializedName("style")
    public String style;

    @SerializedName("brand")
    public String brand;

    @SerializedName("tone")
    public String tone;

    @Override
    public String toString() {
        return "SonosNotification{" +
                "style='" + style + '\'' +
                ", brand='" + brand + '\'' +
                ", tone='" + tone + '\'' +
                '}';
    }
}
