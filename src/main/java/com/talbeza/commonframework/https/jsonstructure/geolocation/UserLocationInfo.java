package com.talbeza.commonframework.https.jsonstructure.geolocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserLocationInfo {
    @SerializedName("kind")
    @Expose
    public String kind;                 //information about firebase request type
    /**
     * Stays null when the response has no "items" key, so check for null before iterating.
     */
    @SerializedName("items")
    @Expose
    public List<MobiileLocationInfo> items = null;              //array of webserver UserLocationInfo data
    @SerializedName("userId")
    @Expose
    public String userId;                                //User ID of the user logged
}
