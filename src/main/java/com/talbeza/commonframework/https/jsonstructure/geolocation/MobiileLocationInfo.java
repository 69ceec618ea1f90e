/*
 * Describes one mobile device's location entry; Gson binds each field to its named JSON key, and
 * UserLocationInfo carries a list of these entries.
 */
package com.talbeza.commonframework.https.jsonstructure.geolocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobiileLocationInfo {
    @SerializedName("location")
    @Expose
    public String location;             //Home or notHome
    @SerializedName("mobileId")
    @Expose
    public String mobileId;             //Mobile UUID
    @SerializedName("userAgent")
    @Expose
    public String userAgent;            //type of device iOS/Android
}
