/*
 * Serializable, Gson-mapped entry of SonosGetSubscription naming one appliance by brand, id and
 * type with its SonosEvent list, which starts empty rather than null.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SonosGetSubscriptionAppliance implements Serializable {

    @SerializedName("brand")
    public String brand;

    @SerializedName("applianceId")
    public String applianceId;

    @SerializedName("applianceType")
    public String applianceType;

    @SerializedName("events")
    public List<SonosEvent> events = new ArrayList<>();
}
