package com.talbeza.commonframework.https.jsonstructure.geolocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Strings default to "" rather than null, so Gson's default null-skipping never drops these keys
 * from the body.
 */
public class PostLocationStatus {

    @SerializedName("kind")
    @Expose
    public String kind = "location#location";
    @SerializedName("userId")
    @Expose
    public String userId = "";                  //User ID for the user logged in
    @SerializedName("mobileId")
    @Expose
    public String mobileId = "";                //UUID of the mobile device
    @SerializedName("location")
    @Expose
    public String location = "";                //Status of whether mobile is  home/notHome
}
