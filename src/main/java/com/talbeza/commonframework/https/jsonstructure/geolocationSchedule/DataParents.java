package com.talbeza.commonframework.https.jsonstructure.geolocationSchedule;

import com.google.gson.annotations.SerializedName;

// common field which any type of geolocation schedule will contain
public class DataParents {
    @SerializedName("applianceId")
    public String mApplianceId;

    /**
     * Subclasses inherit these keys; Gson rejects a subclass that redeclares any of them.
     */
    @SerializedName("kind")
    public String mKind = "appliance#modeListEntry";

    @SerializedName("userId")
    public String mUserId;

}
