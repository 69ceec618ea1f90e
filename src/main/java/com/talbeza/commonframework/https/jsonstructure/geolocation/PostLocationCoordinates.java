package com.talbeza.commonframework.https.jsonstructure.geolocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostLocationCoordinates {

    /**
     * Null coordinates are omitted from the body under Gson defaults.
     */
    @SerializedName("lat")
    @Expose
    public Double lat;                          //Latitude of location where fence has been triggered
    @SerializedName("lon")
    @Expose
    public Double lon;                          //Longitude of location where fence has been triggered
    @SerializedName("userId")
    @Expose
    public String userId;                       // UserID of user logged in
    /**
     * Preset so each post carries "user#location" without callers setting it.
     */
    @SerializedName("kind")
    @Expose
    public String kind = "user#location";
}
