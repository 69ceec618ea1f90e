package com.talbeza.commonframework.https.jsonstructure.geolocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationVal {
    /**
     * Boxed, so values may be null; unboxing a null throws NullPointerException.
     */
    @SerializedName("lat")
    @Expose
    public Double lat;                  //Latitude of current location
    @SerializedName("lon")
    @Expose
    public Double lon;                  //Longitude of current location
}
