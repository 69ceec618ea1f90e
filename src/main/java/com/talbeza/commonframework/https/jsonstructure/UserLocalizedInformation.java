/*
 * Gson model for a user's app, email, country, language, location and terms fields. Each
 * @SerializedName fixes the JSON key, so Java fields can be renamed without changing the wire
 * format.
 */
package com.talbeza.commonframework.https.jsonstructure;

import com.talbeza.commonframework.https.jsonstructure.geolocation.LocationVal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLocalizedInformation {
    @SerializedName("kind")
    @Expose
    public String kind = "";
    @SerializedName("appId")
    @Expose
    public String appId = "";

    @SerializedName("userId")
    @Expose
    public String userId = "";

    @SerializedName("email")
    @Expose
    public String email = "";

    @SerializedName("country")
    @Expose
    public String country = "";

    @SerializedName("preferredLanguage")
    @Expose
    public String preferredLanguage = "";

    /**
     * The only field without a default, so it stays null when the JSON has no location.
     */
    @SerializedName("location")
    @Expose
    public LocationVal location;

    /**
     * Held as a String here, unlike the Boolean field of the same name in PrivacyPolicyPostData.
     */
    @SerializedName("termsConnectedAccepted")
    @Expose
    public String termsConnectedAccepted = "";
}
